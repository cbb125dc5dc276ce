package com.cz.wakkaa.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Seconds as a running clock: "mm:ss" under an hour, "HH:mm:ss" from an hour on.
     */
    public static String convertSecondToMinute(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Reads a UTC time written in inFormat and writes it in outFormat in the device's time zone.
     * An empty or unreadable time gives "".
     */
    public static String formateGrenLocalData(String utcTime, String inFormat, String outFormat) {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = in.parse(utcTime);
            SimpleDateFormat out = new SimpleDateFormat(outFormat, Locale.US);
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * A length of time in milliseconds as "HH:mm:ss"; hours go past 24. A negative length counts as
     * zero.
     */
    public static String getDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
