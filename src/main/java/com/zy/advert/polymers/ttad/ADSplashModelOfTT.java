/*
 * Shows a splash ad by loading it on demand into a stored container. showAd saves the container
 * and calls loadAd, and the load listener puts the SDK's splash view into that container.
 * Readiness here depends only on isAvailableTime, not on a loaded ad. isLoading is set before the
 * request and cleared by every load result or by a thrown exception. Both skip and time-over
 * report close and then onAdShouldLaunch.
 */
package com.zy.advert.polymers.ttad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

/**
 * 功能描述:开屏广告
 */
public class ADSplashModelOfTT extends ADSplashModels {
    private final String TAG = "zy_tt splash ";

    @Override
    public boolean isReady() {
        // Ignores the isReady flag set by the listeners and relies only on the base class's time
        // check.
        return isAvailableTime();
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        Activity act = getValidActivity();
        if (act == null) {
            LogUtils.d(TAG + "activity or container is null");
            return;
        }
        // The default timeout is 5000 ms; a config value replaces it.
        int timeOut = 5000;
        ADOnlineConfig config = getConfig();
        if (config != null) {
            timeOut = config.getTimeOut();
        }
        try {
            // isLoading is set before onAdStartLoad and the request. The catch block clears it but
            // reports no load failure.
            isLoading = true;
            onAdStartLoad();
            TTAdManagerHolder.getInstance(activity, getAppKey())
                    .createAdNative(activity)
                    .loadSplashAd(getAdSlot(act), getLoadListener(), timeOut);
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        LogUtils.d(TAG + "start show tt splash");
        // Without a current activity the container is not cached and nothing loads.
        Activity act = BaseAgent.getCurrentActivity();
        if (act == null) {
            LogUtils.d(TAG + " activity is null");
            return;
        }
        // 保存广告容器
        cacheContainer(container);
        loadAd(act);
    }

    //获取广告位
    private AdSlot getAdSlot(Activity activity) {
        // These defaults (600x600, vertical) apply only without a config; the builder converts
        // orientation in both cases.
        int imageAcceptedWidth = 600;
        int imageAcceptedHeight = 600;
        int orientation = Constant.VERTICAL;

        ADOnlineConfig config = getConfig();
        if (config != null) {
            imageAcceptedWidth = config.getImageW();
            imageAcceptedHeight = config.getImageH();
            orientation = config.getOrientation();
            orientation = TTAdManagerHolder.getOrientation(activity, orientation);
        }
        return new AdSlot.Builder().setCodeId(getSubKey())
                .setSupportDeepLink(true)
                .setOrientation(TTAdManagerHolder.getOrientation(activity, orientation))
                .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
                .build();
    }

    //开屏加载监听
    private TTAdNative.SplashAdListener getLoadListener() {
        return new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                isReady = false;
                isLoading = false;
                onAdLoadFail(code, message);
            }

            @Override
            public void onTimeout() {
                isReady = false;
                isLoading = false;
                onAdLoadFail(-3, "loadTimeOut");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                isReady = true;
                isLoading = false;
                // onAdLoad is reported before the container check, so a load counts even when
                // there is no container to show it in.
                onAdLoad();
                // 获取广告容器
                ViewGroup container = getContainer();
                if (container == null || ad == null) {
                    return;
                }
                try {
                    // Old content is removed and the interaction listener is attached before the
                    // splash view is added.
                    container.removeAllViews();
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(getInteractionListener(ad));
                    container.addView(ad.getSplashView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //交互监听
    private TTSplashAd.AdInteractionListener getInteractionListener(final TTSplashAd ttSplashAd) {
        return new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int descType) {
                ADSplashModelOfTT.this.onAdClicked();
                // Only interaction type 2 also triggers onAdShouldLaunch after a click; any other
                // type reports just the click.
                if (ttSplashAd != null && ttSplashAd.getInteractionType() == 2) {
                    onAdShouldLaunch();
                }
            }

            @Override
            public void onAdShow(View view, int descType) {
                ADSplashModelOfTT.this.onAdShow();
            }

            @Override
            public void onAdSkip() {
                // Skip and time-over are handled the same way: close first, then the launch
                // signal.
                onAdClosed();
                onAdShouldLaunch();
            }

            @Override
            public void onAdTimeOver() {
                onAdClosed();
                onAdShouldLaunch();
            }
        };
    }
}
