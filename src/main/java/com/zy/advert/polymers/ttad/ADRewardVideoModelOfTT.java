/*
 * Loads and shows a rewarded video through the ad SDK and maps the SDK callbacks onto the base
 * model's events. loadAd builds an AdSlot from the online config and passes a load listener. That
 * listener stores the returned ad, sets isReady and attaches the playback listener, and showAd
 * plays the ad in the current valid activity. Readiness needs both a stored ad and the inherited
 * isReady flag, which the load, show and playback callbacks set or clear.
 */
package com.zy.advert.polymers.ttad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

/**
 * 功能描述:激励广告
 */
public class ADRewardVideoModelOfTT extends AdRewardVideoModels {
    private final String TAG = "zy_toutiao rewardsVideo ";
    private final String TAG1 = "pq_toutiao rewardsVideo ";
    /**
     * Set in onRewardVideoAdLoad and never cleared in this class, so only the isReady flag stops
     * the same ad from being shown again.
     */
    private TTRewardVideoAd mRewardVideoAd;

    @Override
    public boolean isReady() {
        // Before any ad has loaded this reports false even if isReady was set.
        if (mRewardVideoAd == null) {
            return false;
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity mActivity) {
        super.loadAd(mActivity);
        Activity act = getValidActivity();
        if (act == null) {
            LogUtils.d(TAG + "activity is null");
            return;
        }
        try {
            TTAdManagerHolder.getInstance(act, getAppKey())
                    .createAdNative(act)
                    .loadRewardVideoAd(getAdSlot(mActivity), getListener());
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by the SDK call becomes a load failure with code -3.
            onAdLoadFail(-3, "error:" + e.getMessage());
        }
    }

    @Override
    public void showAd() {
        if (!isReady()) {
            // Failure codes here are -1 for not ready or no activity and -3 for exceptions.
            onAdShowFail(-1, "unReady");
            return;
        }
        try {
            // Cleared before showing so a second showAd cannot replay this ad. If act is null,
            // the ad is kept for a later show and the failure is reported.
            isReady = false;
            Activity act = getValidActivity();
            if (act != null) {
                mRewardVideoAd.showRewardVideoAd(act);
            } else {
                isReady = true;
                onAdShowFail(-1, "activity is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3, "error:" + e.getMessage());
        }
    }

    //获取广告位
    private AdSlot getAdSlot(Activity activity) {
        // These defaults (600x600, empty strings, zero reward, vertical) are used only when there
        // is no online config.
        int imageAcceptedWidth = 600;
        int imageAcceptedHeight = 600;
        String userID = "";
        int rewardAmount = 0;
        String rewardName = "";
        String mediaExtra = "";
        int orientation = Constant.VERTICAL;

        ADOnlineConfig config = getConfig();
        if (config != null) {
            imageAcceptedWidth = config.getImageW();
            imageAcceptedHeight = config.getImageH();
            userID = config.getUserId();
            orientation = config.getOrientation();
            rewardName = config.getRewardName();
            rewardAmount = config.getRewardAmount();
            mediaExtra = config.getMediaExtra();
            // Converts the configured orientation; the builder below converts again, which also
            // covers the default when there is no config.
            orientation = TTAdManagerHolder.getOrientation(activity, orientation);
        }
        return new AdSlot.Builder()
                .setCodeId(getSubKey())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID(userID)//用户id
                .setMediaExtra(mediaExtra) //附加参数
                .setOrientation(TTAdManagerHolder.getOrientation(activity, orientation))//期望视频的播放方向
                .build();
    }

    //加载监听
    private TTAdNative.RewardVideoAdListener getListener() {
        return new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onAdLoadFail(code, message);
            }

            @Override
            public void onRewardVideoCached() {
                // Both the cached and the loaded callbacks set isReady; only the loaded callback
                // stores the ad.
                isReady = true;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                isReady = true;
                // The ad is stored before onAdLoad fires, so code reacting to the load already
                // sees isReady() as true.
                mRewardVideoAd = ttRewardVideoAd;
                onAdLoad();
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // isReady is cleared on show, on close and on video error, which prevents
                        // a replay through showAd.
                        isReady = false;
                        ADRewardVideoModelOfTT.this.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        isReady = false;
                        onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        onAdCompleted();
                    }

                    @Override
                    public void onVideoError() {
                        isReady = false;
                        // A playback error is reported through the load-failure path with code -3.
                        onAdLoadFail(-3, "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                        // Reward verification is only logged; the amount and name are not passed
                        // on.
                        LogUtils.d(TAG1 + "onRewardVerify");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.d(TAG1 + "onSkippedVideo");
                    }
                });
            }
        };
    }
}
