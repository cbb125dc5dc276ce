/*
 * Shared keys for stored preferences, a page size, mutable flags, and protocol page URL templates.
 */
package com.cz.wakkaa.base;

public class Constants {

    public final static String SHARED_AGREED = "com.cz.wakkaa.SHARED_AGREED";
    public final static String SHARED_IGNORE_VERSION = "com.cz.wakkaa.SHARED_IGNORE_VERSION";

    /**
     * Not final and given no value here, so it stays null until assigned.
     */
    public static String BASE_URL;
    /**
     * Kept as a String, matching the String-valued request maps.
     */
    public static final String limit = "20";
    public static boolean isNullTeacher = false;
    public static boolean isNullDiscuss = true;

    public static String PROTOCOL = "https://pages.example/?x-shop-id=MEDIA_ID#/protocol/detail/MEDIA_ID/";
    public static String DEBUG_PROTOCOL = "https://sandbox-pages.example/?x-shop-id=MEDIA_ID#/protocol/detail/MEDIA_ID/";
}
