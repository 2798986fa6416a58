/*
 * Drives the shared BluetoothService through PrinterModule under Robolectric's Bluetooth. A
 * refused connect must reject the promise and leave STATE_NONE, and a write that fails must drop
 * the connection. In both cases printing must then end in PrinterService's "Error: not connected"
 * log.
 */
package com.seltatra;

import static com.seltatra.ReactHostExample.fromJson;
import static com.seltatra.ReactHostExample.modules;
import static com.seltatra.ReactHostExample.printed;
import static com.seltatra.ReactHostExample.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.seltatra.ReactHostExample.RecordedPromise;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

/** The printer's connection, and printing when it is not there. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    /**
     * This is the same singleton that PrinterModule connects, so its state and socket field show
     * the module's calls.
     */
    private final BluetoothService service = BluetoothService.getSharedInstance();
    private final PrinterModule printer = (PrinterModule) modules().get("PrinterModule");
    private ReadableMap orderData;
    private ReadableMap labels;

    @Before
    public void readExample() throws Exception {
        JSONObject input = read("example/order.json");
        orderData = (ReadableMap) fromJson(input.getJSONObject("orderData"));
        labels = (ReadableMap) fromJson(input.getJSONObject("labels"));
    }

    /**
     * Counts ERROR entries under the PrinterService tag with exactly this message; the tests need
     * only one or more.
     */
    private int notConnectedLogs() {
        return (int) ShadowLog.getLogsForTag("PrinterService").stream()
                .filter(log -> log.type == Log.ERROR && log.msg.equals("Error: not connected")).count();
    }

    @Test
    public void failedConnectLeavesStateNoneAndPrintingThenWritesNothing() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // This is the UUID that BluetoothService keeps as SPP_UUID. The assertSame below expects
        // the service's connect to fail with this very exception.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        IOException refused = new IOException("refused");
        shadowOf(socket).setConnectException(refused);
        socket.close();

        RecordedPromise connected = new RecordedPromise();
        printer.connect(ADDRESS, connected);
        assertEquals("ErrorConnectPrinter", connected.code);
        assertSame(refused, connected.error);
        // 0 is STATE_NONE, which connect's finally block sets when the socket does not open.
        assertEquals(0, service.getState());

        String receipt = printed(() -> printer.print(orderData, labels));
        assertEquals("", receipt);
        assertTrue(notConnectedLogs() > 0);
    }

    @Test
    public void failedWriteDropsTheConnection() throws Exception {
        printer.connect(ADDRESS, new RecordedPromise());
        // 3 is STATE_CONNECTED.
        assertEquals(3, service.getState());
        BluetoothSocket socket = ReflectionHelpers.getField(service, "socket");
        // Closing the reading end of the socket's pipe makes the next write to its output stream
        // throw IOException.
        shadowOf(socket).getOutputStreamSink().close();

        printer.print(orderData, labels);

        assertEquals(0, service.getState());
        // One BluetoothService log means only one write failed there. Once that failure sets
        // STATE_NONE, later printing stops at PrinterService's not-connected check.
        assertEquals(1, ShadowLog.getLogsForTag("BluetoothService").size());
        assertTrue(notConnectedLogs() > 0);
    }
}
