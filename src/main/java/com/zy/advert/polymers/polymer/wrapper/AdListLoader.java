/*
 * Downloads the server's ad list for one ad type, decrypts and parses it, then hands the entries
 * to AdDataStore on the main thread and triggers the matching ad loader. The ad type string
 * travels as the HTTP tag and comes back in onSuccess or onFailure on the request thread. A
 * successful body is cached, still encrypted, under a per-type key. A failed request falls back to
 * that cached body, which goes through the same parse path without being cached again.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.adconfigbean.ZyAdBean;
import com.zy.advert.basics.configs.adconfigbean.ZyAdListBean;
import com.zy.advert.basics.configs.adconfigbean.ZyAdListDataBean;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.PolymerManager;
import com.zy.advert.polymers.polymer.util.DataDecryptor;
import com.zy.advert.polymers.polymer.util.Md5Utils;
import com.zy.advert.polymers.polymer.util.ServerHost;
import com.zy.advert.polymers.polymer.http.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告列表加载器：通过 HTTP POST 从服务器拉取广告列表，
 * 并将加密的响应解析、解密后存入 AdDataStore。
 */
public class AdListLoader implements HttpRequester.RequestCallback {

    private static final AdListLoader instance = new AdListLoader();

    public static AdListLoader getInstance() {
        return instance;
    }

    private AdListLoader() {
    }

    public void loadAdList(String adType) {
        HashMap<String, Object> params = AdRequestParams.getInstance().buildAdParams(adType);
        // The list is always fetched by POST on a new thread, with type-specific parameters built
        // by AdRequestParams.
        HttpRequester.requestAsync(ServerHost.getAdListUrl(), params,
                HttpRequester.HttpMethod.POST, adType, this);
    }

    // ==================================================================
    // HttpRequester.RequestCallback
    // ==================================================================

    @Override
    public void onSuccess(String responseBody, Object tag) {
        LogUtils.d("zy_adList onComplete:");
        Application context = BaseAgent.getApplication();
        // tag is the ad type string given to loadAdList. Without an Application nothing can be
        // cached or stored, so the response is dropped.
        if (tag == null || context == null) {
            return;
        }
        String adType = (String) tag;
        if (!TextUtils.isEmpty(adType)) {
            parseAndStoreAds(context, adType, responseBody, true);
        }
    }

    @Override
    public void onFailure(Object tag) {
        LogUtils.d("zy_adList onFault");
        Application context = BaseAgent.getApplication();
        if (tag == null || context == null) {
            return;
        }
        String adType = (String) tag;
        // This reads the last body that a successful parse cached. If there is none,
        // parseAndStoreAds stops at its empty check.
        String encryptedBody = Cache.getInstance(context).get(getCacheKey(adType));
        parseAndStoreAds(context, adType, encryptedBody, false);
    }

    // ==================================================================
    // 内部处理
    // ==================================================================

    private void parseAndStoreAds(Context context, final String adType, String encryptedBody,
                                  boolean saveToCache) {
        if (TextUtils.isEmpty(encryptedBody)) {
            return;
        }

        String sign = AdRequestParams.getInstance().getAdSign(adType);
        // The decryption key is the MD5 of the type's sign followed by the type name. For sign "s"
        // and type "banner", the string "sbanner" is hashed.
        String desKey = Md5Utils.md5(sign + adType);
        ZyAdListBean adListBean = null;
        try {
            String adInfoJson = DataDecryptor.decrypt(desKey, encryptedBody);
            adListBean = new Gson().fromJson(adInfoJson, ZyAdListBean.class);
        } catch (Exception e) {
            // Any decryption or JSON failure is only printed. adListBean stays null, so nothing is
            // stored.
            e.printStackTrace();
        }

        if (adListBean == null) {
            return;
        }
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_adList onComplete " + adType + " code:" + adListBean.getCode()
                    + " msg:" + adListBean.getMsg());
        }
        // The constant is on the left of equals, so a response with a null code also stops here.
        if (!Constant.RESPOND_OK_CODE.equals(adListBean.getCode())) {
            return;
        }

        ZyAdListDataBean dataBean = adListBean.getData();
        if (dataBean == null) {
            if (LogUtils.isOpenDebug()) {
                LogUtils.d("zy_adList onComplete " + adType + ": no ad!");
            }
            return;
        }

        final ArrayList<ZyAdBean> adInfoList = dataBean.getAdinfo();
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_adList " + adType + " size:" + (adInfoList != null ? adInfoList.size() : 0));
        }
        // An empty list returns before caching, so an empty answer never replaces an earlier
        // cached list.
        if (adInfoList == null || adInfoList.size() <= 0) {
            return;
        }

        if (saveToCache) {
            String cacheKey = getCacheKey(adType);
            // The body is cached exactly as received, still encrypted, and only after it decrypted
            // to at least one ad.
            Cache.getInstance(context).put(cacheKey, encryptedBody);
        }

        // The models are built and started on the main thread; this HTTP thread then ends.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AdDataStore.getInstance().saveAds(adInfoList, adType);
                notifyAdStarted(adType);
            }
        });
    }

    /**
     * Unknown ad types get a null key.
     */
    private String getCacheKey(String adType) {
        switch (adType) {
            case "banner":
                return "bannerKey";
            case "interstitial":
                return "intersKey";
            case "fullscreen_video":
                return "intersVideoKey";
            case "rewarded_video":
                return "rewardsVideoKey";
            default:
                return null;
        }
    }

    /**
     * Each loader is started with the reason "start". Banner uses requestLoad while the other
     * types use loadAd, and unknown types start nothing.
     */
    private void notifyAdStarted(String adType) {
        switch (adType) {
            case "banner":
                PolymerManager.getInstance().getPolymerHub().getBanner().requestLoad("start");
                break;
            case "fullscreen_video":
                PolymerManager.getInstance().getPolymerHub().getFullScreenVideo().loadAd("start");
                break;
            case "interstitial":
                PolymerManager.getInstance().getPolymerHub().getInterstitial().loadAd("start");
                break;
            case "rewarded_video":
                PolymerManager.getInstance().getPolymerHub().getVideo().loadAd("start");
                break;
        }
    }
}
