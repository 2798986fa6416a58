/*
 * Checks receipt rules by editing the JSON of example/order.json, printing it and searching the
 * text that reached the printer. The JSON is read fresh before each test and converted only inside
 * receipt, so edits count and one test may print twice with different data.
 */
package com.seltatra;

import static com.seltatra.ReactHostExample.fromJson;
import static com.seltatra.ReactHostExample.modules;
import static com.seltatra.ReactHostExample.printed;
import static com.seltatra.ReactHostExample.read;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.seltatra.ReactHostExample.RecordedPromise;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the receipt, on variations of example/order.json. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {

    private JSONObject orderData;
    private JSONObject labels;

    @Before
    public void readExample() throws Exception {
        JSONObject input = read("example/order.json");
        orderData = input.getJSONObject("orderData");
        labels = input.getJSONObject("labels");
    }

    private String receipt() throws Exception {
        PrinterModule printer = (PrinterModule) modules().get("PrinterModule");
        ReadableMap order = (ReadableMap) fromJson(orderData);
        ReadableMap receiptLabels = (ReadableMap) fromJson(labels);

        // Each receipt connects anew, because printed drains the socket that this connect leaves
        // in the shared BluetoothService.
        printer.connect("00:11:22:AA:BB:CC", new RecordedPromise());
        return printed(() -> printer.print(order, receiptLabels));
    }

    @Test
    public void totalSubtractsTheRestaurantDiscountAndAddsTheFeeOnlyWhenShown() throws Exception {
        String withFee = receipt();
        // The expected strings hold the exact spacing between label and amount, so a change in
        // line width breaks them.
        assertTrue(withFee, withFee.contains("Delivery fee                           4.50 CHF\n"));
        assertTrue(withFee, withFee.contains("Discount                               5.00 CHF\n"));
        assertTrue(withFee, withFee.contains("Total                                 47.00 CHF\n"));

        // 47.00 − 4.50 = 42.50: hiding the fee removes both its line and its amount from the
        // total.
        orderData.put("showDeliveryFee", false);
        String withoutFee = receipt();
        assertFalse(withoutFee, withoutFee.contains("Delivery fee"));
        assertTrue(withoutFee, withoutFee.contains("Total                                 42.50 CHF\n"));
    }

    @Test
    public void offeredUnitsPrintASecondFreeLine() throws Exception {
        JSONObject burger = orderData.getJSONArray("products").getJSONObject(0);
        // Only the burger now has offered units, so only it should get a FREE line.
        burger.put("quantityOffered", 1);
        orderData.getJSONArray("products").getJSONObject(1).remove("quantityOffered");

        String receipt = receipt();

        // The paid line keeps 2x and 36.00 CHF. A separate 1x FREE line follows, with Free in
        // place of the price on the item and on its Fries modifier.
        assertTrue(receipt, receipt.contains("2x - Creme brulee burger               36.00 CHF\n"
                + "      - Sides\n        - Fries (3.00 CHF)\n"));
        assertTrue(receipt, receipt.contains("1x - FREE Creme brulee burger               Free\n"
                + "      - Sides\n        - Fries (Free)\n"));
        // A blank line follows the tiramisu directly, with no FREE line between.
        assertTrue(receipt, receipt.contains("2x - Tiramisu                           7.00 CHF\n\n"));
        assertFalse(receipt, receipt.contains("FREE Tiramisu"));
    }

    @Test
    public void deliveryBlockShowsOnlyDisplayableRowsAndOnlyForAggregatorOrders() throws Exception {
        JSONArray address = orderData.getJSONArray("customerAddressInformation");
        // This row is marked for display but its text is empty, and no "Note" may print.
        address.put(new JSONObject().put("shouldDisplay", true).put("key", "Note: ").put("text", ""));
        // The block below is still expected without aggregatorOrderLabels, headings included.
        labels.remove("aggregatorOrderLabels");

        String aggregator = receipt();
        assertTrue(aggregator, aggregator.contains("Customer:\nFull name:Anna Meier\nAddress:\n"
                + "        Rue du Lac 12, 1200 Geneva\n        Floor: 3\nPhone number:\n"));
        assertFalse(aggregator, aggregator.contains("Door code"));
        assertFalse(aggregator, aggregator.contains("Note"));

        // The same order with isOrderAggregator false must print no address block at all.
        orderData.put("isOrderAggregator", false);
        String other = receipt();
        assertFalse(other, other.contains("Rue du Lac"));
    }

    @Test
    public void onlyCustomerAndSupportCommentsPrint() throws Exception {
        // A restaurant message is added, and only the customer and support comments may print,
        // adjacent and in that order.
        orderData.getJSONArray("messages").put(new JSONObject().put("sender", "restaurant").put("content", "Internal"));

        String receipt = receipt();

        assertTrue(receipt, receipt.contains("Customer comment: Please ring twice\n"
                + "Support comment: The customer asked for cutlery\n"));
        assertFalse(receipt, receipt.contains("Internal"));
    }
}
