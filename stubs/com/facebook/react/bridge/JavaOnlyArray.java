/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array held in Java memory. A null element reads as null from getString and getMap. */
public class JavaOnlyArray implements ReadableArray {

    private final List<Object> values;

    private JavaOnlyArray(List<Object> values) {
        this.values = values;
    }

    /** Wraps values whose nested objects and arrays are already JavaOnlyMap and JavaOnlyArray. */
    public static JavaOnlyArray from(List<Object> values) {
        return new JavaOnlyArray(new ArrayList<>(values));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }
}
