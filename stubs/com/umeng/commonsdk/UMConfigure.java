/*
 * Stand-in for Umeng's analytics set-up (com.umeng.umsdk:common). The served AAR's classes are Java 7
 * class files without stack map frames, made for Android's dex, which this host's JVM refuses to
 * verify; and the service reports to Umeng's servers, which are not reachable here.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Only the key and channel are kept; the context, device type and push secret are ignored.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }
}
