/*
 * Stand-in for the toutiao ad network's SDK: its entry point. init keeps the settings; a load made
 * before an init with an app id answers through the load listener's onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;

    private TTAdSdk() {
    }

    /**
     * Ignores the context, unlike the real SDK, which initialises with it.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialised() {
        TTAdConfig current = config;
        return current != null && !TextUtils.isEmpty(current.appId);
    }
}
