/*
 * Hands React Native the app's two native modules, a WebViewModule and a PrinterModule, and an
 * empty list of view managers.
 */
package com.seltatra;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the app hands React Native: its native modules, and no views. */
public class SeltatraPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances and leaves the context unused; callers look the
        // modules up by getName.
        return Arrays.<NativeModule>asList(new WebViewModule(), new PrinterModule());
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
