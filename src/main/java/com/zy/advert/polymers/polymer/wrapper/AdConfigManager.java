/*
 * Decrypts a configuration string, parses it with Gson into a ZyConfigBean and, on a success code,
 * stores it, may cache the raw string, applies its country data and then starts the ad platforms.
 * init turns the calling thread into a Looper thread and runs four steps in order: handleConfig,
 * the GDPR check (which either shows a consent dialog or registers each configured ad with
 * AdDataStore), AdControlLoader.fetch, and Looper.loop. State is shared through static fields on
 * Constant and through AdModelStore. The decryption key is derived from AdRequestParams' common
 * sign, which fetchConfig clears once it has used it.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigAdBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigDataBean;
import com.zy.advert.basics.configs.adconfigbean.ZyConfigIpBean;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.util.DataDecryptor;
import com.zy.advert.polymers.polymer.util.Md5Utils;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;
import com.zy.advert.polymers.polymer.ui.GdprManager;

import java.util.ArrayList;

/**
 * 功能描述:广告配置管理器
 */
public class AdConfigManager {
    /**
     * Eager singleton, created when the class loads; the private constructor prevents other
     * instances.
     */
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    private AdConfigManager() {
    }

    /**
     * Looper.prepare throws if the calling thread already has a Looper, so init can run only once
     * per thread and not on the main thread. Looper.loop then keeps this thread handling messages
     * and does not return until the looper is quit.
     */
    void init(String config, boolean isCache, InitCallBack callBack) {
        Looper.prepare();
        // 使用公共签名解密配置数据
        handleConfig(config, AdRequestParams.getInstance().getCommonSign(), isCache, callBack);

        // Runs after handleConfig so that initAdPlatforms reads the ad list that applyConfig has
        // just placed in AdModelStore.
        checkAndInit(callBack);

        AdControlLoader.getInstance().fetch();
        Looper.loop();
    }

    /**
     * 检查状态(GDPR)处理
     */
    private void checkAndInit(InitCallBack callBack) {
        // The dialog is shown only when consent is required and no saved consent state loads. In
        // that case the callback goes to the dialog and initAdPlatforms is not called here.
        if (GdprManager.getInstance().needsGdprConsent()
                && !GdprManager.getInstance().loadGdprState(BaseAgent.getApplication())) {
            GdprManager.getInstance().showDialog(callBack);
        } else {
            initAdPlatforms();
        }
    }

    /**
     * 处理配置
     */
    private void handleConfig(String config, String sign, boolean isCache, InitCallBack callBack) {
        // 参数判断
        if (TextUtils.isEmpty(config)) {
            // An empty config returns early without touching configInitState and without calling
            // the callback.
            LogUtils.d("zy_config fail");
            return;
        }
        // 解析数据
        ZyConfigBean configBean = fetchConfig(config, sign);

        // A null bean, from a decrypt or JSON failure, also leaves configInitState unchanged and
        // gives no callback.
        if (configBean == null) {
            LogUtils.d("zy_config is null");
            return;
        }
        String msg = configBean.getMsg();
        String code = configBean.getCode();
        LogUtils.d("zy_config onComplete,code:" + code + " msg:" + msg);

        // code状态
        if (!Constant.RESPOND_OK_CODE.equals(code)) {
            // Only a response with a non-OK code marks the config as failed; the earlier early
            // returns leave the flag as it was.
            Constant.configInitState = false;
        }
        // 缓存
        if (Constant.RESPOND_OK_CODE.equals(code) && isCache) {
            // The raw, still-encrypted string is cached, and only when the code is OK, so a cached
            // copy can later be passed back through this same decrypt path.
            Cache.getInstance(BaseAgent.getApplication()).put(Constant.CONFIG_KEY, config);
        }
        // 初始化操作
        if (Constant.RESPOND_OK_CODE.equals(code)) {
            // Old models are cleared before the new bean is applied, so entries from an earlier
            // config do not remain. initSuccess fires only after applyConfig has finished.
            AdModelStore.clearAll();
            Constant.configInitState = true;
            // 应用配置
            applyConfig(configBean);
            if (callBack != null) {
                callBack.initSuccess();
            }
        }
    }

    /**
     * 解析出configBean
     */
    private ZyConfigBean fetchConfig(String config, String sign) {
        // The key is derived in two steps. signStr is the given sign or, if that is empty,
        // MD5(channel + USER_ID + appKey). The DES key is then MD5(signStr + appKey). Any
        // exception from hashing, decrypting or parsing makes this method return null.
        ZyConfigBean configBean = null;
        try {
            String signStr = TextUtils.isEmpty(sign)
                    ? Md5Utils.md5(Constant.channel + Constant.USER_ID + Constant.appKey)
                    : sign;
            String desKey = Md5Utils.md5(signStr + Constant.appKey);
            // The common sign is cleared once the key is derived, so the next getCommonSign
            // recomputes it from the current USER_ID.
            AdRequestParams.getInstance().clearCommonSign();

            String result = DataDecryptor.decrypt(desKey, config);
            // 转换成对象
            Gson gson = new Gson();
            configBean = gson.fromJson(result, ZyConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configBean;
    }

    /**
     * 初始化广告平台
     */
    public void initAdPlatforms() {
        // Returns at once if Constant.isInitAdPlatform is already set; this method never sets that
        // flag itself.
        if (Constant.isInitAdPlatform) {
            return;
        }
        ArrayList<ZyConfigAdBean> list = AdModelStore.getAdInfoList();
        if (list == null || list.size() <= 0) {
            return;
        }

        // Without a current activity the method returns and does not retry; a later call is needed
        // to register the ads.
        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            return;
        }

        for (ZyConfigAdBean configAd : list) {
            if (configAd == null) {
                continue;
            }
            // Each non-null entry is registered against the same activity; null entries are
            // skipped.
            AdDataStore.getInstance().addAdConfig(activity, configAd);
        }
    }

    /**
     * 应用配置
     */
    private static void applyConfig(ZyConfigBean bean) {
        // The bean is stored even when its data is null. The country handling and the splash
        // preload run only when data is present.
        if (bean == null) {
            return;
        }
        // 设置配置
        AdModelStore.setConfigBean(bean);
        ZyConfigDataBean data = bean.getData();
        if (data == null) {
            return;
        }
        // 应用配置数据
        applyConfigData(data);

        AdModelStore.preloadSplash(data);
    }

    /**
     * 应用配置
     */
    private static void applyConfigData(ZyConfigDataBean dataBean) {
        // 国家数据处理
        ZyConfigIpBean ipBean = dataBean.getAd_ip();
        if (ipBean != null) {
            // Only the exact string "1" sets isEuropeanUnion to true. Any other value leaves the
            // flag as it was and never resets it to false.
            String isEuropean = ipBean.getEu();
            // The country code is stored and saved even when it is null.
            Constant.pCode = ipBean.getCountryCode();
            saveCountryCode();

            // 国家欧盟处理
            if ("1".equals(isEuropean)) {
                Constant.isEuropeanUnion = true;
            }
        }
    }

    /**
     * 保存国家码
     */
    private static void saveCountryCode() {
        Application application = BaseAgent.getApplication();
        // The flag is set before trackAppLaunch is called, so launch tracking happens at most once
        // per process however many configs are applied.
        if (!Constant.trackLaunchState && application != null) {
            Constant.trackLaunchState = true;
            TrackingAgent.getInstance().trackAppLaunch(application);
        }
        if (application != null) {
            Cache.getInstance(application).put(Constant.P_CODE_KEY, Constant.pCode);
        }
    }
}
