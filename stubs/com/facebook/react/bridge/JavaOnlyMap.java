/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * A map held in Java memory. A missing or null key reads as null from getString, getMap and
 * getArray; getBoolean, getDouble and getInt of a missing value throw.
 */
public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> values;

    public JavaOnlyMap() {
        this(new HashMap<>());
    }

    private JavaOnlyMap(Map<String, Object> values) {
        this.values = values;
    }

    /** Wraps values whose nested objects and arrays are already JavaOnlyMap and JavaOnlyArray. */
    public static JavaOnlyMap from(Map<String, Object> values) {
        return new JavaOnlyMap(new HashMap<>(values));
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
