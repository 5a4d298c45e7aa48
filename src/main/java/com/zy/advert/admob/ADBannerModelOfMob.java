/*
 * Wraps one AdMob AdView as a banner model. loadAd builds the view once and sends a request. The
 * listener from createMobListener sets isReady and passes SDK events on to the base model's
 * callbacks. showAd moves the ready view into the caller's container. isReady is the state the
 * listener and showAd share: the listener sets it on load and showAd clears it. So showAd reports
 * anything but "unReady" only after a load that had a valid activity.
 */
package com.zy.advert.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

/**
 * AdMob banner. One AdView is created on the first load that has an activity, for the sub key as
 * its ad unit id, and is reused by later loads. The SDK reports the show as an impression once the
 * view is attached.
 */
public class ADBannerModelOfMob extends ADBannerModels {

    private final String TAG = "zy_admob banner ";
    /**
     * Null until the first loadAd that has a valid activity and never reset after that, so every
     * later load goes through this same view and listener.
     */
    private AdView adView;

    public ADBannerModelOfMob() {
    }

    /**
     * Ready means the listener saw onAdLoaded since the last show or failed load.
     */
    @Override
    public boolean isReady() {
        // A ready flag with no view counts as not ready and is cleared.
        if (isReady && adView == null) {
            isReady = false;
        }
        return isReady;
    }

    /**
     * Each call sends a new request through the same view; the result comes later through the
     * listener, not as a return value. Without a valid activity nothing is requested.
     */
    @Override
    public void loadAd(Activity act) {
        super.loadAd(act);
        Activity mActivity = getValidActivity();
        if (mActivity == null) {
            LogUtils.d(TAG + "activity is null");
            return;
        }
        LogUtils.d(TAG + "load,appKey:" + getAppKey() + " subKey:" + getSubKey());
        if (adView == null) {
            // The size is fixed when the view is built, from the config of the first load.
            adView = new AdView(mActivity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(getSubKey());
            adView.setAdListener(createMobListener());
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // The test device set through SDKAgent.setAdMobTestDeviceId, when there is one.
        if (!TextUtils.isEmpty(Constant.adMobTestDeviceId)) {
            builder.addTestDevice(Constant.adMobTestDeviceId);
        }
        // Load exceptions are only printed. The outcome arrives through the listener.
        try {
            adView.loadAd(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a loaded ad waiting, the view becomes the container's only child, replacing whatever
     * the container held.
     */
    @Override
    public void showAd(ViewGroup container) {
        if (!isReady()) {
            onAdShowFail(-1, "unReady");
            return;
        }
        try {
            // Cleared before attaching so one loaded ad is shown at most once. With a null
            // container the ad is used up and nothing is reported.
            isReady = false;
            if (container != null) {
                // addView throws if the view still has a parent, such as the container of an
                // earlier show, so the view goes through AppUtils.removeParentView first. If
                // anything here throws, the ad is still used up and code -3 is reported.
                AppUtils.removeParentView(adView);
                container.removeAllViews();
                container.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    /**
     * BANNER_320_100 takes the large banner; anything else, or no config, the standard one.
     */
    private AdSize getAdSize() {
        ADOnlineConfig config = getConfig();
        if (config != null && ZyBannerSize.BANNER_320_100.equals(config.getBannerSize())) {
            return AdSize.LARGE_BANNER;
        }
        return AdSize.BANNER;
    }

    /**
     * Load results set isReady before they are passed on, so code that reacts to onAdLoad already
     * sees isReady() return true.
     */
    private AdListener createMobListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                isReady = true;
                onAdLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isReady = false;
                onAdLoadFail(errorCode, "admob load fail");
            }

            @Override
            public void onAdImpression() {
                onAdShow();
            }

            @Override
            public void onAdClicked() {
                // Qualified with the outer class because a plain onAdClicked() here would call the
                // listener's own method and never reach the model.
                ADBannerModelOfMob.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Qualified for the same reason as onAdClicked, since AdListener has its own
                // onAdClosed.
                ADBannerModelOfMob.this.onAdClosed();
            }
        };
    }
}
