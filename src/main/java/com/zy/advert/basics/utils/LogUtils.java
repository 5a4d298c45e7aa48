/*
 * Guards android.util.Log with one static flag. The flag is volatile, so an openDebug call on any
 * thread is seen by every thread that logs.
 */
package com.zy.advert.basics.utils;

import android.util.Log;

/**
 * SDK logging under the tag "zy_". Nothing is logged until openDebug is called, which the app does
 * by passing isDebug to SDKAgent.initOnApplication.
 */
public class LogUtils {
    private static final String TAG = "zy_";
    private static volatile boolean debug;

    /**
     * Turns logging on for the rest of the process; there is no way to turn it off again.
     */
    public static void openDebug() {
        debug = true;
    }

    public static boolean isOpenDebug() {
        return debug;
    }

    public static void d(String msg) {
        // A message is logged only when the flag is on and the message is not null; a null message
        // is skipped without a sound.
        if (debug && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
