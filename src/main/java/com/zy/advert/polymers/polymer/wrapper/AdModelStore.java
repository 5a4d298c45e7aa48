/*
 * Static store of ad models per ad type (rewarded, interstitial, banner, splash and full-screen),
 * plus the current config bean. Models are registered through the add methods. Interstitial and
 * rewarded models whose platform name matches a literal are also grouped by type in a shared map
 * in Constant. Each load method copies its list into a fresh ADBaseModel list and hands it to
 * AdLoader with a type string and the caller's position. Getters return the live lists, and
 * clearAll empties all five lists but leaves the config bean and the shared map as they are.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;

import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.adconfigbean.ZyAdBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigAdBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigDataBean;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.models.ADBaseModel;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is static with no synchronization, so every caller shares the same lists.
 */
public class AdModelStore {
    // 广告配置
    private static ZyConfigBean configBean;
    // 激励广告列表
    private static ArrayList<AdRewardVideoModels> rewardVideoList = new ArrayList<>();
    // 插屏广告列表
    private static ArrayList<ADInterstitialModels> interstitialList = new ArrayList<>();
    // banner广告列表
    private static ArrayList<ADBannerModels> bannerList = new ArrayList<>();
    // 开屏广告列表
    private static ArrayList<ADSplashModels> splashList = new ArrayList<>();
    // 全屏插屏广告列表
    private static ArrayList<ADInterstitialModels> fullScreenList = new ArrayList<>();

    /**
     * 设置广告配置
     */
    static void setConfigBean(ZyConfigBean configBean) {
        // Replaces the held config; getAdInfoList reads from whatever was set last.
        AdModelStore.configBean = configBean;
    }

    /**
     * 返回 广告列表
     */
    static ArrayList<ZyConfigAdBean> getAdInfoList() {
        // Returns null when no config was set or the config has no data section.
        if (configBean == null) return null;
        ZyConfigDataBean dataBean = configBean.getData();
        if (dataBean != null) {
            return dataBean.getAdinfo();
        }
        return null;
    }

    /**
     * 处理开屏广告配置
     */
    static void preloadSplash(ZyConfigDataBean dataBean) {
        // 开屏广告
        ArrayList<ZyAdBean> splashList = dataBean.getSplash();
        // A null list is skipped and an empty one returns early. The local name shadows the static
        // splashList, so these entries go to AdDataStore under "splash" and are not added to the
        // static list.
        if (splashList != null) {
            if (splashList.size() <= 0) return;
            AdDataStore.getInstance().addAds(splashList, "splash");
        }
    }

    /**
     * 设置插屏广告
     */
    static void addInterstitial(ADInterstitialModels interstitial) {
        // Registration in the shared map comes first, so a model with the matching platform ends
        // up in both the map and this list.
        addUnityPlacement(interstitial, "interstitial");
        interstitialList.add(interstitial);
    }

    /**
     * 设置激励广告
     */
    static void addRewardVideo(AdRewardVideoModels video) {
        addUnityPlacement(video, "rewarded_video");
        rewardVideoList.add(video);
    }

    /**
     * 设置banner广告
     */
    static void addBanner(ADBannerModels banner) {
        // Banner, splash and full-screen models are not registered in the shared placement map.
        bannerList.add(banner);
    }

    /**
     * 设置开屏广告
     */
    static void addSplash(ADSplashModels splash) {
        splashList.add(splash);
    }

    /**
     * 设置全屏插屏广告
     */
    static void addFullScreen(ADInterstitialModels fullInter) {
        fullScreenList.add(fullInter);
    }

    /**
     * 返回插屏列表
     */
    static ArrayList<ADInterstitialModels> getInterstitials() {
        // This is the live list, so changes made by a caller change the store.
        return interstitialList;
    }

    /**
     * 返回激励列表
     */
    static ArrayList<AdRewardVideoModels> getRewardVideos() {
        return rewardVideoList;
    }

    /**
     * 返回Banner列表
     */
    static ArrayList<ADBannerModels> getBanners() {
        return bannerList;
    }

    /**
     * 返回Splash列表
     */
    static ArrayList<ADSplashModels> getSplashes() {
        return splashList;
    }

    /**
     * 返回全屏插屏广告列表
     */
    static ArrayList<ADInterstitialModels> getFullScreens() {
        return fullScreenList;
    }

    /**
     * 请求加载插屏广告
     */
    static void loadInterstitial(Activity activity, OnAdListener listener, String position) {
        // With no interstitial models it only logs, and the listener receives no callback.
        if (interstitialList.size() <= 0) {
            LogUtils.d("zy_AdManager interstitial ad is null");
            return;
        }
        // The copy gives AdLoader the ADBaseModel list type it takes, and later additions do not
        // reach it.
        ArrayList<ADBaseModel> models = new ArrayList<>(interstitialList.size());
        models.addAll(interstitialList);
        // 夹带广告加载的位置
        AdLoader.loadAds(activity, models, listener, position, "interstitial");
    }

    /**
     * 请求加载激励广告
     */
    static void loadRewardVideo(Activity activity, OnAdListener listener, String position) {
        int adSize = rewardVideoList.size();
        // Same path as interstitials, with the model count logged before loading.
        if (adSize <= 0) {
            LogUtils.d("zy_AdManager no video ad");
            return;
        }
        LogUtils.d("zy_AdManager video size:" + adSize);
        ArrayList<ADBaseModel> models = new ArrayList<>(rewardVideoList.size());
        models.addAll(rewardVideoList);
        AdLoader.loadAds(activity, models, listener, position, "rewarded_video");
    }

    /**
     * 请求加载全屏插屏广告
     */
    static void loadFullScreen(Activity activity, OnAdListener listener, String position) {
        if (fullScreenList.size() <= 0) {
            LogUtils.d("zy_AdManager no fullInterScreen ad");
            return;
        }
        // An empty full-screen list returns before AdLoader is called, as for interstitials.
        ArrayList<ADBaseModel> models = new ArrayList<>(fullScreenList.size());
        models.addAll(fullScreenList);
        // 夹带广告加载的位置
        AdLoader.loadAds(activity, models, listener, position, "fullscreen_video");
    }

    /**
     * 请求加载banner广告
     */
    static void loadBanner(Activity activity, OnAdListener listener, String position) {
        LogUtils.d("zy_banner start load");
        // There is no empty check here, so an empty banner list is still passed to loadAds.
        ArrayList<ADBaseModel> models = new ArrayList<>(bannerList.size());
        models.addAll(bannerList);
        AdLoader.loadAds(activity, models, listener, position, "banner");
    }

    /**
     * unity广告
     */
    private static void addUnityPlacement(ADBaseModel adBaseModel, String type) {
        // Only models whose platform name equals this literal are recorded; all others are
        // ignored.
        if (("unity").equals(adBaseModel.getPlatformName())) {
            if (Constant.unityPlacementIdList == null) {
                // The shared map is created lazily on the first matching model.
                Constant.unityPlacementIdList = new HashMap<>();
            }
            ArrayList<ADBaseModel> models = null;
            // Lists build up across calls and clearAll does not empty them. For example, two
            // interstitial models of this platform give a list of two under "interstitial".
            if (Constant.unityPlacementIdList.containsKey(type)) {
                models = Constant.unityPlacementIdList.get(type);
            }
            if (models == null) {
                models = new ArrayList<>(1);
            }
            models.add(adBaseModel);
            // When the list already existed, this put maps the key to the same list again.
            Constant.unityPlacementIdList.put(type, models);
        }
    }

    /**
     * 清除广告列表
     */
    static void clearAll() {
        // Only the five lists are emptied; configBean and Constant.unityPlacementIdList keep their
        // contents.
        rewardVideoList.clear();
        interstitialList.clear();
        bannerList.clear();
        fullScreenList.clear();
        splashList.clear();
    }

    /**
     * 返回广告的投放位置
     */
    static String getModelPage(ADBaseModel adBaseModel) {
        // Returns null when the model or its online config is null.
        if (adBaseModel != null) {
            ADOnlineConfig onlineConfig = adBaseModel.getConfig();
            if (onlineConfig != null) {
                return onlineConfig.getPage();
            }
        }
        return null;
    }

    /**
     * 返回广告的投放媒体
     */
    static String getModelMedia(ADBaseModel adBaseModel) {
        if (adBaseModel != null) {
            // Returns null only for a null model; otherwise whatever the model reports, which may
            // itself be null.
            return adBaseModel.getAdMedia();
        }
        return null;
    }
}
