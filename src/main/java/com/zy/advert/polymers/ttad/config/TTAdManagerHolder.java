/*
 * Provides the TT SDK's ad manager, initialising the SDK on the first request. It also maps the
 * config's orientation value to the SDK's orientation code. Both ad models call getInstance before
 * creating a TTAdNative and call getOrientation when building their slots.
 */
package com.zy.advert.polymers.ttad.config;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.basics.utils.StatisticsUtil;

/**
 * 获取单例Adapi
 */

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getInstance(Context context, String appId) {
        // The manager is fetched before initialisation runs on the first call; the same reference
        // is returned either way.
        TTAdManager manager = TTAdSdk.getAdManager();
        if (!sInit) {
            synchronized (TTAdManagerHolder.class) {
                // Rechecked inside the lock so concurrent first callers do not initialise twice.
                // sInit is set only after doInit returns, so if doInit throws, a later call tries
                // again.
                if (!sInit) {
                    doInit(context, appId);
                    sInit = true;
                }
            }
        }
        return manager;
    }

    /**
     * Initialises with the application context and the given app id, then reports one init event
     * to statistics.
     */
    private static void doInit(Context context, String appId) {
        //头条
        TTAdSdk.init(
                context.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //不使用TextureView控件播放视频
                        .appName("APP测试媒体")
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(LogUtils.isOpenDebug())
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build());
        // 数据上报
        StatisticsUtil.trackEvent(context, "toutiao", "init", "init", "");
    }

    /**
     * 配置中的 "orientation": 0 横屏, 1 竖屏, -1 自适应
     *
     * @return 屏幕朝向 2 横屏, 1 竖屏
     */
    public static int getOrientation(Activity activity, int orientationOfJson) {
        // Worked values: -1 gives 2 on a landscape screen and 1 otherwise. Constant.HORIZONTAL
        // gives 2. Any other value, including 1, gives 1.
        int orientationOfTT = 1;
        if (orientationOfJson == -1) {
            // 自适应
            if (AppUtils.isLandScapeScreen(activity)) {
                orientationOfTT = 2;
            } else {
                orientationOfTT = 1;
            }

        } else if (orientationOfJson == Constant.HORIZONTAL) {
            orientationOfTT = 2;
        }
        return orientationOfTT;
    }
}
