/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

/** Makes the maps that native methods hand to JavaScript. */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
