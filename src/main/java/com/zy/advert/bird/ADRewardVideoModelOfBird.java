/*
 * Adapts the bird SDK's rewarded video to AdRewardVideoModels, with loading deferred to show time
 * as in the interstitial. isReady checks only for a valid activity and SDK initialisation. showAd
 * resolves the orientation once and builds an AdConfig from the online config. It then reports a
 * start of load and asks SdkAgent to load the video. The listener turns SDK callbacks into
 * base-model events, and any onReward counts as a completed view.
 */
package com.zy.advert.bird;

import android.app.Activity;
import android.view.View;

import com.bird.angel.AdConfig;
import com.bird.angel.NativeAd;
import com.bird.angel.SdkAdListener;
import com.bird.angel.SdkAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.bird.config.BirdAdHolder;

import java.util.List;

public class ADRewardVideoModelOfBird extends AdRewardVideoModels {

    private final String TAG = "zy_" + "bird rewardsVideo ";

    @Override
    public boolean isReady() {
        if (null == getValidActivity()) {
            LogUtils.d(TAG + "activity is null");
            return false;
        }

        if (!BirdAdHolder.getInstance().isInit()) {
            LogUtils.d(TAG + " un init");
            BirdAdHolder.getInstance().init(getAppKey());
            return false;
        }

        return true;
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
    }

    @Override
    public void showAd() {
        Activity currentActivity = getValidActivity();
        if (null == currentActivity) {
            LogUtils.d(TAG + "activity is null");
            return;
        }

        // Vertical orientation is used when no online config exists; otherwise the config value is
        // used.
        int defaultOrientation = Constant.VERTICAL;
        ADOnlineConfig config = getConfig();
        if (null != config) {
            defaultOrientation = config.getOrientation();
        }

        // The value resolved here is used twice: inside the AdConfig and as a separate argument to
        // loadRewardVideo.
        int orientation = BirdAdHolder.getInstance().getOrientation(currentActivity, defaultOrientation);

        try {
            // Built before onAdStartLoad, so a missing config throws before a start of load is
            // reported, and only the show failure is sent.
            AdConfig adBirdConfig = getAdBirdConfig(orientation);
            onAdStartLoad();
            SdkAgent.getInstance(currentActivity).loadRewardVideo(currentActivity, adBirdConfig, orientation, getListener());
        } catch (Exception e) {
            e.printStackTrace();
            // -3 marks a local exception rather than an SDK error code.
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    /**
     * Reads every value from getConfig(); without an online config it throws, and showAd reports
     * that as a show failure.
     */
    private AdConfig getAdBirdConfig(int orientation) {
        return new AdConfig.Builder()
                .setImageAcceptedSize(getConfig().getImageW(), getConfig().getImageH())
                .setRewardName(getConfig().getRewardName())
                .setRewardAmount(getConfig().getRewardAmount())
                .setUserID(getConfig().getUserId())
                .setMediaExtra(getConfig().getMediaExtra())
                .setOrientation(orientation)
                .build();
    }

    private SdkAdListener getListener() {
        return new SdkAdListener() {
            @Override
            public void onError(int code, String message) {
                // One SDK error fails both load and show, because the load happens inside showAd.
                onAdLoadFail(code, message);
                onAdShowFail(code, message);
            }

            @Override
            public void onAdLoad(View view) {
                LogUtils.d("zy_" + getPlatformName() + " video load");
                ADRewardVideoModelOfBird.this.onAdLoad();
            }

            @Override
            public void onAdClicked() {
                ADRewardVideoModelOfBird.this.onAdClicked();
            }

            @Override
            public void onAdShow() {
                // A load is reported just before the show, so the base model sees both events in
                // order.
                ADRewardVideoModelOfBird.this.onAdLoad();
                ADRewardVideoModelOfBird.this.onAdShow();
            }

            @Override
            public void onAdSkip() {
                LogUtils.d(TAG + "onAdSkip");
            }

            @Override
            public void onAdTimeOver() {
                LogUtils.d(TAG + "onAdTimeOver");
            }

            @Override
            public void onAdClose() {
                onAdClosed();
            }

            @Override
            public void onReward(boolean verified, int amount, String name) {
                // Ignores verified, amount and name, so every reward callback counts as
                // completion.
                onAdCompleted();
            }

            @Override
            public void onNativeAdLoad(List<NativeAd> list) {

            }
        };
    }
}
