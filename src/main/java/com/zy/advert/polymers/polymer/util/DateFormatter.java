/*
 * Formats the current local time as a second-resolution timestamp string.
 */
package com.zy.advert.polymers.polymer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatter {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", e.g. "2024-05-01 08:30:00".
     */
    public static String formatNow() {
        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
