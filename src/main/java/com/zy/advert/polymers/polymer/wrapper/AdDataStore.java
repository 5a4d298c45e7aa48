/*
 * Turns the server's ad entries into per-network ad models and stores them in AdModelStore, and
 * starts the networks that need an app key up front. addAdConfig handles one config entry and sets
 * Constant.isInitAdPlatform. addAds and saveAds both feed storeModels, which sorts the entries,
 * picks a model class by ad type and source, fills it from the entry and stores it. Banner and
 * full-screen models come from registries, while interstitial, rewarded-video and splash models
 * are built here. Sources switched off in PlatformSwitch are skipped on both paths.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.zy.advert.basics.configs.adconfigbean.ZyAdBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigAdBean;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.models.ADBaseModel;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.bird.ADInterstitialModelOfBird;
import com.zy.advert.bird.ADRewardVideoModelOfBird;
import com.zy.advert.bird.ADSplashModelOfBird;
import com.zy.advert.bird.config.BirdAdHolder;
import com.zy.advert.lam.ADInterstitialModelOfLam;
import com.zy.advert.lam.ADRewardVideoModelOfLam;
import com.zy.advert.lam.config.LamAdHolder;
import com.zy.advert.polymers.gdt.ADInterstitialModelOfGdt;
import com.zy.advert.polymers.gdt.ADRewardsVideoModelOfGdt;
import com.zy.advert.polymers.gdt.ADSplashModelOfGdt;
import com.zy.advert.polymers.polymer.adregistry.BannerModelRegistry;
import com.zy.advert.polymers.polymer.adregistry.InterstitialModelRegistry;
import com.zy.advert.polymers.polymer.adregistry.PlatformSwitch;
import com.zy.advert.polymers.ttad.ADRewardVideoModelOfTT;
import com.zy.advert.polymers.ttad.ADSplashModelOfTT;
import com.zy.advert.polymers.ttad.AdIntersOneOfTT;
import com.zy.advert.polymers.ttad.config.TTAdManagerHolder;

import java.util.ArrayList;

/**
 * Turns the server's entries into ad models: addAdConfig starts a network from the config,
 * addAds and saveAds build one model per ad placement and put it in AdModelStore.
 */
public class AdDataStore {
    private static final AdDataStore instance = new AdDataStore();

    public static AdDataStore getInstance() {
        return instance;
    }

    private AdDataStore() {
    }

    /**
     * Initialises the network the entry names with the entry's app key. Only bird, lam (domestic
     * builds only) and toutiao need it; the others start with their first load.
     */
    void addAdConfig(Activity activity, ZyConfigAdBean configAd) {
        String source = configAd.getSource();
        String appKey = configAd.getAppKey();
        // A disabled source skips the switch, and so does a source this switch does not name. The
        // flag below is set either way.
        if (PlatformSwitch.isEnabled(source)) {
            switch (source) {
                case "bird":
                    BirdAdHolder.getInstance().init(appKey);
                    break;
                case "lam":
                    // lam is set up only when AppUtils.checkDomestic reports a domestic build;
                    // otherwise its entry does nothing.
                    if (AppUtils.checkDomestic()) {
                        LamAdHolder.getInstance().init(appKey);
                    }
                    break;
                case "toutiao":
                    // The holder is created through getInstance with the activity and the app key.
                    // The returned instance is not kept here.
                    TTAdManagerHolder.getInstance(activity, appKey);
                    break;
                default:
                    break;
            }
        }
        // Set after every entry, including skipped ones, so the flag records that a config entry
        // was handled rather than that a network started.
        Constant.isInitAdPlatform = true;
    }

    /**
     * The config's own list (its splash ads).
     */
    void addAds(ArrayList<ZyAdBean> adList, String adType) {
        // Same path as saveAds. The two names only tell apart where the list came from.
        storeModels(adList, adType);
    }

    /**
     * A list fetched by AdListLoader for one ad type.
     */
    void saveAds(ArrayList<ZyAdBean> adList, String adType) {
        storeModels(adList, adType);
    }

    /**
     * Sorts the entries by order, highest first, and adds one model per entry in that order.
     * Entries whose network has no model for this ad type, or whose SDK is missing, are skipped.
     * Models are built on the calling thread, which must have a looper (see ADBaseModel).
     */
    private void storeModels(ArrayList<ZyAdBean> adList, String adType) {
        // A null list or an empty adType stores nothing. An empty list gets through but adds no
        // models.
        if (adList == null || TextUtils.isEmpty(adType)) {
            return;
        }
        // The caller's list is sorted in place, so the caller sees the new order too. Orders 1, 5,
        // 3 become 5, 3, 1, and the model for 5 reaches AdModelStore first.
        AppUtils.sortAdMaxToMin(adList);
        for (ZyAdBean bean : adList) {
            // Null entries and disabled sources are dropped before the switch, so every model
            // built below belongs to a source PlatformSwitch accepts.
            if (bean == null || !PlatformSwitch.isEnabled(bean.getSource())) {
                continue;
            }
            String source = bean.getSource();
            // An adType other than these five adds nothing.
            switch (adType) {
                case "banner":
                    // The registries return null for a source with no banner or full-screen model.
                    // fill logs that case and returns false, so nothing is stored.
                    ADBannerModels banner = BannerModelRegistry.getBannerModel(source);
                    if (fill(banner, bean, adType)) AdModelStore.addBanner(banner);
                    break;
                case "fullscreen_video":
                    // Full-screen video reuses the interstitial registry and model type but goes
                    // to its own list in AdModelStore.
                    ADInterstitialModels fullScreen = InterstitialModelRegistry.getInterstitialModel(source);
                    if (fill(fullScreen, bean, adType)) AdModelStore.addFullScreen(fullScreen);
                    break;
                case "interstitial":
                    ADInterstitialModels interstitial = newInterstitial(source);
                    if (fill(interstitial, bean, adType)) AdModelStore.addInterstitial(interstitial);
                    break;
                case "rewarded_video":
                    AdRewardVideoModels video = newRewardVideo(source);
                    if (fill(video, bean, adType)) AdModelStore.addRewardVideo(video);
                    break;
                case "splash":
                    // newSplash has no lam case, so lam splash entries get a null model, which
                    // fill logs and skips.
                    ADSplashModels splash = newSplash(source);
                    if (fill(splash, bean, adType)) AdModelStore.addSplash(splash);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the entry's keys onto the model; false when there is no model.
     */
    private boolean fill(ADBaseModel model, ZyAdBean bean, String adType) {
        if (model == null) {
            LogUtils.d("zy_" + bean.getSource() + " has no " + adType + " model");
            return false;
        }
        // The entry's values are copied as they are, so null keys pass through to the model.
        model.setAppKey(bean.getAppKey());
        model.setSubKey(bean.getSubKey());
        model.setPlatformName(bean.getSource());
        model.setAdMedia(bean.getAdMedia());
        model.setAdType(adType);
        // A missing order becomes priority 0.
        model.setPriority(bean.getOrder() != null ? bean.getOrder() : 0);
        return true;
    }

    private ADInterstitialModels newInterstitial(String source) {
        // A source not listed here returns null, which fill then logs as having no model.
        switch (source) {
            case "bird":
                return new ADInterstitialModelOfBird();
            case "lam":
                return new ADInterstitialModelOfLam();
            case "gdt":
                return new ADInterstitialModelOfGdt();
            case "toutiao":
                return new AdIntersOneOfTT();
            default:
                return null;
        }
    }

    private AdRewardVideoModels newRewardVideo(String source) {
        switch (source) {
            case "bird":
                return new ADRewardVideoModelOfBird();
            case "lam":
                return new ADRewardVideoModelOfLam();
            case "gdt":
                return new ADRewardsVideoModelOfGdt();
            case "toutiao":
                return new ADRewardVideoModelOfTT();
            default:
                return null;
        }
    }

    private ADSplashModels newSplash(String source) {
        switch (source) {
            case "bird":
                return new ADSplashModelOfBird();
            case "gdt":
                return new ADSplashModelOfGdt();
            case "toutiao":
                return new ADSplashModelOfTT();
            default:
                return null;
        }
    }
}
