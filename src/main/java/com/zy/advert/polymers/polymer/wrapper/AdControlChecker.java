/*
 * Decides whether the server's control info has switched an ad type off. Each call reads the
 * current info from AdControlLoader, so the answer changes as that info changes. The singleton
 * keeps no state, and both overloads end in the same lookup.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Application;

import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.adconfigbean.ZyControlDataBean;
import com.zy.advert.basics.utils.LogUtils;

/**
 * 广告控制检查: an ad type the server's control info marks "1" is closed, so it is neither loaded
 * nor shown.
 */
public class AdControlChecker {
    private static final AdControlChecker instance = new AdControlChecker();

    public static AdControlChecker getInstance() {
        return instance;
    }

    private AdControlChecker() {
    }

    /**
     * The check made before showing. The application is not needed: the control info is read
     * through AdControlLoader, which falls back to the cache of the recorded application.
     */
    boolean isControlled(Application application, ADOnlineConfig config, String adType) {
        return isControlled(config, adType);
    }

    /**
     * @param config may be null; only its page is logged
     * @param adType "banner", "interstitial", "rewarded_video" or "fullscreen_video"
     * @return true when that ad type is closed; false without control info or for other types
     */
    boolean isControlled(ADOnlineConfig config, String adType) {
        ZyControlDataBean.ZyAdControlInfo info = AdControlLoader.getInstance().getAdControlInfo();
        // With no control info every type stays open. A null adType is screened out here because a
        // switch on a null String throws.
        if (info == null || adType == null) {
            return false;
        }
        String state;
        switch (adType) {
            case "banner":
                state = info.getBanner();
                break;
            case "interstitial":
                state = info.getInterstitial();
                break;
            case "rewarded_video":
                state = info.getRewarded_video();
                break;
            case "fullscreen_video":
                state = info.getFullscreen_video();
                break;
            default:
                state = null;
                break;
        }
        // Only the exact string "1" closes a type. "0", null or " 1" leave it open, and so does
        // any adType outside the four cases.
        boolean closed = "1".equals(state);
        if (closed) {
            // Logging is the only effect of config, so a null config is fine here.
            LogUtils.d("zy_control " + adType + " closed, page:" + (config != null ? config.getPage() : null));
        }
        return closed;
    }
}
