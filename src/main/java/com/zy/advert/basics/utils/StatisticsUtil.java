/*
 * Sends ad events and custom events to the statistics agents. Every method checks
 * AppUtils.checkHasUm before it touches UmAgent. trackEvent also passes the event to
 * AppsFlyerUtils with no such check.
 */
package com.zy.advert.basics.utils;

import android.content.Context;

import com.zy.utils.um.UmAgent;

import java.util.Map;

/**
 * Sends events to the third-party statistics. Umeng gets them only when its agent class is
 * present (AppUtils.checkHasUm), so an app without it never loads UmAgent.
 */
public class StatisticsUtil {

    public static void trackByUm(Context context, String eventName) {
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().trackEvent(context, eventName);
        }
    }

    /**
     * The same as the overload above, with a map of event data sent along with the name.
     */
    public static void trackByUm(Context context, String eventName, Map<String, Object> eventData) {
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().trackEvent(context, eventName, eventData);
        }
    }

    /**
     * One ad event, e.g. platform "gdt", adType "banner", eventType "show". Umeng keys it as
     * platform[suffix] when the suffix is not empty; AppsFlyer counts only show and click.
     */
    public static void trackEvent(Context context, String platform, String adType, String eventType, String suffix) {
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().trackEvent(context, platform, adType, eventType, suffix);
        }
        // Called whether or not Umeng is present, so AppsFlyer still gets the event when the Umeng
        // check fails. The suffix is not passed on to it.
        AppsFlyerUtils.trackAdEvent(context, platform, adType, eventType);
    }
}
