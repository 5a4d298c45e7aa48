/*
 * Maps each source string of the config to one SDK class name. A platform counts as on when
 * AppUtils.hasClass finds that class, so a platform is switched off by leaving its SDK out of the
 * build.
 */
package com.zy.advert.polymers.polymer.adregistry;

import com.zy.advert.basics.utils.AppUtils;

/**
 * 广告平台开关: a platform is on when one class of its SDK is in the app.
 */
public class PlatformSwitch {

    /**
     * @param source platform source name, e.g. "gdt"
     * @return false for unknown sources and for platforms whose SDK is missing
     */
    public static boolean isEnabled(String source) {
        // Needed because a switch on a null String throws NullPointerException.
        if (source == null) {
            return false;
        }
        // Strings are matched exactly with equals, so "GDT" or " gdt" fall to the default and
        // count as off.
        switch (source) {
            case "bird":
                return AppUtils.hasClass("com.bird.angel.SdkAgent");
            case "lam":
                return AppUtils.hasClass("com.lam.video.LamVideo");
            case "gdt":
                return AppUtils.hasClass("com.qq.e.ads.banner.BannerView");
            case "toutiao":
                return AppUtils.hasClass("com.bytedance.sdk.openadsdk.TTAdSdk");
            case "admob":
                return AppUtils.hasClass("com.google.android.gms.ads.AdView");
            case "facebook":
                return AppUtils.hasClass("com.facebook.ads.AdView");
            default:
                return false;
        }
    }
}
