/*
 * Stand-in for React Native's bridge, the host that loads this app's native modules, which can't
 * run here: only the members that the app, its example and its tests call.
 */
package com.facebook.react.bridge;

/** Settles the JavaScript promise that a native method was called with. */
public interface Promise {

    void resolve(Object value);

    void reject(String code, Throwable throwable);
}
