/*
 * Stand-in for the lam video ad network's SDK: one process-wide video ad. inReady loads it, the
 * play calls show it to a user who watches to the end and closes it. Answers are posted to the main
 * thread; a call made before init with an app key answers through the failure callback.
 */
package com.lam.video;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lam.listener.OnPlayListenner;
import com.lam.listener.OnReadyListenner;

public class LamVideo {
    private static volatile boolean debug;
    private static volatile String appKey;
    private static volatile boolean ready;

    private LamVideo() {
    }

    /** In debug mode every step is logged under the tag "lam". */
    public static void setDebugModel(boolean debugModel) {
        debug = debugModel;
    }

    public static void init(Application application, String key, String channel) {
        appKey = key;
        log("init key:" + key + " channel:" + channel);
    }

    public static boolean isCanPlay() {
        return ready;
    }

    public static void inReady(OnReadyListenner listener) {
        post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                log("not ready: not initialised");
                listener.onNotReady("lam sdk not initialised");
                return;
            }
            ready = true;
            log("ready");
            listener.onIsReady();
        });
    }

    public static void playInterstitialVideo(boolean landscape, OnPlayListenner listener) {
        play("interstitial", listener);
    }

    public static void playStimulateVideo(boolean landscape, OnPlayListenner listener) {
        play("rewarded", listener);
    }

    /** Uses up the ready video: finish, then close; without one the play fails. */
    private static void play(String kind, OnPlayListenner listener) {
        if (!ready) {
            log(kind + " play fail: no video ready");
            post(() -> listener.onPlayFail("no video ready"));
            return;
        }
        ready = false;
        log(kind + " play");
        post(listener::onPlayFinish);
        post(listener::onVideoDetailClose);
    }

    private static void log(String message) {
        if (debug) {
            Log.d("lam", message);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
