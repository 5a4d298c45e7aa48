/*
 * Loads and shows a template (express) interstitial ad from the TT ad SDK. loadAd creates the
 * TTAdNative once and reuses it, then requests a single ad sized by the online config. The load
 * listener keeps the first ad, attaches the interaction listener, renders it and reports the load.
 * The interaction listener forwards clicks, shows, render failures and dismissals to the base
 * class callbacks. isReady requires both SDK objects to exist before trusting the inherited flag.
 * onDestroy releases the stored ad.
 */
package com.zy.advert.polymers.ttad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

import java.util.List;

/**
 * 类描述: 插屏广告
 *
 */
public class AdIntersOneOfTT extends ADInterstitialModels {
    private final String TAG = "zy_inter_tt_";
    /**
     * Created on the first load with a valid activity and reused by later loads.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded ad. A successful load replaces it, and onDestroy releases it.
     */
    private TTNativeExpressAd mTTAd;

    @Override
    public boolean isReady() {
        LogUtils.d(TAG + "isReady :" + isReady);
        // The flag is trusted only when both SDK objects exist; otherwise it is cleared and the
        // missing object is logged.
        if (isReady) {
            if (mTTAdNative == null) {
                isReady = false;
                LogUtils.d(TAG + "mTTAdNative null");
            } else if (mTTAd == null) {
                isReady = false;
                LogUtils.d(TAG + "mTTAd null");
            }
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        // Without a valid activity the load stops before any request, and no load failure is
        // reported.
        Activity currentAct = getValidActivity();
        if (currentAct == null) {
            LogUtils.d(TAG + "activity is null");
            return;
        }
        //SDK初始化
        if (mTTAdNative == null) {
            TTAdManager ttAdManager = TTAdManagerHolder.getInstance(currentAct, getAppKey());
            mTTAdNative = ttAdManager.createAdNative(currentAct);
        }
        try {
            AdSlot adSlot = getAdSlot(activity);
            //请求广告
            mTTAdNative.loadInteractionExpressAd(adSlot, getExpressListener());
        } catch (Exception e) {
            e.printStackTrace();
            onAdLoadFail(-3, "error:" + e.getMessage());
        }

    }

    @Override
    public void showAd() {
        // Goes through isReady(), so a flag left set without a stored ad is cleared and reported
        // as a failure before mTTAd is used.
        if (!isReady()) {
            onAdShowFail(-1, "un ready");
            return;
        }
        try {
            // Clearing the flag first makes each loaded ad show at most once. Without a valid
            // activity it is kept for a later show and the failure is reported.
            isReady = false;
            // 展示广告
            Activity currentAct = getValidActivity();
            if (currentAct != null) {
                mTTAd.showInteractionExpressAd(currentAct);
            } else {
                isReady = true;
                onAdShowFail(-1, "activity is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 插屏广告显示异常
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    private TTAdNative.NativeExpressAdListener getExpressListener() {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                isReady = false;
                onAdLoadFail(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is a failed load. The ready flag is left as it was.
                if (ads == null || ads.size() == 0) {
                    onAdLoadFail(-1, "no ad");
                    return;
                }
                // Only the first ad is kept, matching the slot's setAdCount(1).
                isReady = true;
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(getTtAdListener());
                // Rendering starts before onAdLoad is reported. Its success or failure arrives
                // later through the interaction listener, where a failure becomes a show failure.
                mTTAd.render();
                onAdLoad();
            }
        };
    }

    private AdSlot getAdSlot(Activity activity) {
        // Config width and height set the expected template view size. The material size stays
        // fixed at 640x320 whatever the config holds.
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
                .setAdCount(1)
                .setExpressViewAcceptedSize(imgW, imgH)    //期望模板广告view的size
                .setImageAcceptedSize(640, 320)             //要求原生素材的大小
                .setOrientation(orientation)
                .build();
    }


    private TTNativeExpressAd.AdInteractionListener getTtAdListener() {
        return new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdIntersOneOfTT.this.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdIntersOneOfTT.this.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reaches callers as a show failure carrying the SDK's code and
                // message.
                onAdShowFail(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.d(TAG + "onRenderSuccess");
            }

            @Override
            public void onAdDismiss() {
                onAdClosed();
            }
        };
    }

    /**
     * Walks two levels up from the ad view to find the group holding the close button, then two
     * more levels to find the container to remove. It returns without binding anything if any
     * level is missing.
     */
    private void initCloseView(View view) {
        // 1、找到父容器
        ViewParent parent = view.getParent();
        ViewGroup closeButtonGroup = null;
        if (parent != null) {
            ViewParent grandParent = parent.getParent();
            if (grandParent != null) {
                try {
                    // A grandparent that is not a ViewGroup throws ClassCastException here. The
                    // exception is caught and leaves the group null, so the method returns.
                    closeButtonGroup = (ViewGroup) grandParent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (closeButtonGroup == null) {
            return;
        }
        // 2、找到点击关闭后要移除的容器
        ViewGroup adContainer = null;
        ViewParent groupParent = closeButtonGroup.getParent();
        if (groupParent != null) {
            ViewParent groupGrandParent = groupParent.getParent();
            if (groupGrandParent != null) {
                try {
                    adContainer = (ViewGroup) groupGrandParent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (adContainer == null) {
            return;
        }
        // 在父容器中找到关闭按钮，点击后移除容器
        int childCount = closeButtonGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = closeButtonGroup.getChildAt(i);
            // Only the first ImageView child is taken as the close button; later ones get no
            // listener.
            if (childAt instanceof ImageView) {
                // 找到关闭View，进行绑定
                setCloseListener(adContainer, (ImageView) childAt);
                break;
            }
        }
    }

    private void setCloseListener(final ViewGroup container, final ImageView childAt) {
        childAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeInters(container);
            }
        });
    }

    private void removeInters(ViewGroup container) {
        // 移除插屏广告，触发回调
        Activity currentAct = getValidActivity();
        // Without a valid activity the click does nothing and no close is reported.
        if (currentAct == null) {
            return;
        }
        try {
            WindowManager wm = currentAct.getWindow().getWindowManager();
            // Removes the container from the activity's window at once, then reports the close. If
            // removal throws, the close callback is skipped.
            wm.removeViewImmediate(container);
            onAdClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Only the last loaded ad is released; earlier ones were already replaced in mTTAd.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

}
