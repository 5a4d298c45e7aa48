/*
 * Stand-in for the gdt ad network's SDK: a rewarded video. loadAD loads and caches one video,
 * valid for 30 minutes of SystemClock.elapsedRealtime(); showAD plays it once to a user who
 * watches to the end (complete, reward) and closes it. Answers are posted to the main thread.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final int ERROR_NO_ID = 4001;
    private static final int ERROR_NOT_LOADED = 4014;
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private volatile boolean loaded;
    private volatile boolean shown;
    private volatile long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(ERROR_NO_ID, "gdt reward video without app id or placement id"));
                return;
            }
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded || shown || SystemClock.elapsedRealtime() >= expireTimestamp) {
            post(() -> listener.onError(new AdError(ERROR_NOT_LOADED, "gdt reward video not loaded, shown or expired")));
            return;
        }
        shown = true;
        post(listener::onADShow);
        post(listener::onADExpose);
        post(listener::onVideoComplete);
        post(listener::onReward);
        post(listener::onADClose);
    }

    /** True once the loaded video has been shown; a new load clears it. */
    public boolean hasShown() {
        return shown;
    }

    /** SystemClock.elapsedRealtime() at which the loaded video expires. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
