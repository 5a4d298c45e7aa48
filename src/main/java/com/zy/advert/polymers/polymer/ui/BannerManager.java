/*
 * Provides stateless singleton helpers for a banner flow. They check the activity and config,
 * start a list download when there are no banner models, attach the config and listener to each
 * model, pick the next ready model after a cursor, and show it on the main thread. The caller owns
 * the ad list and the cursor; these methods only read the list and update the models in it.
 * isNoBanner has a side effect: an empty list starts an asynchronous list request through
 * AdListLoader, and its result later triggers banner loading again.
 */
package com.zy.advert.polymers.polymer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.wrapper.AdListLoader;

import java.util.ArrayList;

/**
 * Banner 广告管理器：封装 Banner 的加载、展示和监听逻辑。
 */
public class BannerManager {

    private final static BannerManager instance = new BannerManager();

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return instance;
    }

    // ==================================================================
    // Condition checks
    // ==================================================================

    public boolean checkPreconditions(Activity activity, ADOnlineConfig onlineConfig) {
        if (onlineConfig == null) {
            LogUtils.d("BannerManager_config null");
            return true;
        }
        if (activity == null || activity.isFinishing()) {
            LogUtils.d("BannerManager_activity null");
            return true;
        }
        return false;
    }

    public boolean isNoBanner(ArrayList<ADBannerModels> ads) {
        if (ads == null || ads.size() <= 0) {
            LogUtils.d("BannerManager_no banner ad!");
            // Every call with an empty or null list fires a new request. Repeated calls are not
            // merged into one.
            AdListLoader.getInstance().loadAdList("banner");
            return true;
        }
        return false;
    }

    // ==================================================================
    // Ad list management
    // ==================================================================

    public void bindConfigAndListener(ArrayList<ADBannerModels> ads, ADOnlineConfig onlineConfig,
                                      OnAdListener listener) {
        // ads must be non-null. The config is overwritten on every model, but a listener is set
        // only where none exists, so the first listener attached to a model stays.
        for (ADBannerModels banner : ads) {
            if (banner != null) {
                banner.setConfig(onlineConfig);
                if (banner.getAdListener() == null) {
                    banner.setAdListener(listener);
                }
            }
        }
    }

    public boolean hasReadyBanner(ArrayList<ADBannerModels> ads) {
        // ads must be non-null. Null entries are skipped, and the method returns true at the first
        // ready model.
        for (ADBannerModels banner : ads) {
            if (banner == null) {
                continue;
            }
            if (banner.isReady()) {
                if (LogUtils.isOpenDebug()) {
                    LogUtils.d("BannerManager_" + banner.getPlatformName() + " ad ready!");
                }
                return true;
            }
        }
        return false;
    }

    public int getBannerCount(ArrayList<ADBannerModels> ads) {
        return ads != null ? ads.size() : 0;
    }

    /**
     * The scan runs from cursor + 1 to the end with no wrap-around. A cursor of -1 starts at index
     * 0, and with 3 ads and cursor 2 the result is null.
     */
    public ADBannerModels findNextReady(ArrayList<ADBannerModels> ads, int cursor) {
        int len = ads.size();
        for (int i = cursor + 1; i < len; i++) {
            ADBannerModels banner = ads.get(i);
            if (banner != null && banner.isReady()) {
                String appId = banner.getAppKey();
                String placementId = banner.getSubKey();
                String adName = banner.getPlatformName();
                // A ready model is still skipped when its app key, sub key or platform name is
                // empty.
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)
                        && !TextUtils.isEmpty(adName)) {
                    LogUtils.d("BannerManager_show " + adName + " " + appId + " " + placementId);
                    return banner;
                }
            }
        }
        return null;
    }

    // ==================================================================
    // Display
    // ==================================================================

    public void showBanner(final ADBannerModels banner, final ViewGroup container) {
        // The view work runs directly on the main thread. Other threads post it to
        // BaseAgent.HANDLER, so the banner appears later, and a failed post is only printed.
        if (AppUtils.isMainThread()) {
            container.setVisibility(View.VISIBLE);
            banner.showAd(container);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                    banner.showAd(container);
                }
            };
            try {
                BaseAgent.HANDLER.post(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
