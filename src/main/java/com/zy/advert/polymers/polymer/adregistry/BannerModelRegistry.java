/*
 * Maps an ad source name to one shared banner model instance. The table is filled once, when the
 * class loads, with only the sources PlatformSwitch reports as enabled. getBannerModel looks
 * models up by that name.
 */
package com.zy.advert.polymers.polymer.adregistry;

import android.text.TextUtils;

import com.zy.advert.admob.ADBannerModelOfMob;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.bird.ADBannerModelOfBird;
import com.zy.advert.fb.ADBannerModelOfFb;
import com.zy.advert.polymers.gdt.ADBannerModelOfGdt;
import com.zy.advert.polymers.ttad.AdBannerOneVOfTT;

import java.util.HashMap;
import java.util.Map;

/**
 * banner广告模型 管理
 */
public class BannerModelRegistry {
    private static final Map<String, ADBannerModels> models = new HashMap<>();

    static {
        // Runs once at class load. A source disabled at that moment stays absent for the rest of
        // the process.
        if (PlatformSwitch.isEnabled("toutiao")) {
            models.put("toutiao", new AdBannerOneVOfTT());
        }
        if (PlatformSwitch.isEnabled("bird")) {
            models.put("bird", new ADBannerModelOfBird());
        }
        if (PlatformSwitch.isEnabled("admob")) {
            models.put("admob", new ADBannerModelOfMob());
        }
        if (PlatformSwitch.isEnabled("gdt")) {
            models.put("gdt", new ADBannerModelOfGdt());
        }
        if (PlatformSwitch.isEnabled("facebook")) {
            models.put("facebook", new ADBannerModelOfFb());
        }
    }

    /**
     * Returns null for a null or empty source, an unknown name, or a platform that was disabled at
     * load. For example, "admob" gives its model only if that switch was on. Every caller gets the
     * same instance.
     */
    public static ADBannerModels getBannerModel(String source) {
        if (!TextUtils.isEmpty(source) && models.containsKey(source)) {
            return models.get(source);
        }
        return null;
    }
}
