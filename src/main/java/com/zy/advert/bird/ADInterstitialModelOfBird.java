/*
 * Adapts the bird SDK's interstitial to ADInterstitialModels, with loading deferred to show time.
 * loadAd does only what the base class does, and isReady checks only for a valid activity and an
 * initialised SDK. showAd reports a start of load and asks SdkAgent to load the interstitial, with
 * image size and orientation taken from the online config. The SDK listener maps callbacks onto
 * base-model events; a single error reports both load and show failure.
 */
package com.zy.advert.bird;

import android.app.Activity;
import android.view.View;

import com.bird.angel.AdConfig;
import com.bird.angel.NativeAd;
import com.bird.angel.SdkAdListener;
import com.bird.angel.SdkAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.bird.config.BirdAdHolder;

import java.util.List;

public class ADInterstitialModelOfBird extends ADInterstitialModels {

    private final String TAG = "zy_" + "bird interstitial ";

    @Override
    public boolean isReady() {
        // Readiness does not depend on any cached ad, because nothing is fetched before showAd.
        if (null == getValidActivity()) {
            LogUtils.d(TAG + "activity is null");
            return false;
        }

        if (!BirdAdHolder.getInstance().isInit()) {
            // Starts initialisation with the app key and answers not ready for this call.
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

        try {
            // Reported here because the actual load begins inside showAd.
            onAdStartLoad();
            SdkAgent.getInstance(currentActivity).loadInterstitial(currentActivity, initAdConfig(currentActivity), getSdkListener());
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    private AdConfig initAdConfig(Activity activity) {
        ADOnlineConfig config = getConfig();
        int orientation = Constant.VERTICAL;
        // Without an online config the SDK receives an accepted size of 0x0 and vertical
        // orientation.
        int width = 0;
        int height = 0;
        if (null != config) {
            width = config.getImageW();
            height = config.getImageH();
            orientation = config.getOrientation();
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
                // Load and show are one step here, so a single SDK error fails both.
                onAdLoadFail(code, message);
                onAdShowFail(code, message);
            }

            @Override
            public void onAdLoad(View view) {
                LogUtils.d("zy_" + getPlatformName() + " inters load");
                ADInterstitialModelOfBird.this.onAdLoad();
            }

            @Override
            public void onAdClicked() {
                ADInterstitialModelOfBird.this.onAdClicked();
            }

            @Override
            public void onAdShow() {
                // Reports a load immediately before the show, in that order, so the base model
                // sees both events.
                ADInterstitialModelOfBird.this.onAdLoad();
                ADInterstitialModelOfBird.this.onAdShow();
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
                LogUtils.d(TAG + "onReward");
            }

            @Override
            public void onNativeAdLoad(List<NativeAd> list) {
                LogUtils.d(TAG + "onNativeAdLoad");
            }
        };
    }
}
