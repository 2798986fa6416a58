/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

/** A module that JavaScript reaches under its name. */
public interface NativeModule {

    String getName();
}
