/*
 * Shared base for one ad unit: it holds the unit's identity (keys, platform, media, type,
 * priority, online config) and turns each lifecycle event into an OnAdListener call carrying that
 * identity and the config's page. Loading is tracked with two flags and a timeout. onAdStartLoad
 * posts a check ten seconds ahead, and onAdLoad or onAdLoadFail cancel it. If the check fires
 * while isReady is still false, it clears isLoading and reports onAdError with "outTime".
 * isValidLoading separately judges whether a started load is still fresh. Subclasses supply
 * isReady and override the empty loadAd, showAd and lifecycle hooks.
 */
package com.zy.advert.basics.models;

import android.app.Activity;
import android.os.Handler;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.utils.LogUtils;

import java.lang.ref.WeakReference;

public abstract class ADBaseModel {
    private String appKey;
    private String subKey;
    private String platformName;
    public OnAdListener adListener;

    private String adMedia;
    private String adType;
    private double priority;
    private ADOnlineConfig config;
    private long loadStartTime;

    //当前正在加载中 判断回调的逻辑
    public boolean isLoading;
    /**
     * Set by onAdLoad and cleared by onAdShow, so one successful load allows one show.
     */
    public boolean isReady;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * model; Android throws if that thread has no looper.
     */
    private Handler handler = new Handler();

    /**
     * Posted by startCheckLoadTime and removed by onAdLoad or onAdLoadFail, so it only runs when
     * neither arrives within the delay.
     */
    private Runnable loadCheckRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("zy_" + getPlatformName() + " check load state:" + isReady);
            if (!isReady) {
                isLoading = false;
                onAdTimeout();
            }
        }
    };

    /**
     * Package-private so subclasses such as ADSplashModels can record the activity passed to
     * loadAd.
     */
    WeakReference<Activity> activityRef;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSubKey() {
        return subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getAdMedia() {
        return adMedia;
    }

    public void setAdMedia(String adMedia) {
        this.adMedia = adMedia;
    }


    /**
     * Private; read only for the debug log in onAdLoad.
     */
    private double getPriority() {
        return priority;
    }


    public void setPriority(double priority) {
        this.priority = priority;
    }

    public ADOnlineConfig getConfig() {
        return config;
    }

    public void setConfig(ADOnlineConfig config) {
        this.config = config;
    }

    public OnAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnAdListener adListener) {
        this.adListener = adListener;
    }


    /**
     * Returns the cached activity while it is still alive, otherwise the current activity.
     *
     * @return activity
     */
    public Activity getValidActivity() {

        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        // Reached when no activity was cached, it was collected, or it is finishing.
        return BaseAgent.getCurrentActivity();
    }

    public void loadAd(Activity activity) {
    }

    public abstract boolean isReady();

    public void showAd() {

    }

    public void onAdStartLoad() {
        // The timeout is armed before the listener hears of the load, so a listener that fails at
        // once still sees the check cancelled.
        startCheckLoadTime();
        if (adListener != null) {
            adListener.onAdStartLoad(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }
    }

    public void startCheckLoadTime() {
        loadStartTime = System.currentTimeMillis();
        LogUtils.d("zy_ " + getPlatformName() + " startCheckLoadTime");
        try {
            // Each call queues another check; removeCallbacks later drops every pending copy of
            // the runnable at once.
            handler.postDelayed(loadCheckRunnable, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdLoad() {
        isLoading = false;
        isReady = true;
        // Cancels the pending timeout so a load that succeeds late is not also reported as
        // "outTime".
        handler.removeCallbacks(loadCheckRunnable);
        if (adListener != null) {
            adListener.onAdLoad(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        } else {
            LogUtils.d("zy_onAdLoad adListener is null:" + getPriority());
        }
    }

    public void onAdLoadFail(int code, String msg) {
        // A failed load clears isLoading but leaves isReady unchanged.
        isLoading = false;
        try {
            handler.removeCallbacks(loadCheckRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adListener != null) {
            adListener.onAdLoadFail(getPlatformName(), getAppKey(), getSubKey(), code, msg, adMedia, getPage());
        }
    }

    public void onAdShow() {
        // Showing uses up the loaded ad, so isReady turns false until the next onAdLoad.
        isReady = false;
        if (adListener != null) {
            adListener.onAdShow(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }

    }

    public void onAdShowFail(int code, String msg) {
        if (adListener != null) {
            adListener.onAdShowFail(getPlatformName(), getAppKey(), getSubKey(), code, msg, adMedia, getPage());
        }
    }

    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }
    }

    /**
     * Whether a load started less than 30 seconds ago (60 seconds for facebook) still counts as running.
     *
     * @return true while the load is considered in progress
     */
    public boolean isValidLoading() {
        // Also writes isLoading as a side effect. For example, a start at 100000 ms checked at
        // 125000 ms gives 25000 < 30000, so it is still loading. For "facebook", 70000 ms elapsed
        // exceeds the 60000 window, so the result is false.
        long nowTime = System.currentTimeMillis();
        // A zero start time means startCheckLoadTime never ran, so nothing is loading.
        if (loadStartTime == 0) {
            isLoading = false;
            return false;
        }
        // When the clock reads the same millisecond or has moved backwards, the start is reset to
        // now and the load counts as running.
        if (nowTime - loadStartTime <= 0) {
            loadStartTime = nowTime;
            isLoading = true;
            return true;
        }
        long loadIntervalTime = 0;
        if ("facebook".equals(platformName)) {
            loadIntervalTime = 60 * 1000;
        } else {
            loadIntervalTime = 30 * 1000;
        }

        isLoading = nowTime - loadStartTime < loadIntervalTime;

        // The elapsed time is logged in whole seconds through integer division.
        LogUtils.d("zy_loadIntervalTime :" + platformName + " intervalTime:" + (nowTime - loadStartTime) / 1000 + "秒" + Thread.currentThread().getName());
        return isLoading;
    }

    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }
    }

    public void onAdCompleted() {
        if (adListener != null) {
            adListener.onAdCompleted(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }
    }


    public void onTick(long time) {
        if (adListener != null) {
            adListener.onTick(getPlatformName(), getAppKey(), getSubKey(), time, adMedia, getPage());
        }

    }

    public void onAdShouldLaunch() {
        if (adListener != null) {
            adListener.onAdShouldLaunch(getPlatformName(), getAppKey(), getSubKey(), adMedia, getPage());
        }

    }

    public void onResume() {

    }

    public void onPause() {

    }


    public void onDestroy() {

    }

    /**
     * Reported through onAdError with code -1, not through onAdLoadFail.
     */
    private void onAdTimeout() {
        if (adListener != null) {
            adListener.onAdError(getPlatformName(), getAppKey(), getSubKey(), -1, "outTime", adMedia, getPage());
        }
    }


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }


    /**
     * Returns null when no online config has been set.
     */
    private String getPage() {
        if (getConfig() != null) {
            return getConfig().getPage();
        }
        return null;
    }

}
