package com.seltatra;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;

public class PrinterModule extends ReactContextBaseJavaModule {

    private static final String TAG = "PrinterModule";
    private static final String ERROR_CONNECT_PRINTER = "ErrorConnectPrinter";

    @Override
    public String getName() {
        // JavaScript reaches this module under the name "PrinterModule".
        return TAG;
    }

    /** Connects the shared BluetoothService to the printer at that Bluetooth address. */
    @ReactMethod
    public void connect(String address, Promise promise) {
        try {
            BluetoothService.getSharedInstance()
                    .connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            promise.resolve(null);
        } catch (IllegalArgumentException | IOException e) {
            // getRemoteDevice refuses an invalid address with IllegalArgumentException.
            promise.reject(ERROR_CONNECT_PRINTER, e);
        }
    }

    @ReactMethod
    public void print(ReadableMap orderData, ReadableMap labels) {
        new PrinterService(orderData, labels).print();
    }
}
