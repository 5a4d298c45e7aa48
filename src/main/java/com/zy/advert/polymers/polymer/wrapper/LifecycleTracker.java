/*
 * Sends application start-up and activity resume and pause events to the statistics SDKs, and
 * records the application for the rest of the SDK. init must run first: it stores the application
 * in BaseAgent and reads the ad server address before any URL is requested. Umeng calls are made
 * only when AppUtils.checkHasUm finds its module, while AppsFlyer calls are always made.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Application;
import android.content.Context;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.AppsFlyerUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.ServerType;
import com.zy.advert.polymers.polymer.util.ServerHost;
import com.zy.utils.um.UmAgent;

/**
 * Application 初始化与生命周期统计: forwards to Umeng (only when its module is in the app) and
 * AppsFlyer.
 */
public class LifecycleTracker {
    private static final LifecycleTracker instance = new LifecycleTracker();

    public static LifecycleTracker getInstance() {
        return instance;
    }

    private LifecycleTracker() {
    }

    /**
     * Records the application, picks the ad server and starts the statistics SDKs. The parameter
     * names are those SDKAgent.initOnApplication passes; what they carry is noted beside each.
     *
     * @param appKey                  Umeng app key
     * @param bannerPlacementId       Umeng message secret
     * @param interstitialPlacementId AppsFlyer dev key
     * @param channel                 channel number, given to Umeng as text
     * @param type                    which ad server address to read from the manifest
     */
    void init(Application application, String appKey, String bannerPlacementId,
              String interstitialPlacementId, int channel, ServerType type) {
        // Stored first because ServerHost falls back to BaseAgent.getApplication when its URL
        // getters run before init.
        BaseAgent.setApplication(application);
        // Reading the address here means later URL getters find it already set.
        ServerHost.init(application, type);
        if (AppUtils.checkHasUm()) {
            // The channel is passed as text, so 12 becomes "12". Umeng's debug mode follows the
            // SDK's own log switch.
            UmAgent.getInstance().init(application, appKey, bannerPlacementId,
                    String.valueOf(channel), LogUtils.isOpenDebug());
        }
        AppsFlyerUtils.init(application, interstitialPlacementId);
    }

    void onCreate(Application application) {
        // AppsFlyer is called unconditionally and before Umeng.
        AppsFlyerUtils.onCreate(application);
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().onCreate(application);
        }
    }

    /**
     * page names this screen for Umeng. onPause receives the same name from the caller, so the two
     * events pair up.
     */
    void onResume(Context context, String page) {
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().onResume(context, page);
        }
    }

    void onPause(Context context, String page) {
        if (AppUtils.checkHasUm()) {
            UmAgent.getInstance().onPause(context, page);
        }
    }
}
