/*
 * Stand-in for the toutiao ad network's SDK: a loaded splash. Its view stands for the creative;
 * once the host has put the view in a container it reports its show, and 6 seconds later its
 * time-over, unless the host has taken it down by then. A tap on the view is a click. Callbacks
 * come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private static final long SPLASH_MILLIS = 6000;

    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = TTAdNative.creative(context, "toutiao splash", 0xffe53935);
        splashView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, TTAdNative.INTERACTION_TYPE);
        });
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_TYPE;
    }

    /** Called by the loader once the host has had the splash: shows it if the host placed it. */
    void present() {
        AdInteractionListener l = listener;
        if (l == null || splashView.getParent() == null) return;
        l.onAdShow(splashView, TTAdNative.INTERACTION_TYPE);
        TTAdNative.postDelayed(() -> {
            if (splashView.getParent() != null) l.onAdTimeOver();
        }, SPLASH_MILLIS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Never called here, since the view has no skip button, unlike the real splash.
         */
        void onAdSkip();

        void onAdTimeOver();
    }
}
