/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

/** A JavaScript array handed to a native method. */
public interface ReadableArray {

    int size();

    String getString(int index);

    ReadableMap getMap(int index);
}
