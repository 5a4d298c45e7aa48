/*
 * Works like the banner registry, but for interstitial models: the table is filled once at class
 * load. Only "toutiao" is registered, and only when PlatformSwitch enables it, so any other source
 * yields null.
 */
package com.zy.advert.polymers.polymer.adregistry;

import android.text.TextUtils;

import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.polymers.ttad.AdFullInterstitialModelOfTT;

import java.util.HashMap;
import java.util.Map;

/**
 * 全屏广告模型管理
 */

public class InterstitialModelRegistry {
    private static final Map<String, ADInterstitialModels> models = new HashMap<>();

    static {
        if (PlatformSwitch.isEnabled("toutiao")) {
            models.put("toutiao", new AdFullInterstitialModelOfTT());
        }
    }

    /**
     * Returns null for empty, unknown or disabled sources; otherwise returns the one shared model.
     */
    public static ADInterstitialModels getInterstitialModel(String source) {
        if (!TextUtils.isEmpty(source) && models.containsKey(source)) {
            return models.get(source);
        }
        return null;
    }
}
