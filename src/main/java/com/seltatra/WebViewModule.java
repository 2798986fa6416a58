/*
 * Exposes one promise-based method to JavaScript that reports the package name and version of the
 * device's WebView implementation. On API 26 and later it uses the public
 * WebView.getCurrentWebViewPackage call, and on older releases it reaches the internal
 * WebViewFactory class through reflection. Either path resolves a map with packageName and
 * versionName or rejects with ErrorFindWebView.
 */
package com.seltatra;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;

public class WebViewModule extends ReactContextBaseJavaModule {

  private static final String TAG = "WebViewModule";
  private static final String ERROR_FIND_WEBVIEW = "ErrorFindWebView";

  @Override
  public String getName() {
    // JavaScript sees the module under the TAG value, so renaming TAG changes its name on the JS
    // side.
    return TAG;
  }

  @ReactMethod
  public void getCurrentWebViewPackage(Promise promise) {
    WritableMap result = Arguments.createMap();

    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
      PackageInfo info = WebView.getCurrentWebViewPackage();
      // A null result is rejected instead of being resolved with empty fields.
      if ( info == null ) {
        // No WebView provider is available, or it is disabled.
        promise.reject(ERROR_FIND_WEBVIEW, new Exception("No WebView provider is available"));
        return;
      }
      result.putString("packageName", info.packageName);
      result.putString("versionName", info.versionName);
      promise.resolve(result);
    } else {
      try {
        Class webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfo = webViewFactoryClass.getMethod("getLoadedPackageInfo");
        // The static method is invoked with a null receiver. Any reflection failure, or a null
        // result dereferenced below, ends in the catch and rejects the promise.
        PackageInfo pInfo = (PackageInfo) getLoadedPackageInfo.invoke(null);
        result.putString("packageName", pInfo.packageName);
        result.putString("versionName", pInfo.versionName);
        promise.resolve(result);
      } catch(Exception e) {
        e.printStackTrace();
        promise.reject(ERROR_FIND_WEBVIEW, new Exception("Error occured when find the webViewFactory"));
      }
    }
  }
}
