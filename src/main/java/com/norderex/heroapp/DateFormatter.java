/*
 * Makes a new US-locale formatter on every call, with a 24-hour time and a numeric zone offset.
 */
package com.norderex.heroapp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the TIMESTAMP of collectDeviceInfo, e.g. "2026-12-14 21:05:09 +0000".
 */
class DateFormatter {
    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(date);
    }
}
