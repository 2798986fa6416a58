/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.uimanager;

/** A native view that JavaScript may render. */
public abstract class ViewManager {
}
