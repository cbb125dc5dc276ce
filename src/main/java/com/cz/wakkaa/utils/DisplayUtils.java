package com.cz.wakkaa.utils;

import android.content.res.Resources;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DisplayUtils {

    /**
     * dp to pixels on the device's screen density.
     */
    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Money shown after "¥": thousands separators and two decimals, rounded half up, e.g. 12.5
     * gives "12.50".
     */
    public static String numberFormat(double number) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
