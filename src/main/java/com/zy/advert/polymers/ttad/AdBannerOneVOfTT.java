/*
 * Loads a template banner through the ad SDK, waits for it to render, and puts the rendered view
 * into a container. Load success is reported only in onRenderSuccess, which stores adView and sets
 * isReady. showAd then uses up that readiness and moves adView into the given container. The size
 * comes from the config's banner size. ttAd is kept so its refresh interval and dislike callback
 * can be set and so onDestroy can destroy it.
 */
package com.zy.advert.polymers.ttad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

import java.util.List;

/**
 * 功能描述:1v 横幅
 */
public class AdBannerOneVOfTT extends ADBannerModels {
    private final String TAG = "zy_tt_banner_";
    /**
     * The first ad from the latest load; each new load replaces it.
     */
    private TTNativeExpressAd ttAd;
    private View adView;
    /**
     * The default 600x90 request size applies when there is no config; matchAdSize overwrites both
     * fields.
     */
    private int width = 600;
    private int height = 90;

    @Override
    public boolean isReady() {
        // A set flag without a rendered view is reset to false, so readiness always needs adView.
        if (isReady && adView == null) {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        Activity act = getValidActivity();
        if (act == null) {
            LogUtils.d(TAG + "activity is null");
            return;
        }
        // 创建TTAdNative对象,用于调用广告请求接口
        TTAdNative ttAdNative = TTAdManagerHolder.getInstance(act, getAppKey()).createAdNative(act);
        // A null native object ends the load quietly, with no load-failure event.
        if (ttAdNative == null) {
            LogUtils.d(TAG + "ttAdNative is null");
            return;
        }
        ttAdNative.loadBannerExpressAd(getAdSlot(), getExpressListener());
    }

    @Override
    public void showAd(ViewGroup container) {
        if (container == null) {
            LogUtils.d(TAG + " container is null");
            return;
        }
        if (!isReady()) {
            onAdShowFail(-1, "unReady");
            return;
        }
        try {
            // Readiness is cleared before attaching, so a second showAd reports unReady until
            // another render succeeds.
            isReady = false;
            if (adView == null) {
                LogUtils.d(TAG + "adView null");
            }
            // A View can have only one parent and addView throws if it already has one, so the
            // view is first detached from any earlier container.
            AppUtils.removeParentView(adView);
            LogUtils.d(TAG + "toutiao show!");
            cacheContainer(container);
            container.removeAllViews();
            container.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSlot getAdSlot() {
        ADOnlineConfig config = getConfig();
        if (config != null) {
            matchAdSize(config);
        }
        //创建广告请求参数AdSlot
        return new AdSlot.Builder()
                .setCodeId(getSubKey()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
    }

    /**
     * 匹配正确的广告尺寸
     */
    private void matchAdSize(ADOnlineConfig config) {
        ZyBannerSize bannerSize = config.getBannerSize();
        // BANNER_320_100 maps to 600x150; any other value, including null, maps to 600x90.
        if (ZyBannerSize.BANNER_320_100.equals(bannerSize)) {
            width = 600;
            height = 150;
            LogUtils.d(TAG + "size:600X150");
        } else {
            width = 600;
            height = 90;
            LogUtils.d(TAG + "size:600X90");
        }
    }

    //加载监听
    private TTAdNative.NativeExpressAdListener getExpressListener() {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                isReady = false;
                onAdLoadFail(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is a failed load and leaves isReady unchanged.
                if (ads == null || ads.size() == 0) {
                    onAdLoadFail(-1, "no ad");
                    return;
                }
                LogUtils.d(TAG + "onNativeExpressAdLoad");

                // Only the first ad is used, matching setAdCount(1).
                ttAd = ads.get(0);
                //设置自动刷新间隔
                int slideIntervalTime = 30 * 1000;
                // render() triggers onRenderSuccess or onRenderFail, and readiness comes only from
                // those callbacks.
                ttAd.render();
                ttAd.setSlideIntervalTime(slideIntervalTime);
                ttAd.setExpressInteractionListener(getInteractionListener());

                Activity mActivity = BaseAgent.getCurrentActivity();
                if (mActivity != null) {
                    // The dislike callback is attached only when a current activity exists.
                    ttAd.setDislikeCallback(mActivity, getDisLikeListener());
                }
            }
        };
    }

    //交互监听器
    private TTNativeExpressAd.ExpressAdInteractionListener getInteractionListener() {
        return new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdBannerOneVOfTT.this.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                // A shown banner is no longer ready until a new render succeeds.
                isReady = false;
                AdBannerOneVOfTT.this.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Load success waits for the render, so a render failure is the load's failure, and
                // isReady stays false.
                onAdLoadFail(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isReady = true;
                adView = view;
                LogUtils.d(TAG + "onRenderSuccess");
                onAdLoad();
            }
        };
    }

    private TTAdDislike.DislikeInteractionCallback getDisLikeListener() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Choosing a dislike option is reported as a close; cancelling only logs.
                onAdClosed();
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG + "onCancel");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the SDK ad object; adView and isReady are not reset here.
        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}
