/*
 * Exercises the modules as React Native gets them from SeltatraPackage. PrinterModule must connect
 * and print the example order, and it must reject a malformed address. WebViewModule must resolve
 * the WebView provider or reject when none is found.
 */
package com.seltatra;

import static com.seltatra.ReactHostExample.fromJson;
import static com.seltatra.ReactHostExample.modules;
import static com.seltatra.ReactHostExample.printed;
import static com.seltatra.ReactHostExample.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.facebook.react.bridge.ReadableMap;
import com.seltatra.ReactHostExample.RecordedPromise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The jobs, through the modules that SeltatraPackage hands React Native. */
@RunWith(RobolectricTestRunner.class)
public class SeltatraPackageTest {

    @Test
    public void connectThenPrintSendsTheReceiptToThePrinter() throws Exception {
        JSONObject input = read("example/order.json");
        PrinterModule printer = (PrinterModule) modules().get("PrinterModule");
        RecordedPromise connected = new RecordedPromise();

        ReadableMap orderData = (ReadableMap) fromJson(input.getJSONObject("orderData"));
        ReadableMap labels = (ReadableMap) fromJson(input.getJSONObject("labels"));

        // connect must come first: printed reads the service's socket when it starts and drains
        // nothing without one.
        printer.connect(input.getString("printer"), connected);
        String receipt = printed(() -> printer.print(orderData, labels));

        // A null code means the promise was resolved.
        assertNull(connected.code);
        // text drops ESC and GS commands and turns each ESC J into a newline, so the first printed
        // line must be FOODCO.
        assertTrue(receipt, receipt.startsWith("FOODCO\n"));
        assertTrue(receipt, receipt.contains("#1042         Anna Meier\n"));
        assertTrue(receipt, receipt.contains("1x - Sparkling water                    4.50 CHF\n"));
        assertTrue(receipt, receipt.contains("Total                                 47.00 CHF\n"));
        assertTrue(receipt, receipt.contains("Thank you for your order!"));
    }

    @Test
    public void webViewProviderResolvesAndRejectsWhenItCannotBeFound() {
        WebViewModule webView = (WebViewModule) modules().get("WebViewModule");
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.webview";
        provider.versionName = "120.0";
        // ShadowWebView sets the provider; the module resolves a map holding its packageName and
        // versionName.
        ShadowWebView.setCurrentWebViewPackage(provider);

        RecordedPromise current = new RecordedPromise();
        webView.getCurrentWebViewPackage(current);
        assertEquals("com.android.webview", ((ReadableMap) current.value).getString("packageName"));
        assertEquals("120.0", ((ReadableMap) current.value).getString("versionName"));

        ShadowWebView.setCurrentWebViewPackage(null);
        RecordedPromise none = new RecordedPromise();
        webView.getCurrentWebViewPackage(none);
        assertEquals("ErrorFindWebView", none.code);

        // SDK_INT is lowered to Android N by reflection while the provider is still null, and the
        // call must reject again with the same code.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        RecordedPromise older = new RecordedPromise();
        webView.getCurrentWebViewPackage(older);
        assertEquals("ErrorFindWebView", older.code);
    }

    @Test
    public void connectRejectsAnInvalidAddress() {
        RecordedPromise connected = new RecordedPromise();

        ((PrinterModule) modules().get("PrinterModule")).connect("not an address", connected);

        // getRemoteDevice refuses the malformed address with IllegalArgumentException, which
        // connect rejects under the same code as a refused socket.
        assertEquals("ErrorConnectPrinter", connected.code);
    }
}
