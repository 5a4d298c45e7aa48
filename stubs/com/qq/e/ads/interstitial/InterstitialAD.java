/*
 * Stand-in for the gdt ad network's SDK: an interstitial. loadAD makes it ready; show opens it,
 * reports its exposure and then its close, as a user who looks at it and closes it. Answers are
 * posted to the main thread.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private static final int ERROR_NO_ID = 4001;
    private static final int ERROR_NOT_LOADED = 4014;

    private final String appId;
    private final String posId;
    private InterstitialADListener listener;
    private volatile boolean loaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(ERROR_NO_ID, "gdt interstitial without app id or placement id"));
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    public void show() {
        if (!loaded) {
            post(() -> listener.onNoAD(new AdError(ERROR_NOT_LOADED, "gdt interstitial not loaded")));
            return;
        }
        loaded = false;
        post(listener::onADOpened);
        post(listener::onADExposure);
        post(listener::onADClosed);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
