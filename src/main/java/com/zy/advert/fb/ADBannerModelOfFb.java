/*
 * Wraps one Facebook ads AdView as a banner model. loadAd builds the view once and asks it for an
 * ad. The listener from createFbListener sets isReady and passes the SDK callbacks on to the base
 * model. showAd moves the ready view into the caller's container. isReady is the state the
 * listener and showAd share: the listener sets it on load, and an error or a show clears it. So
 * showAd reports anything but "unReady" only after a successful load that had a valid activity.
 */
package com.zy.advert.fb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

/**
 * Facebook banner. One AdView is created on the first load that has an activity, for the sub key
 * as its placement id, and is reused by later loads. The SDK reports the show as a logged
 * impression once the view is attached.
 */
public class ADBannerModelOfFb extends ADBannerModels {

    private final String TAG = "zy_facebook banner ";
    /**
     * Null until the first loadAd with a valid activity and never reset after that. The placement
     * id and size passed to its constructor therefore stay fixed for the life of this model.
     */
    private AdView adView;

    public ADBannerModelOfFb() {
    }

    /**
     * Ready means onAdLoaded arrived since the last show or load error.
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
     * Each call asks the same view for a new ad. Success or failure comes later through the
     * listener. With no valid activity the call returns early, so no view is built and nothing is
     * requested.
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
        // The test device set through SDKAgent.setFbTestDeviceId, when there is one.
        if (!TextUtils.isEmpty(Constant.facebookTestDeviceId)) {
            // AdSettings is static, so the test device applies to every Facebook ad in the
            // process, not just this banner, and it is added again on every load.
            AdSettings.addTestDevice(Constant.facebookTestDeviceId);
        }
        if (adView == null) {
            // The size is fixed when the view is built, from the config of the first load.
            adView = new AdView(mActivity, getSubKey(), getAdSize());
            adView.setAdListener(createFbListener());
        }
        // Load exceptions are only printed. The outcome arrives through the listener.
        try {
            adView.loadAd();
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
     * BANNER_320_100 takes the 90dp banner; anything else, or no config, the 50dp one.
     */
    private AdSize getAdSize() {
        ADOnlineConfig config = getConfig();
        if (config != null && ZyBannerSize.BANNER_320_100.equals(config.getBannerSize())) {
            return AdSize.BANNER_HEIGHT_90;
        }
        return AdSize.BANNER_HEIGHT_50;
    }

    private AdListener createFbListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Cleared before the failure is passed on, so a handler that checks isReady() or
                // reloads sees false.
                isReady = false;
                // A null error reports code 0 with an empty message.
                int errorCode = 0;
                String errorMsg = "";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMessage();
                }
                // A null ad is allowed here; the log then prints null for the placement.
                LogUtils.d(TAG + "placement:" + (ad == null ? null : ad.getPlacementId()) + " error:" + errorMsg);
                // The SDK's own code and message are passed on, where the AdMob banner sends the
                // fixed text "admob load fail".
                onAdLoadFail(errorCode, errorMsg);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isReady = true;
                onAdLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Qualified with the outer class because a plain onAdClicked() here would resolve
                // to the listener's own onAdClicked(Ad) overload set and never reach the model.
                ADBannerModelOfFb.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onAdShow();
            }

            @Override
            public void onAdClosed(Ad ad) {
                // Qualified for the same reason as onAdClicked, since the listener declares its
                // own onAdClosed.
                ADBannerModelOfFb.this.onAdClosed();
            }
        };
    }
}
