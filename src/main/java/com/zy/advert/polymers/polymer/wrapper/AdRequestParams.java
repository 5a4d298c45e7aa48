/*
 * Builds the request parameter maps for three kinds of request: init, launch (config fetch) and
 * per-ad-type requests. Each map starts with a copy of one shared base map (appKey, source 1,
 * channel, SDK version) and adds an MD5 sign of channel + some value + appKey. The signs and the
 * device model are cached in fields. AdConfigManager clears the common sign after it derives its
 * key. buildLaunchParams sets Constant.USER_ID, which the common sign is computed from.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.PkgConfig;
import com.zy.advert.polymers.polymer.util.DeviceInfo;
import com.zy.advert.polymers.polymer.util.DeviceModelUtils;
import com.zy.advert.polymers.polymer.util.Md5Utils;
import com.zy.advert.polymers.polymer.util.NetworkUtils;

import java.util.HashMap;

/**
 * 功能描述: 构建请求数据
 */
public class AdRequestParams {
    // 签名
    private String commonSign;
    private String deviceModel;
    private String modelSign;
    // 各类型签名
    private String bannerKey, interstitialKey, rewardedVideoKey, fullscreenVideoKey;

    // 单例
    private static final AdRequestParams INSTANCE = new AdRequestParams();

    private AdRequestParams() {
    }

    public static AdRequestParams getInstance() {
        return INSTANCE;
    }

    /**
     * Built on first use from the Constant values at that moment; later changes to appKey or
     * channel are not picked up. Callers copy it with putAll rather than receiving it.
     */
    private HashMap<String, Object> baseParams;

    /**
     * 初始化参数
     */
    HashMap<String, Object> buildInitParams() {
        // The capacity of 6 leaves room for the 4 base entries plus model and sign.
        HashMap<String, Object> params = new HashMap<>(6);
        params.putAll(getBaseParams());
        params.put("model", getDeviceModel());
        params.put("sign", getModelSign());
        return params;
    }

    /**
     * 拉取配置参数
     */
    HashMap<String, Object> buildLaunchParams(Context context, String ip) {
        HashMap<String, Object> params = new HashMap<>(11);
        params.putAll(getBaseParams());
        params.put("ipAddress", ip);
        // The value is 0 when connected and 1 otherwise.
        params.put("network", NetworkUtils.isConnected(context) ? 0 : 1);
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        // USER_ID is assigned before getCommonSign runs at the end, so a freshly computed sign
        // includes this IMEI. A sign already cached keeps its earlier value until clearCommonSign
        // is called.
        Constant.USER_ID = DeviceInfo.getImei(context);
        params.put("imei", Constant.USER_ID);
        params.put("model", getDeviceModel());
        params.put("mac", DeviceInfo.getMacAddress(context));
        params.put("sign", getCommonSign());
        return params;
    }

    /**
     * 构建广告参数
     */
    HashMap<String, Object> buildAdParams(String adType) {
        HashMap<String, Object> params = new HashMap<>(6);
        params.putAll(getBaseParams());
        params.put("adType", adType);
        params.put("sign", getAdSign(adType));
        return params;
    }

    /**
     * 获取基础参数
     *
     * @return params
     */
    private HashMap<String, Object> getBaseParams() {
        if (baseParams != null) {
            return baseParams;
        }
        baseParams = new HashMap<>(4);
        baseParams.put("appKey", Constant.appKey);
        baseParams.put("source", 1);
        baseParams.put("channel", Constant.channel);
        baseParams.put("sdkv", PkgConfig.SDK_VERSION);
        return baseParams;
    }

    /**
     * 获取设备型号
     */
    private String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceModelUtils.getModel();
        }
        return deviceModel;
    }

    /**
     * 公共签名
     */
    String getCommonSign() {
        // Recomputes only when the field is null or empty; otherwise the cached value is returned.
        if (TextUtils.isEmpty(commonSign)) {
            commonSign = Md5Utils.md5(Constant.channel + Constant.USER_ID + Constant.appKey);
        }
        return commonSign;
    }

    /**
     * 清除公共签名
     */
    void clearCommonSign() {
        commonSign = null;
    }

    /**
     * 获取型号的签名
     */
    String getModelSign() {
        if (TextUtils.isEmpty(modelSign)) {
            // The model sign is MD5(channel + device model + appKey); the model is fetched once
            // and reused.
            modelSign = Md5Utils.md5(Constant.channel + getDeviceModel() + Constant.appKey);
        }
        return modelSign;
    }

    /**
     * 获取对应的广告签名
     */
    String getAdSign(String adType) {
        // For "banner", the sign is MD5(channel + "banner" + appKey) and is stored in bannerKey
        // for reuse. Types outside the four known ones are rehashed on every call, because
        // setAdKey ignores them.
        String sign = getAdKey(adType);
        if (TextUtils.isEmpty(sign)) {
            sign = Md5Utils.md5(Constant.channel + adType + Constant.appKey);
            setAdKey(adType, sign);
        }
        return sign;
    }

    private String getAdKey(String adForm) {
        String key = null;
        // A switch on a null String throws NullPointerException, so adType must not be null here
        // or in setAdKey.
        switch (adForm) {
            case "banner":
                key = bannerKey;
                break;
            case "interstitial":
                key = interstitialKey;
                break;
            case "rewarded_video":
                key = rewardedVideoKey;
                break;
            case "fullscreen_video":
                key = fullscreenVideoKey;
                break;
            default:
                break;
        }
        return key;
    }

    private void setAdKey(String adForm, String key) {
        switch (adForm) {
            case "banner":
                bannerKey = key;
                break;
            case "interstitial":
                interstitialKey = key;
                break;
            case "rewarded_video":
                rewardedVideoKey = key;
                break;
            case "fullscreen_video":
                fullscreenVideoKey = key;
                break;
            default:
                break;
        }
    }
}
