package com.cz.wakkaa.utils;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * Amount in yuan with thousands separators and at most two decimals, e.g. 12345.5 gives
     * "12,345.5" and 0 gives "0". The same pattern the live screens use for their own amounts.
     */
    public static String formatAmount(double amount) {
        return new DecimalFormat("#,##0.##").format(amount);
    }
}
