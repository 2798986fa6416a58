package com.seltatra;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The one Bluetooth serial connection (RFCOMM) to the receipt printer, shared by everything that
 * prints. PrinterService writes through it only while the state is STATE_CONNECTED.
 */
public class BluetoothService {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // The Serial Port Profile, which the printer offers.
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final BluetoothService sharedInstance = new BluetoothService();

    private final String TAG = "BluetoothService";

    private BluetoothSocket socket;
    private OutputStream outputStream;
    private volatile int state = STATE_NONE;

    public static BluetoothService getSharedInstance() {
        return sharedInstance;
    }

    public int getState() {
        return state;
    }

    /**
     * Opens the socket to the device: STATE_CONNECTING meanwhile, STATE_CONNECTED once open. On a
     * failure the state is STATE_NONE and the exception reaches the caller.
     */
    public synchronized void connect(BluetoothDevice device) throws IOException {
        state = STATE_CONNECTING;

        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
            state = STATE_CONNECTED;
        } finally {
            if (state != STATE_CONNECTED) {
                state = STATE_NONE;
            }
        }
    }

    /** Sends the bytes to the printer. A failed write is logged and drops the connection. */
    public synchronized void write(byte[] data) {
        try {
            outputStream.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Error: write failed", e);
            state = STATE_NONE;
        }
    }
}
