/*
 * Wraps the AppsFlyer SDK. init configures it with a dev key and a logging conversion listener,
 * onCreate starts tracking, and the event methods send events. The static initialized flag gates
 * every other entry point, so init must run first. An empty key or any exception during init
 * leaves the flag false. An ad show or click produces two events: one named for the platform and
 * ad type, and one all-platform total.
 */
package com.zy.advert.basics.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerUtils {
    private static boolean initialized;

    /**
     * SDK init
     */
    public static void init(Application application, final String devKey) {
        if (TextUtils.isEmpty(devKey)) {
            initialized = false;
            return;
        }
        try {
            // Set before the SDK calls; the catch below resets it if any of them throws.
            initialized = true;
            AppsFlyerLib.getInstance().init(devKey.trim(), createConversionListener(), application.getApplicationContext());
            // The SDK's own install id is reused as the customer user id, and the Android ID comes
            // from AppUtils.
            String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(application);
            AppsFlyerLib.getInstance().setCustomerUserId(appsFlyerUID);
            AppsFlyerLib.getInstance().setAndroidIdData(AppUtils.getAndroidId(application));
            LogUtils.d("zy_track appFly appFly ok!");
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }
    }


    /**
     * Package-private. Only "show" and "click" event types produce events; any other value is
     * ignored.
     */
    static void trackAdEvent(Context context, String platform, String adType, String eventType) {
        if (context == null || !initialized) {
            return;
        }
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(eventType)) {
            LogUtils.d("zy_track appFly platform:" + platform + " adType:" + adType + " eventType:" + eventType);
            return;
        }
        // Interstitials are shortened to "inter" in event names.
        if ("interstitial".equals(adType)) {
            adType = "inter";
        }

        if ("show".equals(eventType)) {
            trackAdImpression(context, platform, adType);
        } else if ("click".equals(eventType)) {
            trackAdClick(context, platform, adType);
        }

    }

    public static void customAppsFlyEvent(Context context, String eventName) {
        if (context == null || TextUtils.isEmpty(eventName) || !initialized) {
            return;
        }
        try {
            LogUtils.d("zy_track appFly  custom event:" + eventName);
            AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void trackAdImpression(Context context, String platform, String adType) {
        // Example: platform "p" and adType "banner" give "af_p_banner_ad_imp".
        String event = "af_" + platform + "_" + adType + "_ad_imp";
        String allEvent = "af_all_all_ad_imp";
        trackEvent(context, event, allEvent);
    }

    private static void trackAdClick(Context context, String platform, String adType) {
        String event = "af_" + platform + "_" + adType + "_ad_click";
        String allEvent = "af_all_all_ad_click";
        trackEvent(context, event, allEvent);
    }

    /**
     * Both sends share one try, so if the first throws, the total event is not sent.
     */
    private static void trackEvent(Context context, String event, String allEvent) {
        LogUtils.d("zy_track appFly " + allEvent);
        LogUtils.d("zy_track appFly " + event);
        try {
            AppsFlyerLib.getInstance().trackEvent(context, event, null);
            AppsFlyerLib.getInstance().trackEvent(context, allEvent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreate(Application application) {
        if (application == null || !initialized) {
            return;
        }
        try {
            LogUtils.d("zy_track appFly onCreate");
            // Does nothing unless init succeeded, so init must come before onCreate.
            AppsFlyerLib.getInstance().startTracking(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener only logs. Attribution map entries are printed only in debug mode.
     */
    private static AppsFlyerConversionListener createConversionListener() {
        return new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                LogUtils.d("zy_track appFly onInstallConversionDataLoaded");
                if (LogUtils.isOpenDebug()) {
                    for (String key : map.keySet()) {
                        LogUtils.d("pq_onInstallConversionDataLoaded key :" + key + " value:" + map.get(key));
                    }
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                LogUtils.d("zy_track appFly onInstallConversionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtils.d("zy_track appFly onAppOpenAttribution");
                if (LogUtils.isOpenDebug()) {
                    for (String key : map.keySet()) {
                        LogUtils.d("pq_onInstallConversionDataLoaded key :" + key + " value:" + map.get(key));
                    }
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("zy_track appFly onAttributionFailure");
                LogUtils.d("pq_onAttributionFailure " + errorMessage);
            }
        };
    }
}
