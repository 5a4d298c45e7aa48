/*
 * Turns a byte count into a short readable size, using the largest 1024-based unit the count
 * reaches and up to two decimal places; zero or negative counts give "0 B".
 */
package com.zy.advert.polymers.ttad.utils;

import java.text.DecimalFormat;

public final class StringUtils {

    public static String bytesToHuman(long size) {
        String[] suffix = new String[]{"TB", "GB", "MB", "KB", "B"};
        long[] sizes = new long[]{T, G, M, K, 1};

        if (size < 1) {
            return "0 " + suffix[suffix.length - 1];
        }

        String result = null;
        // Units are checked from largest to smallest, so 1536 skips TB, GB and MB, matches KB, and
        // becomes "1.5 KB".
        for (int i = 0; i < sizes.length; ++i) {
            if (size >= sizes[i]) {
                result = format(size, sizes[i], suffix[i]);
                break;
            }
        }
        return result;
    }

    private static String format(long size, long divider, String unitName) {
        double result = divider > 1 ? (double) size / divider : size;
        return new DecimalFormat("#.##").format(result) + " " + unitName;
    }

    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;


}
