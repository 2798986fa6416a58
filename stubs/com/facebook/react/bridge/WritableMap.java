/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

/** A map that a native method fills to hand to JavaScript. */
public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}
