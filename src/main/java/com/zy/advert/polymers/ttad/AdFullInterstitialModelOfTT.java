/*
 * Loads and shows a full-screen video ad from the TT ad SDK as an interstitial. loadAd gets the
 * SDK manager from TTAdManagerHolder, builds an AdSlot from the online config and requests the ad.
 * The load listener stores the ad in videoAd, sets the inherited isReady flag and attaches an
 * interaction listener. That listener forwards show, close and completion events to the base class
 * callbacks. showAd relies on both the flag and videoAd being set by a completed load.
 */
package com.zy.advert.polymers.ttad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

/**
 * 类描述: 头条 全屏视频插屏
 */
public class AdFullInterstitialModelOfTT extends ADInterstitialModels {
    private final String TAG = "zy_fullInterstitial ";
    private TTFullScreenVideoAd videoAd;

    @Override
    public boolean isReady() {
        // A ready flag with no stored ad is reset, so this method returns true only when videoAd
        // holds an ad.
        if (isReady && videoAd == null) {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        Activity currentAct = getValidActivity();
        if (currentAct == null) {
            LogUtils.d(TAG + "activity is null");
            return;
        }
        try {
            // A new TTAdNative is created on every load; the holder initialises the SDK only on
            // its first call.
            TTAdNative ttAdNative = TTAdManagerHolder.getInstance(currentAct, getAppKey())
                    .createAdNative(currentAct);
            //设置广告参数
            ttAdNative.loadFullScreenVideoAd(getAdSlot(currentAct), fullScreenVideoAdListener());
        } catch (Exception e) {
            e.printStackTrace();
            // Code -3 is used here and in showAd for thrown exceptions, while -1 marks local
            // checks such as a missing activity or an unready ad.
            onAdLoadFail(-3, "error:" + e.getMessage());
        }
    }

    @Override
    public void showAd() {
        // Reads the field directly rather than calling isReady(), so only the flag is checked
        // here.
        if (!isReady) {
            onAdShowFail(-1, "un ready");
            return;
        }
        try {
            // Cleared before showing so a second showAd call on the same ad is rejected as not
            // ready.
            isReady = false;
            // 展示广告
            Activity currentAct = getValidActivity();
            // With no valid activity, the ad is kept for a later show and the failure is reported.
            if (currentAct != null) {
                videoAd.showFullScreenVideoAd(currentAct);
            } else {
                isReady = true;
                onAdShowFail(-1, "activity is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 广告显示异常
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    private AdSlot getAdSlot(Activity activity) {
        // The 600x600 size and orientation 1 (portrait, per getOrientation) apply only when no
        // online config exists; with a config, all three values come from it.
        int imgW = 600;
        int imgH = 600;
        int orientation = 1;
        ADOnlineConfig onlineConfig = getConfig();
        if (onlineConfig != null) {
            imgW = onlineConfig.getImageW();
            imgH = onlineConfig.getImageH();
            int oriValue = onlineConfig.getOrientation();
            orientation = TTAdManagerHolder.getOrientation(activity, oriValue);
        }
        return new AdSlot.Builder()
                .setCodeId(getSubKey())
                .setSupportDeepLink(true)                       //支持跳转到应用商店
                .setOrientation(orientation)
                .setImageAcceptedSize(imgW, imgH)                   //要求原生素材的大小
                .build();
    }


    private TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener() {
        return new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load also cancels any earlier ready state.
                isReady = false;
                onAdLoadFail(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The flag and videoAd are set before onAdLoad, so a listener may show the ad at once.
                isReady = true;
                ad.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener());
                videoAd = ad;
                onAdLoad();
            }

            @Override
            public void onFullScreenVideoCached() {
                // This sets only the flag, not videoAd, so isReady() still returns false until
                // onFullScreenVideoAdLoad has stored the ad.
                isReady = true;
            }
        };
    }

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener() {
        return new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdFullInterstitialModelOfTT.this.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                // Bar clicks are only logged; this ad type sends no click callback to the base
                // class.
                LogUtils.d(TAG + "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                onAdCompleted();
            }

            @Override
            public void onSkippedVideo() {
                // Skips are only logged; a skipped video still reports onAdClosed when it closes,
                // but not onAdCompleted.
                LogUtils.d(TAG + "onSkippedVideo");
            }
        };
    }

}
