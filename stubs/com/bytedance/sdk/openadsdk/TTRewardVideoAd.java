/*
 * Stand-in for the toutiao ad network's SDK: a loaded rewarded video. showRewardVideoAd plays it
 * to a user who watches to the end: show, complete, the slot's reward, then close, each posted to
 * the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the activity and opens no player screen, unlike the real SDK; every show grants the
     * slot's reward.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        TTAdNative.post(l::onAdShow);
        TTAdNative.post(l::onVideoComplete);
        TTAdNative.post(() -> l.onRewardVerify(true, slot.rewardAmount, slot.rewardName));
        TTAdNative.post(l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
