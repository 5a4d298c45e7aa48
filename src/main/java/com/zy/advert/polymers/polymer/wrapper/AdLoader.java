/*
 * Shared static routine that keeps a list of ad models for one ad type topped up with ready ads.
 * loadAds resets the scan counters and asks cacheReady whether enough models are already ready. If
 * not, it picks a strategy from the event name. After a success, close or start event,
 * loadReadyAds walks from the top of the list. After a fail or outTime event, loadFromIndex
 * resumes after the position stored for that ad type. Both paths hand at most one model per call
 * to loadModel, which tracks the load and, for admob off the main thread, posts it to the shared
 * handler.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.models.ADBaseModel;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;

import java.util.ArrayList;

class AdLoader {
    /**
     * Scratch results of the latest cache scan, shared by every ad type. loadAds zeroes both
     * before each scan and copies them into loadFromIndex, so they only hold meaning during a
     * single loadAds call.
     */
    private static int lastIndex = -1;
    private static int readyCount;

    /**
     * Position of the last model visited or loaded for each ad type, starting at -1 so the first
     * resume-from-index pass begins at position 0.
     */
    private static int bannerIndex = -1;
    private static int interstitialIndex = -1;
    private static int rewardedVideoIndex = -1;
    private static int fullscreenVideoIndex = -1;

    /**
     * Any key other than the four known ones gives -1, and setIndex ignores it, so such a type has
     * no remembered position.
     */
    private static int getIndex(String adKey) {
        if ("banner".equals(adKey)) {
            return bannerIndex;
        }

        if ("interstitial".equals(adKey)) {
            return interstitialIndex;
        }

        if ("rewarded_video".equals(adKey)) {
            return rewardedVideoIndex;
        }

        if ("fullscreen_video".equals(adKey)) {
            return fullscreenVideoIndex;
        }

        return -1;
    }

    private static void setIndex(String adKey, int index) {
        if ("banner".equals(adKey)) {
            bannerIndex = index;
            return;
        }

        if ("interstitial".equals(adKey)) {
            interstitialIndex = index;
            return;
        }

        if ("rewarded_video".equals(adKey)) {
            rewardedVideoIndex = index;
            return;
        }

        if ("fullscreen_video".equals(adKey)) {
            fullscreenVideoIndex = index;
        }
    }

    /**
     * Counts ready models in list order and stops at two. It also gives each non-null model the
     * shared listener if it has none yet, so later callbacks reach the caller.
     */
    private static boolean cacheReady(ArrayList<ADBaseModel> adModels, int adSize, String adKey, OnAdListener listener) {
        boolean ready;
        for (ADBaseModel model : adModels) {
            if (model == null) {
                continue;
            }
            if (model.getAdListener() == null) {
                model.setAdListener(listener);
            }
            // Counts only non-null models, so after a full pass lastIndex equals the number of
            // non-null models minus one.
            ++lastIndex;
            ready = model.isReady();
            if (LogUtils.isOpenDebug()) {
                LogUtils.d("zy_" + adKey + " " + model.getPlatformName() + " ready:" + ready);
            }
            if (ready) {
                ++readyCount;
                if (readyCount >= 2) {
                    return true;
                }
            }
        }
        // Fewer than two ready models still counts as cached when every entry is ready. One model
        // that is ready gives 1 == 1, which is true; three models with one ready gives false.
        return adSize == readyCount;
    }

    static void loadAds(Activity context, ArrayList<ADBaseModel> totalList, OnAdListener listener, String event, String adKey) {
        if (listener == null) {
            return;
        }
        int adSize = totalList.size();
        if (adSize <= 0) {
            LogUtils.d("zy_ZyAdManager zy_" + adKey + " is null");
            return;
        }
        // Both counters are static and accumulate in cacheReady, so they must be cleared first or
        // they would carry counts over from the previous ad type.
        lastIndex = -1;
        readyCount = 0;
        // Read before any loading so the log and loadFromIndex see the position left by the
        // previous call.
        int currentIndex = getIndex(adKey);
        if (cacheReady(totalList, adSize, adKey, listener)) {
            LogUtils.d("zy_ZyAdManager cache ok:" + readyCount);
            return;
        }
        logSection("start load ad code");
        LogUtils.d("zy_ZyAdManager load " + adKey + " by " + event + " lastIndex:" + currentIndex);
        // Any event name other than these five starts no load; only the start-of-section line is
        // logged.
        if ("success".equals(event) || "close".equals(event) || "start".equals(event)) {
            loadReadyAds(context, listener, totalList, adKey, event);
            logSection("end load ad code");
        } else if ("fail".equals(event) || "outTime".equals(event)) {
            loadFromIndex(context, listener, totalList, currentIndex, adSize, adKey, lastIndex, readyCount, event);
            logSection("end load ad code");
        }
    }

    private static void logSection(String msg) {
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_--------------------------" + msg + "--------------------------------------------------");
        }
    }

    /**
     * Walks the whole list from the top. It stops once two ready models are seen, skips models
     * still inside their load window, and loads the first model that is neither. The last visited
     * position is stored for the ad type.
     */
    private static void loadReadyAds(Activity context, OnAdListener listener, ArrayList<ADBaseModel> totalList, String adKey, String event) {
        int index = -1, localCount = 0;
        for (ADBaseModel model : totalList) {
            if (model == null) {
                continue;
            }
            // Counts non-null models only, so with nulls in the list the stored index can lag
            // behind the list position.
            ++index;
            setIndex(adKey, index);
            if (model.isReady()) {
                localCount += 1;
                LogUtils.d("zy_ZyAdManager " + model.getPlatformName() + " " + adKey + " ad is readyCount:" + localCount);
                if (localCount >= 2) {
                    LogUtils.d("zy_ZyAdManager " + adKey + " cache ok:" + localCount);
                    return;
                }
            } else if (model.isValidLoading()) {
                LogUtils.d("zy_ZyAdManager " + model.getPlatformName() + " " + adKey + " not time arrival load");
            } else {
                LogUtils.d("zy_ZyAdManager " + model.getPlatformName() + " " + adKey + " load ad by ad event:" + event);
                loadModel(context, listener, model, adKey);
                // Only one load is started per call; the next event continues the chain.
                break;
            }
        }
    }

    /**
     * The lastIndex and readyCount parameters shadow the static fields, so changes here never
     * reach the statics. readyCount starts from cacheReady's count, which is at most one here.
     */
    private static void loadFromIndex(Activity context, OnAdListener listener, ArrayList<ADBaseModel> totalList, int currentIndex, int countAll, String adKey, int lastIndex, int readyCount, String event) {
        LogUtils.d("zy_ZyAdManager lastIndex:" + currentIndex);
        // Example with three models: a stored 2 gives index 3, which equals the size, so loading
        // stops and 2 is kept; a stored -1 gives index 0, so the loop starts at the top.
        int index = currentIndex + 1;
        if (index == countAll) {
            setIndex(adKey, currentIndex);
            LogUtils.d("zy_ZyAdManager last ad ,stop loading " + adKey);
            return;
        }
        if (index > countAll) {
            LogUtils.d("zy_ZyAdManager beyond ad index,reset index,stop loading " + adKey);
            setIndex(adKey, 0);
            return;
        }
        // When only the final slot remains and its model is already ready, the position wraps to 0
        // for the next round instead of loading.
        if (index == countAll - 1) {
            ADBaseModel lastModel = totalList.get(index);
            boolean ready = lastModel.isReady;
            if (ready) {
                setIndex(adKey, 0);
                LogUtils.d("zy_ZyAdManager last ad is ready,stop loading " + adKey);
                return;
            }
        }
        for (int i = index; i < countAll; i++) {
            ADBaseModel model = totalList.get(i);
            if (model == null) {
                continue;
            }
            if (model.getAdListener() == null) {
                model.setAdListener(listener);
            }
            if (model.isReady()) {
                // The model at the lastIndex left by the cache scan is not counted again here.
                if (i != lastIndex) {
                    readyCount += 1;
                    LogUtils.d("zy_ZyAdManager " + adKey + " readyCount:" + readyCount);
                    if (readyCount >= 2) {
                        return;
                    }
                }
            } else if (model.isValidLoading()) {
                LogUtils.d("zy_ZyAdManager " + model.getPlatformName() + " " + adKey + " not time arrival load");
            } else {
                setIndex(adKey, i);
                LogUtils.d("zy_ZyAdManager " + model.getPlatformName() + " " + adKey + " current index " + i + " by " + event);
                loadModel(context, listener, model, adKey);
                break;
            }
        }
    }

    /**
     * Starts a load on one model. Models lacking either key are dropped without tracking or
     * loading.
     */
    private static void loadModel(Activity context, OnAdListener listener, ADBaseModel model, String adKey) {
        if (model == null) {
            return;
        }
        String appKey, subKey, platName;
        appKey = model.getAppKey();
        subKey = model.getSubKey();
        platName = model.getPlatformName();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)) {
            return;
        }
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_" + platName + " start load " + adKey + " appKey:" + appKey + " subKey:" + subKey);
        }
        if (model.getAdListener() == null) {
            model.setAdListener(listener);
        }
        // Starts the model's load-time check before the request, so the load window seen by
        // isValidLoading covers this load.
        model.startCheckLoadTime();
        // Every platform except lam reports a load event with the model's page and media.
        if (!"lam".equals(model.getPlatformName())) {
            TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), adKey, "load",
                    appKey, subKey, AdModelStore.getModelPage(model), platName, AdModelStore.getModelMedia(model));
        }
        // admob loads have to run on the main thread
        if ("admob".equals(model.getPlatformName()) && !AppUtils.isMainThread()) {
            postLoad(context, model);
        } else {
            model.loadAd(context);
        }
    }

    /**
     * If posting throws, the error is printed and this load never runs.
     */
    private static void postLoad(final Activity context, final ADBaseModel model) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                model.loadAd(context);
            }
        };
        try {
            BaseAgent.HANDLER.post(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
