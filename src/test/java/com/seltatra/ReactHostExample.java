package com.seltatra;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: does React Native's part for one JSON file, and no more. It takes the modules from
 * SeltatraPackage, asks WebViewModule for the WebView provider, connects PrinterModule to the
 * printer and prints the order, then writes what reached the printer as text.
 *
 * <p>mvn -q test -Dtest=ReactHostExample -Dexample.input=FILE (by default example/order.json),
 * where FILE holds {"printer": address, "webView": {packageName, versionName} or null for no
 * provider, "orderData": {...}, "labels": {...}}. Robolectric stands in for the device and its
 * Bluetooth for the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        JSONObject input = read(System.getProperty("example.input", "example/order.json"));

        JSONObject webView = input.optJSONObject("webView");
        PackageInfo provider = null;
        if (webView != null) {
            provider = new PackageInfo();
            provider.packageName = webView.getString("packageName");
            provider.versionName = webView.getString("versionName");
        }
        ShadowWebView.setCurrentWebViewPackage(provider);

        Map<String, NativeModule> modules = modules();
        WebViewModule webViewModule = (WebViewModule) modules.get("WebViewModule");
        PrinterModule printerModule = (PrinterModule) modules.get("PrinterModule");

        RecordedPromise webViewPackage = new RecordedPromise();
        webViewModule.getCurrentWebViewPackage(webViewPackage);
        System.out.println("WebViewModule.getCurrentWebViewPackage: " + webViewPackage);

        String printer = input.getString("printer");
        RecordedPromise connected = new RecordedPromise();
        printerModule.connect(printer, connected);
        System.out.println("PrinterModule.connect(" + printer + "): " + connected);

        ReadableMap orderData = (ReadableMap) fromJson(input.getJSONObject("orderData"));
        ReadableMap labels = (ReadableMap) fromJson(input.getJSONObject("labels"));
        String receipt = printed(() -> printerModule.print(orderData, labels));
        System.out.println("PrinterModule.print: the printer received:\n" + receipt);
    }

    /** The package's modules by name, as React Native registers them. */
    static Map<String, NativeModule> modules() {
        Map<String, NativeModule> modules = new HashMap<>();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

        for (NativeModule module : new SeltatraPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        return modules;
    }

    static JSONObject read(String file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /** A JSON value as JavaScript hands it to a native method: objects and arrays become the bridge's. */
    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();

            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return JavaOnlyMap.from(map);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return JavaOnlyArray.from(list);
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Runs the print while a second thread drains the printer's socket (a 1024-byte pipe), and
     * returns what reached it as text.
     */
    static String printed(Runnable print) throws InterruptedException, IOException {
        BluetoothSocket socket = ReflectionHelpers.getField(BluetoothService.getSharedInstance(), "socket");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        PipedInputStream sink = socket == null ? null : shadowOf(socket).getOutputStreamSink();
        Thread drain = null;

        if (sink != null) {
            drain = new Thread(() -> {
                try {
                    sink.transferTo(received);
                } catch (IOException interrupted) {
                    // The print is over and the pipe is empty.
                }
            });
            drain.start();
            // The pipe accepts writes only once its reader waits on it.
            while (drain.isAlive() && drain.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
        }
        print.run();

        if (drain != null) {
            // The reader must take the last bytes before it is stopped; flush wakes it.
            while (sink.available() > 0) {
                socket.getOutputStream().flush();
                Thread.yield();
            }
            drain.interrupt();
            drain.join();
        }
        return text(received.toByteArray());
    }

    /**
     * The bytes as text, with the ESC/POS commands (ESC or GS and two bytes) left out; a print and
     * feed (ESC J) ends its line, as on paper.
     */
    static String text(byte[] bytes) {
        StringBuilder text = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0x1B || bytes[i] == 0x1D) {
                if (bytes[i] == 0x1B && bytes[i + 1] == 'J') {
                    text.append('\n');
                }
                i += 2;
            } else {
                text.append((char) bytes[i]);
            }
        }
        return text.toString();
    }

    /** Keeps how a native method settled its promise. */
    static class RecordedPromise implements Promise {
        Object value;
        String code;
        Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, Throwable error) {
            this.code = code;
            this.error = error;
        }

        @Override
        public String toString() {
            return code == null ? "resolved " + value : "rejected " + code + ": " + error.getMessage();
        }
    }
}
