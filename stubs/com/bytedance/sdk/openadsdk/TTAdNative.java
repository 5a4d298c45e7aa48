/*
 * Stand-in for the toutiao ad network's SDK: the ad loader. Every load answers on the main thread;
 * one made before TTAdSdk.init with an app id, or without a placement id (code id), answers through
 * the listener's onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_NOT_INIT = 40000;
    private static final int ERROR_NO_CODE_ID = 40004;
    /** The interaction type of every stand-in creative: a tap opens a landing page. */
    static final int INTERACTION_TYPE = 2;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Answers with no network request, unlike the real SDK, and sends onRewardVideoCached in the
     * same task as the load, where the real SDK waits for the video download.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        post(() -> {
            if (refused(slot, listener::onError)) return;
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    /**
     * As with the rewarded video, the cached callback comes straight after the load, with no
     * download in between.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        post(() -> {
            if (refused(slot, listener::onError)) return;
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /** The timeout is met at once, so onTimeout never fires here. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        post(() -> {
            if (refused(slot, listener::onError)) return;
            TTSplashAd ad = new TTSplashAd(context);
            listener.onSplashAdLoad(ad);
            ad.present();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    /** Delivers as many express ads as the slot asks for, at least one. */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean banner) {
        post(() -> {
            if (refused(slot, listener::onError)) return;
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot, banner));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    private static boolean refused(AdSlot slot, ErrorSink sink) {
        if (!TTAdSdk.isInitialised()) {
            sink.onError(ERROR_NOT_INIT, "toutiao sdk not initialised");
            return true;
        }
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            sink.onError(ERROR_NO_CODE_ID, "toutiao load without a code id");
            return true;
        }
        return false;
    }

    /** A plain coloured view standing for the creative. */
    static TextView creative(Context context, String word, int colour) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
