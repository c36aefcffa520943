/*
 * Two static helpers for price text. formatDouble rounds a double to at most two decimals, and
 * DisplayPrice.parse splits a price string into a whole part and a tail, with three display
 * states.
 */
package com.lantarix.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Number texts for prices.
 */
public class Tools {

    /**
     * At most two decimals, rounded half up, without trailing zeros: 12.50 gives "12.5", 12.0
     * gives "12".
     */
    public static String formatDouble(double value) {
        // Going through String.valueOf avoids the double's exact binary value, so 2.675 rounds up
        // to 2.68 instead of giving 2.67.
        BigDecimal number = new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Zero of any scale is returned as "0" directly; toPlainString turns a stripped value such
        // as 1E+1 (from 10.00) back into "10".
        return number.signum() == 0 ? "0" : number.toPlainString();
    }

    /**
     * A display price text split for showing its whole part large and the rest small. An empty
     * text is gone (nothing shown). A text that starts with a number is visible: its whole part,
     * then the point and decimals padded to lastLength characters with what follows: "12.5/箱"
     * with 3 gives "12" and ".50/箱". Any other text (a masked price such as "**") is shown
     * whole, as neither visible nor gone.
     */
    public static class DisplayPrice {

        /**
         * Group 1 is the leading digits, group 2 an optional point with any digits after it, and
         * group 3 the rest; DOTALL lets the rest span line breaks.
         */
        private static final Pattern NUMBER = Pattern.compile("^(\\d+)(\\.\\d*)?(.*)$", Pattern.DOTALL);

        public String priceIntStr = "";
        public String priceLastStr = "";
        private boolean gone;
        private boolean visible;

        public static DisplayPrice parse(String price, int lastLength) {
            DisplayPrice display = new DisplayPrice();
            if (price == null || price.trim().isEmpty()) {
                display.gone = true;
                return display;
            }
            Matcher matcher = NUMBER.matcher(price.trim());
            if (!matcher.matches()) {
                // Unmatched text, such as "**" or "-3", is kept trimmed and whole in priceIntStr,
                // with both flags left false.
                display.priceIntStr = price.trim();
                return display;
            }
            // With no point, "." starts the tail; for example "12kg" with lastLength 3 gives "12"
            // and ".00kg".
            StringBuilder decimals = new StringBuilder(matcher.group(2) == null ? "." : matcher.group(2));
            // lastLength counts the point itself. A value of 1 or less adds no zeros, and decimals
            // longer than lastLength are kept, not cut.
            while (decimals.length() < lastLength) {
                decimals.append('0');
            }
            display.visible = true;
            display.priceIntStr = matcher.group(1);
            display.priceLastStr = decimals + matcher.group(3);
            return display;
        }

        public boolean isGone() {
            return gone;
        }

        public boolean isVisiable() {
            return visible;
        }
    }
}
