/*
 * Stand-in for the toutiao ad network's SDK: a loaded express (template) ad, banner or
 * interstitial. render builds a plain view standing for the creative and reports it rendered. A
 * banner reports its show each time its view is attached to a window, and one more per slide
 * interval while attached (a new creative); a long press on it is the user's "not interested",
 * answered through the dislike callback. An interstitial shows through showInteractionExpressAd and
 * is then dismissed, as by a user who closes it. A tap is a click. Callbacks come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private final boolean banner;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private int slideIntervalMillis;
    private volatile boolean destroyed;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && view != null && view.isAttachedToWindow() && slideIntervalMillis > 0) {
                listener.onAdShow(view, TTAdNative.INTERACTION_TYPE);
                handler.postDelayed(this, slideIntervalMillis);
            }
        }
    };

    TTNativeExpressAd(Context context, AdSlot slot, boolean banner) {
        this.context = context;
        this.slot = slot;
        this.banner = banner;
    }

    /** Takes either listener; an AdInteractionListener also hears the interstitial's dismissal. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored, whereas the real SDK shows its dislike dialog over it; here only a
     * long press on a banner answers.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Milliseconds between creatives while a banner is attached; 0 keeps one creative. */
    public void setSlideIntervalTime(int intervalMillis) {
        slideIntervalMillis = intervalMillis;
    }

    public void render() {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            view = TTAdNative.creative(context, banner ? "toutiao banner" : "toutiao interstitial", 0xfffb8c00);
            view.setOnClickListener(v -> listener.onAdClicked(v, TTAdNative.INTERACTION_TYPE));
            if (banner) {
                view.setOnLongClickListener(v -> {
                    if (dislikeCallback != null) dislikeCallback.onSelected(0, "not interested");
                    return true;
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (destroyed) return;
                        listener.onAdShow(v, TTAdNative.INTERACTION_TYPE);
                        handler.removeCallbacks(slide);
                        if (slideIntervalMillis > 0) handler.postDelayed(slide, slideIntervalMillis);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        handler.removeCallbacks(slide);
                    }
                });
            }
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    /**
     * Ignores the activity and puts no view on screen, unlike the real SDK's interstitial dialog;
     * only the callbacks are posted.
     */
    public void showInteractionExpressAd(Activity activity) {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            listener.onAdShow(view, TTAdNative.INTERACTION_TYPE);
            if (listener instanceof AdInteractionListener) {
                handler.post(((AdInteractionListener) listener)::onAdDismiss);
            }
        });
    }

    /** After this the ad reports nothing more. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(slide);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Never called here, since every render succeeds, whereas the real SDK can fail a render.
         */
        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
