/*
 * Stand-in for the bird ad network's SDK: the agent that loads banner, interstitial, rewarded video
 * and splash ads. No ad service is reached; every answer is posted to the main thread, as from a
 * user who watches each ad to its end and then closes it.
 */
package com.bird.angel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SdkAgent {
    private static final int ERROR_NOT_INIT = 40001;
    /** How long a splash stays up before it reports its own end. */
    private static final long SPLASH_MILLIS = 6000;

    private static SdkAgent instance;
    private volatile String appKey;

    private SdkAgent() {
    }

    public static synchronized SdkAgent getInstance(Context context) {
        if (instance == null) {
            instance = new SdkAgent();
        }
        return instance;
    }

    /** Loads made before an init with an app key answer through onError. */
    public void init(Application application, String appKey, String channel) {
        this.appKey = appKey;
    }

    /** The banner view reports its show each time it is attached to a window. */
    public void loadBanner(Activity activity, AdConfig config, SdkAdListener listener) {
        post(() -> {
            if (refused(listener)) return;
            View banner = creative(activity, "bird banner", 0xff3949ab, listener);
            banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdLoad(banner);
        });
    }

    /** Loads and shows in one go: load, show, then close. */
    public void loadInterstitial(Activity activity, AdConfig config, SdkAdListener listener) {
        post(() -> {
            if (refused(listener)) return;
            listener.onAdLoad(null);
            post(listener::onAdShow);
            post(listener::onAdClose);
        });
    }

    /** Loads and plays in one go: load, show, the reward for watching to the end, then close. */
    public void loadRewardVideo(Activity activity, AdConfig config, int orientation, SdkAdListener listener) {
        post(() -> {
            if (refused(listener)) return;
            listener.onAdLoad(null);
            post(listener::onAdShow);
            post(() -> listener.onReward(true, config.rewardAmount, config.rewardName));
            post(listener::onAdClose);
        });
    }

    /**
     * Hands the splash view over through onAdLoad. Once the host has put it in a container it
     * reports its show, and 6 seconds later its time-over, unless the host has taken it down by
     * then.
     */
    public void loadSplashAd(Activity activity, AdConfig config, int timeout, SdkAdListener listener) {
        post(() -> {
            if (refused(listener)) return;
            View splash = creative(activity, "bird splash", 0xff00897b, listener);
            listener.onAdLoad(splash);
            if (splash.getParent() == null) return;
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (splash.getParent() != null) listener.onAdTimeOver();
            }, SPLASH_MILLIS);
        });
    }

    private boolean refused(SdkAdListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            listener.onError(ERROR_NOT_INIT, "bird sdk not initialised");
            return true;
        }
        return false;
    }

    /** A plain coloured view standing for the creative: a tap is a click, a long press closes it. */
    private static View creative(Activity activity, String word, int colour, SdkAdListener listener) {
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onAdClicked());
        view.setOnLongClickListener(v -> {
            listener.onAdClose();
            return true;
        });
        return view;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
