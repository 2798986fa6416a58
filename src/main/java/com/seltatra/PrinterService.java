/*
 * Turns one order, passed in from React Native as maps and arrays, into a printed receipt by
 * sending text and printer command bytes over the shared Bluetooth connection. The constructor
 * copies the order values and display labels into fields, and print() then reads those fields from
 * top to bottom: header, order line, dates, delivery mode with an optional customer block,
 * comments, plates, drinks, price summary, footer and cut. Every output goes through
 * SendDataString or SendDataByte, and both drop data while the connection is not in the connected
 * state. Font size and alignment stay in effect on the printer, so each section sets them before
 * writing and several helpers reset them afterwards.
 */
package com.seltatra;

import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Arrays;

import zj.com.command.sdk.Command;
import zj.com.command.sdk.PrinterCommand;

public class PrinterService {

    /**
     * Each constant maps to a byte in setFontSize, and SMALL is also the fallback there.
     */
    private enum FontSize {
        SMALL,
        BIG,
        DOUBLE_WIDTH
    }

    private enum Alignement {
        LEFT,
        CENTER,
        RIGHT
    }

    private final String TAG = "PrinterService";

    // CONSTANTS

    public static final String CHARSET_NAME = "GBK";

    // ORDERS VALUES

    private String passedAt;
    private String dueAt;
    private String deliveryMode;
    private String customerName;
    private String orderNumber;

    /**
     * Amounts arrive as doubles and are printed with two decimals; getTotal combines three of
     * them.
     */
    private double totalProducts;
    private double totalShipping;
    private double totalDiscountsSmood;
    private double totalDiscountsRestaurant;
    private double totalPaid;
    private String currency;
   
    /**
     * messages and products are arrays of maps that print() walks; a null element is skipped.
     */
    private ReadableArray messages;
    private ReadableArray products;
    /**
     * When true, print() adds the customer delivery block after the delivery mode.
     */
    private Boolean isOrderAggregator;
    private ReadableArray customerAddressInformation;
    private String customerPhoneNumber;
    private String customerPaymentInformation;
    private String deliveryTime;
    /**
     * Controls both whether the delivery fee line is printed and whether shipping is added in
     * getTotal, so the printed total agrees with the lines shown.
     */
    private boolean showDeliveryFee;

    // LABELS

    private String customerCommentLabel = "Customer comment";
    /**
     * extractLabels overwrites these defaults; only the aggregator labels and the delivery time
     * label keep them, and only when the labels map has no aggregatorOrderLabels entry.
     */
    private String supportCommentLabel = "Support comment";
    private String platesLabel = "Dishes";
    private String drinksLabel = "Drinks";
    private String productPriceLabel = "Product price";
    private String subtotalLabel = "Subtotal";
    private String discountsLabel = "Discount";
    private String totalLabel = "Total";
    private String thankYouMessage = "Thank you";
    private String aggCustomerLabel = "Customer:";
    private String aggFullNameLabel = "Full name:";
    private String aggAddressLabel = "Address:";
    private String aggPhoneLabel = "Phone number:";
    private String aggPaymentInformationLabel = "Payment:";
    private String deliveryTimeLabel = "Delivery time:";
    private String deliveryFeeLabel = "Delivery Fee:";
    private String free = "Free";
   
    /**
     * Both indents are ten characters wide, so names printed after choiceOtherTab start under the
     * text that follows the dash of choiceFirstTab.
     */
    private String choiceFirstTab = "        - ";
    private String choiceOtherTab = "          ";

    // CONSTRUCTORS

    public PrinterService(ReadableMap orderData, ReadableMap labels) {
        // Order data is read first and labels second; the print methods read only fields, so both
        // must be filled before print() or printDeliveryInformation() runs.
        extractOrderData(orderData);
        extractLabels(labels);
    }

    // EXTRACT DATA

    private void extractOrderData(ReadableMap orderData) {
        this.passedAt = orderData.getString("passedAt");
        this.dueAt = orderData.getString("dueAt");
        this.deliveryMode = orderData.getString("deliveryMode");
        this.customerName = orderData.getString("customerName");
        this.orderNumber = orderData.getString("number");
        this.totalProducts = orderData.getDouble("totalProducts");
        this.totalShipping = orderData.getDouble("totalShipping");
        this.totalDiscountsSmood = orderData.getDouble("totalDiscountsSmood");
        this.totalDiscountsRestaurant = orderData.getDouble("totalDiscountsRestaurant");
        this.totalPaid = orderData.getDouble("totalPaid");
        this.currency = orderData.getString("currency");
        this.messages = orderData.getArray("messages");
        this.products = orderData.getArray("products");
        this.isOrderAggregator = orderData.getBoolean("isOrderAggregator");
        this.customerAddressInformation = orderData.getArray("customerAddressInformation");
        this.customerPhoneNumber = orderData.getString("customerPhoneNumber");
        this.customerPaymentInformation = orderData.getString("customerPaymentInformation");
        this.deliveryTime = orderData.getString("deliveryTime");
        this.showDeliveryFee = orderData.getBoolean("showDeliveryFee");
    }

    private void extractLabels(ReadableMap labels) {
        this.customerCommentLabel = labels.getString("customerCommentLabel");
        this.supportCommentLabel = labels.getString("supportCommentLabel");
        this.platesLabel = labels.getString("platesLabel");
        this.productPriceLabel = labels.getString("productPriceLabel");
        this.drinksLabel = labels.getString("drinksLabel");
        this.thankYouMessage = labels.getString("thankYouMessage");
        this.subtotalLabel = labels.getString("subtotal");
        this.discountsLabel = labels.getString("discounts");
        this.totalLabel = labels.getString("total");
        this.deliveryFeeLabel = labels.getString("deliveryFee");
        this.free = labels.getString("free");

        // The aggregator labels are optional; without that map the field defaults stay in place.
        ReadableMap aggregatorOrderLabels = labels.getMap("aggregatorOrderLabels");

        if (aggregatorOrderLabels == null) {
            return;
        }

        this.aggCustomerLabel = aggregatorOrderLabels.getString("customer");
        this.aggFullNameLabel = aggregatorOrderLabels.getString("fullName");
        this.aggAddressLabel = aggregatorOrderLabels.getString("address");
        this.aggPhoneLabel = aggregatorOrderLabels.getString("phone");
        this.aggPaymentInformationLabel = aggregatorOrderLabels.getString("paymentInformation");
        this.deliveryTimeLabel = aggregatorOrderLabels.getString("deliveryTimeLabel");
    }

    private double getTotal() {
        // Restaurant discounts are subtracted, and shipping is added only when the fee is shown.
        // For example, products 30.00, discount 5.00 and shipping 4.00 give 29.00 with the fee
        // shown and 25.00 without.
        double total = this.totalProducts - this.totalDiscountsRestaurant;

        if (this.showDeliveryFee)
        {
            total += this.totalShipping;
        }

        return total;
    }

    // PRINT OPERATIONS

    public void printDeliveryInformation() {
        // Sets small font and left alignment because print() calls this right after writing the
        // delivery mode in big, centered text.
        setFontSize(FontSize.SMALL);
        setAlignment(Alignement.LEFT);

        // customer

        SendDataByte(PrinterCommand.POS_Set_Bold(1));
        SendDataString(aggCustomerLabel);
        SendDataByte(PrinterCommand.POS_Set_Bold(0));

        SendDataString("\n" + aggFullNameLabel + this.customerName);

        // address

        SendDataString("\n" + aggAddressLabel);

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        // Builds an indent as wide as the address label; 'Address:' gives 8 spaces. The NUL
        // characters of a new char array are replaced by spaces, and the same indent is reused for
        // the phone, payment and time values.
        String spaces = new String(new char[aggAddressLabel.length()]).replace("\0"," ");

        // An entry prints only if it is non-null, is flagged shouldDisplay and has non-empty text;
        // the optional key is printed as a prefix.
        for (int i = 0; i < customerAddressInformation.size(); i++) {
            ReadableMap addressData = customerAddressInformation.getMap(i);

            if (addressData == null) {
                continue;
            }

            if (!addressData.getBoolean("shouldDisplay")) {
                continue;
            }
            
            String key = "";

            if (addressData.hasKey("key") && !addressData.isNull("key")) {
                key = addressData.getString("key");
            }

            String value;

            if (!addressData.hasKey("text") || addressData.isNull("text")) {
                continue;
            }
            
            value = addressData.getString("text");

            if (value == null || value.length() == 0) {
                continue;
            }

            // Each address line is the indent, the key and the text, followed by a feed.
            SendDataString(spaces + key + value);
            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
        }
      
        // phone

        SendDataString(aggPhoneLabel);
        // The value goes on the next line under the indent, not next to the label.
        SendDataString("\n" + spaces + this.customerPhoneNumber);

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        // payment

        SendDataString(aggPaymentInformationLabel);
        SendDataString("\n" + spaces + this.customerPaymentInformation);

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        // time

        SendDataString(deliveryTimeLabel);
        SendDataString("\n" + spaces + this.deliveryTime);

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
    }

    public void print() {
        // The header and the order line use big font, and the order line is laid out in 24 columns
        // instead of the 48 used later in small font.
        setFontSize(FontSize.BIG);

        // HEADER
        SendDataString("FOODCO\n");

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        // order number and customer name on the same line
        SendDataByte(PrinterCommand.POS_Set_Inverse(123));
        // Order number on the left and customer name on the right, padded to 24 characters, or
        // split over two lines when they do not fit.
        SendDataStringSpaceBetween(this.orderNumber, this.customerName, 24, false);
        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
        // The inverse setting changes before the order line and changes again after it; the same
        // pair of values wraps the comments and the free label.
        SendDataByte(PrinterCommand.POS_Set_Inverse(66));

        setFontSize(FontSize.SMALL);
        // date on its own line
        SendDataString("\n" + this.passedAt + "\n");

        SendDataByte(PrinterCommand.POS_Set_Bold(1));
        SendDataString(this.dueAt);
        SendDataByte(PrinterCommand.POS_Set_Bold(0));

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        // Print line separator

        printLineSeparator();

        // Delivery method

        setFontSize(FontSize.BIG);
        setAlignment(Alignement.CENTER);
        SendDataString("\n\n" + this.deliveryMode + "\n");
     
        if (this.isOrderAggregator) {
            // The feed separates the delivery mode from the customer block, which leaves the font
            // small and the alignment left.
            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
            printDeliveryInformation();
        }

        printLineSeparator();

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));

        setAlignment(Alignement.LEFT);
        setFontSize(FontSize.SMALL);

        // Comments

        if (messages.size() > 0) {
            SendDataByte(PrinterCommand.POS_Set_Inverse(123));

            // messages

            for (int i = 0; i < messages.size(); i++) {
                // Only two sender values print, each on a new line with its label; a null entry, a
                // null sender or any other sender is skipped.
                ReadableMap message = messages.getMap(i);

                if (message == null) {
                    continue;
                }

                String sender = message.getString("sender");

                if (sender == null) {
                    continue;
                }

                if (sender.equals("customer")) {
                    SendDataString("\n" + customerCommentLabel + ": ");
                    SendDataString(message.getString("content"));
                }
                if (sender.equals("smood")) {
                    SendDataString("\n" + supportCommentLabel + ": ");
                    SendDataString(message.getString("content"));
                }
            }

            SendDataByte(PrinterCommand.POS_Set_Inverse(66));

            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(10));
            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(1));
        }

        // plates

        if (products.size() > 0 && containsPlates(products)) {
            // Plates come before drinks, and each section prints only when at least one product
            // has that type, so an empty section gets no heading.
            SendDataByte(PrinterCommand.POS_Set_Bold(1));

            SendDataString("\n" + platesLabel);

            SendDataByte(PrinterCommand.POS_Set_Bold(0));

            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(10));

            // Prints every plate product in array order, with a second line for any offered
            // quantity.
            printProductsWithType(products, "plates");

            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(1));
        }

        // drinks

        if (products.size() > 0 && containsDrinks(products)) {
            SendDataByte(PrinterCommand.POS_Set_Bold(1));

            SendDataString(drinksLabel);

            SendDataByte(PrinterCommand.POS_Set_Bold(0));

            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(10));

            printProductsWithType(products, "drinks");

            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(1));
        }

        // Print line separator

        printLineSeparator();

        // Prices

        SendDataString("\n\n");

        // Price lines use 48 columns in small font. The value ends in a newline, which counts in
        // its length when padding is computed: 'Subtotal' (8) and '25.00 EUR\n' (10) get 30 spaces
        // between them.
        SendDataStringSpaceBetween(subtotalLabel, formatCurrencyAmount(totalProducts) + " " + currency + "\n", 48,
                false);

        // Delivery fee

        if (showDeliveryFee) {
            // This fee line appears only when getTotal also counts shipping.
            SendDataStringSpaceBetween(deliveryFeeLabel,
                    formatCurrencyAmount(totalShipping) + " " + currency + "\n", 48,
                    false);
        }

        // Shows only the restaurant discount, the same value that getTotal subtracts.
        SendDataStringSpaceBetween(discountsLabel,
                formatCurrencyAmount(totalDiscountsRestaurant) + " " + currency + "\n",
                48, false);

        SendDataByte(PrinterCommand.POS_Set_Bold(1));
        // The bold total comes from getTotal, not from totalPaid.
        SendDataStringSpaceBetween(totalLabel,
                formatCurrencyAmount(getTotal()) + " " + currency + "\n", 48, false);
        SendDataByte(PrinterCommand.POS_Set_Bold(0));

        // Print line separator

        printLineSeparator();

        // FOOTER

        SendDataString("\n\n" + thankYouMessage + "\n\n");

        SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
        // The cut is the last command and comes after the final feed.
        SendDataByte(PrinterCommand.POS_Set_Cut(1));
    }

    // SUB PRINT METHODS

    private void printProduct(ReadableMap product, boolean isFree) {
        // first line

        int quantity = product.getInt("quantity");

        // On the free copy, the quantity shown is the offered count instead of the ordered count.
        if (isFree) {
            quantity = product.getInt("quantityOffered");
        }
        String name = product.getString("name");
        // totalPrice is shown only on the paid line.
        double price = product.getDouble("totalPrice");

        SendDataByte(PrinterCommand.POS_Set_Bold(1));


        if (isFree) {
            // The name gets a leading space because the upper-case free label is printed between
            // the quantity and the name.
            productTitleWithFree(quantity + "x - ", " " + name, 48);
        } else {
            SendDataStringSpaceBetween(quantity + "x - " + name,
                    formatCurrencyAmount(price) + " " + currency, 48, false);
        }

        SendDataByte(PrinterCommand.POS_Set_Bold(0));

        // Switches to small font for the options; the title above uses whatever size was active.
        setFontSize(FontSize.SMALL);

        // options

        ReadableArray combinations = null;
        // A missing or unreadable combinations entry is logged and treated as no options, so only
        // the title prints.
        try {
            combinations = product.getArray("combinations");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (combinations == null) {
            return;
        }

        for (int j = 0; j < combinations.size(); j++) {
            ReadableMap combination = combinations.getMap(j);

            if (combination == null) {
                continue;
            }

            String combinationName = combination.getString("name");

            if (combinationName == null) {
                continue;
            }

            SendDataByte(PrinterCommand.POS_Set_Bold(1));
            // Combination names are indented six spaces, less than the choices, so the choices
            // appear nested under them.
            SendDataString("      - " + combinationName + "\n");
            SendDataByte(PrinterCommand.POS_Set_Bold(0));

            ReadableArray choices = combination.getArray("choices");

            if (choices == null) {
                continue;
            }

            for (int k = 0; k < choices.size(); k++) {
                ReadableMap choice = choices.getMap(k);

                if (choice == null) {
                    continue;
                }

                // A choice needs a non-null name to print, although the printed text comes from
                // printableNames.
                if (choice.getString("name") == null) {
                    continue;
                }

                double choicePrice = choice.getDouble("totalPrice");
                ReadableArray printableNames = choice.getArray("printableNames");
                String priceString;

                // Only a positive price is shown. On the free copy of a product the label replaces
                // it, so '(Free)' prints instead of '(1.50 EUR)'.
                if (choicePrice > 0.0) {
                    priceString = "(" + formatCurrencyAmount(choicePrice) + " " + currency + ")";

                    if (isFree) {
                        priceString = "(" + free + ")";
                    }

                    SendDataStringChoice(printableNames, priceString);
                } else {
                    printChoicesWithoutPrice(printableNames);
                }
            }
        }
    }

    private void printProductsWithType(ReadableArray products, String type) {
        // Matches the type string exactly; products with no type or no name are skipped.
        for (int i = 0; i < products.size(); i++) {
            ReadableMap product = products.getMap(i);

            if (product == null) {
                continue;
            }

            String productType = product.getString("type");

            if (productType == null) {
                continue;
            }

            if (!productType.equals(type)) {
                continue;
            }

            String name = product.getString("name");

            if (name == null) {
                continue;
            }

            int free = 0;

            // A missing offered quantity is logged and counts as zero, so only the paid line
            // prints.
            try {
                free = product.getInt("quantityOffered");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The paid line prints first; a positive offered quantity adds a second, free copy of
            // the same product with its options.
            printProduct(product, false);

            if (free > 0) {
                printProduct(product, true);
            }
        }
    }

    private boolean containsType(ReadableArray products, String type) {
        // Returns on the first match; null entries and entries without a type never match.
        for (int i = 0; i < products.size(); i++) {
            ReadableMap product = products.getMap(i);

            if (product == null) {
                continue;
            }

            String productType = product.getString("type");

            if (productType == null) {
                continue;
            }

            if (productType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsDrinks(ReadableArray products) {
        return containsType(products, "drinks");
    }

    private boolean containsPlates(ReadableArray products) {
        return containsType(products, "plates");
    }

    // UTILS

    private String unaccent(String str) {
        // Splits accented letters into a base letter and a combining mark, then drops every
        // non-ASCII character, so 'Café' becomes 'Cafe'. Characters with no ASCII base are removed
        // entirely.
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    private String formatCurrencyAmount(double amount) {
        // Uses two decimals and the default locale, so the decimal separator follows the device;
        // 3.5 gives '3.50' in English.
        return String.format("%.2f", amount);
    }

    // PRINTER COMMANDS

    private void setFontSize(FontSize size) {
        byte byteSize;

        switch (size) {
            case SMALL:
                byteSize = 0;
                break;
            case BIG:
                byteSize = 17;
                break;
            case DOUBLE_WIDTH:
                byteSize = 16;
                break;
            default:
                byteSize = 0;
                break;
        }

        // Index 2 of the static command array holds the size parameter. The write is visible to
        // every user of Command, so it must come just before the send.
        Command.GS_ExclamationMark[2] = byteSize;

        SendDataByte(Command.GS_ExclamationMark);
    }

    private void setAlignment(Alignement alignement) {
        byte byteAlignement;

        switch (alignement) {
            case LEFT:
                byteAlignement = 0;
                break;
            case CENTER:
                byteAlignement = 1;
                break;
            case RIGHT:
                byteAlignement = 2;
                break;
            default:
                byteAlignement = 0;
                break;
        }

        // Same pattern as setFontSize: index 2 of the shared static array holds the alignment,
        // written just before sending.
        Command.ESC_Align[2] = byteAlignement;

        SendDataByte(Command.ESC_Align);
    }

    private void setUnderline(boolean on) {
        if (on) {
            SendDataByte(PrinterCommand.POS_Set_UnderLine(2));
        } else {
            SendDataByte(PrinterCommand.POS_Set_UnderLine(0));
        }
    }

    private void printLineSeparator() {
        // Draws a line as 24 underlined spaces in big font, then leaves the font small, so a
        // caller that needs big text must set it again.
        setFontSize(FontSize.BIG);
        setUnderline(true);
        SendDataString("                        ");
        setUnderline(false);
        setFontSize(FontSize.SMALL);
    }

    private void productTitleWithFree(String quantityText, String nameText, int targetWidth) {
        // if quantity x Name + old price + free too large, no space
        if (quantityText.length() + nameText.length() + (free.length() * 2) + 1 > targetWidth) {
            SendDataString(quantityText);
            SendDataByte(PrinterCommand.POS_Set_Inverse(123));
            SendDataString(free.toUpperCase());
            SendDataByte(PrinterCommand.POS_Set_Inverse(66));
            SendDataString(nameText);
            // When it does not fit, the title line ends here and the free label prints
            // right-aligned on the next line, then alignment returns to left.
            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
            setAlignment(Alignement.RIGHT);
            SendDataString(free);
            SendDataString("\n");
            setAlignment(Alignement.LEFT);
            return;
        }

        char[] space = new char[targetWidth - (quantityText.length() + nameText.length() + (free.length() * 2))];
        Arrays.fill(space, ' ');

        SendDataString(quantityText);
        SendDataByte(PrinterCommand.POS_Set_Inverse(123));
        SendDataString(free.toUpperCase());
        SendDataByte(PrinterCommand.POS_Set_Inverse(66));
        SendDataString(nameText + new String(space));
        SendDataString(free);
        SendDataString("\n");
        setAlignment(Alignement.LEFT);
    }

    /**
     * Prints on one line when the name, a space and the price stay under 30 characters, e.g.
     * 'Extra cheese' (12) + '(1.50 EUR)' (10) + 1 = 23; otherwise the price moves to the next line
     * under choiceOtherTab.
     */
    private void printChoiceWithPrice(String name, String priceString, boolean first) {
        String tab = "";
        
        if (first) {
            tab = choiceFirstTab;
        } else {
            tab = choiceOtherTab;
        }

        // if option + price too large, 2 lines 
        if (name.length() + priceString.length() + 1 < 30) {
            SendDataString(tab + name + " " + priceString);
            SendDataString("\n");
        } else {
            SendDataString(tab + name);
            SendDataString("\n");
            SendDataString(choiceOtherTab + priceString);
            SendDataString("\n");
        }
    }

    private void printChoicesWithoutPrice(ReadableArray printableNames) {
        // The first name gets the dash indent and the rest line up under it; an empty array prints
        // nothing.
        for (int k = 0; k < printableNames.size(); k++) {
            if (k == 0) {
                SendDataString(choiceFirstTab + printableNames.getString(k));
                SendDataString("\n");
            } else {
                SendDataString(choiceOtherTab + printableNames.getString(k));
                SendDataString("\n");
            }
        }
    }

    private void SendDataStringChoice(ReadableArray printableNames, String priceString) {
        // if only one line, print price behind
        if (printableNames.size() == 1) {
            printChoiceWithPrice(printableNames.getString(0), priceString, true);
            return;
        } else {
            // else if multiple lines print price after last line
            for (int k = 0; k < printableNames.size(); k++) {
                if (k == 0) {
                    SendDataString(choiceFirstTab + printableNames.getString(k));
                    SendDataString("\n");
                } else {
                    if (k + 1 == printableNames.size()) {
                        printChoiceWithPrice(printableNames.getString(k), priceString, false);
                    } else {
                        SendDataString(choiceOtherTab + printableNames.getString(k));
                        SendDataString("\n");
                    }
                }
            }
        }
    }

    /**
     * A true free flag replaces the value with the free label. If title, value and one space
     * exceed maxLength, the title prints alone and the value follows right-aligned; otherwise
     * spaces pad the pair to exactly maxLength characters.
     */
    private void SendDataStringSpaceBetween(String title, String value, int maxLength, boolean free) {
        if (free) {
            value = this.free;
        }
        if (title.length() + value.length() + 1 > maxLength) {
            SendDataString(title);
            SendDataByte(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
            setAlignment(Alignement.RIGHT);
            SendDataString(value);
            SendDataString("\n");
            setAlignment(Alignement.LEFT);
            return;
        }

        char[] space = new char[maxLength - (title.length() + value.length())];
        Arrays.fill(space, ' ');

        SendDataString(title + new String(space));
        SendDataString(value);
        SendDataString("\n");
    }

    private void SendDataString(String data) {
        // Each write checks the shared connection state first. While not connected, the data is
        // logged and dropped, not queued, so a receipt printed during a disconnect loses those
        // parts.
        if (BluetoothService.getSharedInstance().getState() != BluetoothService.STATE_CONNECTED) {
            Log.e(TAG, "Error: not connected");
            return;
        }

        // Empty strings are skipped. Text is unaccented before GBK encoding, so only ASCII bytes
        // reach the printer, and an encoding failure loses that piece.
        if (data.length() > 0) {
            try {
                byte[] byteData = unaccent(data).getBytes(CHARSET_NAME);

                BluetoothService.getSharedInstance().write(byteData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void SendDataByte(byte[] data) {
        if (BluetoothService.getSharedInstance().getState() != BluetoothService.STATE_CONNECTED) {
            Log.e(TAG, "Error: not connected");
            return;
        }

        // Command bytes are sent unchanged, with no accent stripping or encoding.
        BluetoothService.getSharedInstance().write(data);
    }

}
