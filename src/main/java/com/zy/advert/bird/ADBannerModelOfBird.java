/*
 * Adapts the bird SDK's banner ad to the ADBannerModels lifecycle. loadAd builds an AdConfig from
 * the online config and asks SdkAgent for a banner. The listener then stores the returned view and
 * raises isReady. showAd accepts that view only when isReady passes all its checks, and moves it
 * into the caller's container. Because showAd clears the flag, each loaded view can be shown once,
 * and a new load is needed after that.
 */
package com.zy.advert.bird;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bird.angel.AdConfig;
import com.bird.angel.NativeAd;
import com.bird.angel.SdkAdListener;
import com.bird.angel.SdkAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.bird.config.BirdAdHolder;

import java.util.List;

public class ADBannerModelOfBird extends ADBannerModels {

    private final String TAG = "zy_" + "bird banner ";
    private final String TAG1 = "pq_" + "bird banner ";
    private View mAdView;
    /**
     * Accepted image size sent to the SDK, 600x90 by default. matchAdSize raises it to 600x150 for
     * BANNER_320_100 and never resets it, so later loads keep the larger size.
     */
    private int width = 600;
    private int height = 90;

    @Override
    public boolean isReady() {
        // The flag is raised only by the listener's onAdLoad; the checks below can still veto it.
        if (!isReady) {
            return false;
        } else {
            if (null == getValidActivity()) {
                isReady = false;
                LogUtils.d(TAG + "activity is null");
                return false;
            }

            // Starts SDK initialisation with the app key and reports not ready this time, so the
            // caller must ask again after init completes.
            if (!BirdAdHolder.getInstance().isInit()) {
                isReady = false;
                BirdAdHolder.getInstance().init(getAppKey());
                return false;
            }

            // Ready also requires a stored view, since showAd attaches mAdView directly.
            if (null == mAdView) {
                isReady = false;
            }
            return isReady;
        }
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        Activity currentActivity = getValidActivity();
        if (null == currentActivity) {
            LogUtils.d(TAG + "activity is null");
            return;
        }

        try {
            LogUtils.d(TAG + "start load bird banner");
            // The outcome arrives through the getSdkListener callbacks, not as a return value.
            SdkAgent.getInstance(currentActivity).loadBanner(currentActivity, initAdConfig(currentActivity), getSdkListener());
        } catch (Exception e) {
            e.printStackTrace();
            // -3 marks a local exception, matching the code used in showAd.
            onAdLoadFail(-3, "error:" + e.getMessage());
        }
    }

    @Override
    public void showAd(ViewGroup group) {
        if (!isReady()) {
            onAdShowFail(-1, "unReady");
            return;
        }

        try {
            // Cleared before attaching, so the same view is not shown twice. If attaching throws,
            // the ad is still consumed.
            isReady = false;
            // With a null group the ad is consumed, nothing is attached and no failure is
            // reported.
            if (null != group) {
                // A View can have only one parent, and addView throws if it already has one, so it
                // is detached from any earlier container first.
                AppUtils.removeParentView(mAdView);
                group.removeAllViews();
                group.addView(mAdView);
            }
        } catch (Exception e){
            e.printStackTrace();
            onAdShowFail(-3, "error:" + e.getMessage());
        }

    }

    private AdConfig initAdConfig(Activity activity) {
        ADOnlineConfig config = getConfig();
        // Without an online config the banner is requested in vertical orientation at the current
        // size.
        int orientation = Constant.VERTICAL;
        if (null != config) {
            matchAdSize(config);
            orientation = config.getOrientation();
        }

        // BirdAdHolder turns the configured orientation, together with the activity, into the
        // value passed to the SDK.
        int screenOrientation = BirdAdHolder.getInstance().getOrientation(activity, orientation);
        return new AdConfig.Builder()
                .setOrientation(screenOrientation)
                .setImageAcceptedSize(width, height)
                .build();
    }

    private void matchAdSize(ADOnlineConfig config) {
        ZyBannerSize size = config.getBannerSize();
        // Other sizes leave width and height as they are, including a 600x150 set by an earlier
        // load.
        if (ZyBannerSize.BANNER_320_100.equals(size)) {
            width = 600;
            height = 150;
        }
    }

    private SdkAdListener getSdkListener() {
        return new SdkAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the flag on error keeps isReady from reporting a stale view.
                isReady = false;
                onAdLoadFail(code, message);
            }

            @Override
            public void onAdLoad(View view) {
                isReady = true;
                // Replaces any earlier view; the old one is no longer referenced here.
                mAdView = view;
                ADBannerModelOfBird.this.onAdLoad();
            }

            @Override
            public void onAdClicked() {
                ADBannerModelOfBird.this.onAdClicked();
            }

            @Override
            public void onAdShow() {
                ADBannerModelOfBird.this.onAdShow();
            }

            @Override
            public void onAdSkip() {
                LogUtils.d(TAG1 + "onAdSkip");
            }

            @Override
            public void onAdTimeOver() {
                LogUtils.d(TAG1 + "onAdTimeOver");
            }

            @Override
            public void onAdClose() {
                onAdClosed();
            }

            @Override
            public void onReward(boolean verified, int amount, String name) {
                LogUtils.d(TAG1 + "onReward");
            }

            @Override
            public void onNativeAdLoad(List<NativeAd> list) {
                LogUtils.d(TAG + "onNativeAdLoad");
            }
        };
    }
}
