/*
 * Adapts the bird SDK's splash ad to ADSplashModels; here showing means loading. showAd caches the
 * container and loads with BaseAgent's current activity, and the listener puts the returned view
 * into that container. isReady depends only on the base model's time window. isLoading covers the
 * request and is cleared on load, error or a thrown exception. Skip, timeout and close all signal
 * that the app may continue.
 */
package com.zy.advert.bird;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bird.angel.AdConfig;
import com.bird.angel.NativeAd;
import com.bird.angel.SdkAdListener;
import com.bird.angel.SdkAgent;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.bird.config.BirdAdHolder;

import java.util.List;

public class ADSplashModelOfBird extends ADSplashModels {

    private final String TAG = "zy_" + "bird splash ";

    @Override
    public boolean isReady() {
        return isAvailableTime();
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        Activity currentActivity = getValidActivity();
        if (null == currentActivity) {
            LogUtils.d(TAG + "activity is null");
            return;
        }

        // The default of 5000 applies without an online config; otherwise the configured timeout
        // replaces it.
        int timerOut = 5 * 1000;
        ADOnlineConfig config = getConfig();
        if (null != config) {
            timerOut = config.getTimeOut();
        }

        try {
            // Set before the SDK call. The catch below only resets it and reports no load or show
            // failure.
            isLoading = true;
            onAdStartLoad();
            SdkAgent.getInstance(currentActivity).loadSplashAd(currentActivity, initAdConfig(currentActivity), timerOut, getSdkListener());
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    @Override
    public void showAd(ViewGroup group) {
        LogUtils.d(TAG + "start show bird splash");
        // Splash ads use BaseAgent's current activity instead of a passed-in one, and nothing
        // happens when there is none.
        Activity activity = BaseAgent.getCurrentActivity();
        if (null == activity) {
            return;
        }

        // The container must be cached before loadAd, because the listener's onAdLoad reads it
        // through getContainer.
        cacheContainer(group);
        //开屏使用getCurrentActivity加载
        loadAd(activity);
    }

    private AdConfig initAdConfig(Activity activity) {
        int orientation = Constant.VERTICAL;
        // A 1080x1920 accepted size and vertical orientation apply only when no online config
        // exists.
        int width = 1080;
        int height = 1920;

        if (null != getConfig()) {
            width = getConfig().getImageW();
            height = getConfig().getImageH();
            orientation = getConfig().getOrientation();
        }

        int screenOrientation = BirdAdHolder.getInstance().getOrientation(activity, orientation);
        return new AdConfig.Builder()
                .setImageAcceptedSize(width, height)
                .setOrientation(screenOrientation)
                .build();
    }

    private SdkAdListener getSdkListener() {
        return new SdkAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors clear both flags and report load and show failure together.
                isReady = false;
                isLoading = false;

                onAdLoadFail(code, message);
                onAdShowFail(code, message);
            }

            @Override
            public void onAdLoad(View view) {
                isReady = true;
                isLoading = false;

                ADSplashModelOfBird.this.onAdLoad();

                ViewGroup container = getContainer();
                // Without a cached container or a view, the load is still reported but nothing is
                // attached.
                if (null != container && null != view) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }

            @Override
            public void onAdClicked() {
                ADSplashModelOfBird.this.onAdClicked();
            }

            @Override
            public void onAdShow() {
                ADSplashModelOfBird.this.onAdShow();
            }

            @Override
            public void onAdSkip() {
                // Skip and timeout only signal launch. Close also reports onAdClosed before
                // signalling launch.
                onAdShouldLaunch();
            }

            @Override
            public void onAdTimeOver() {
                onAdShouldLaunch();
            }

            @Override
            public void onAdClose() {
                onAdClosed();
                onAdShouldLaunch();
            }

            @Override
            public void onReward(boolean verified, int amount, String name) {
                LogUtils.d(TAG + "onReward");
            }

            @Override
            public void onNativeAdLoad(List<NativeAd> list) {

            }
        };
    }
}
