/*
 * Carries the server's on/off switch for each ad type. The outer class holds ad_ctrl, and the
 * nested static class ZyAdControlInfo holds one string per ad type. The field names, underscores
 * included, match the JSON keys so that Gson can fill them.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * Control data: which ad types the server has closed.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyControlDataBean {
    /**
     * Null when the reply has no ad_ctrl key.
     */
    private ZyAdControlInfo ad_ctrl;

    public ZyAdControlInfo getAd_ctrl() {
        return ad_ctrl;
    }

    /**
     * One value per ad type. "1" means that type is closed: it is neither shown nor loaded. Any
     * other value, null included, leaves it open.
     */
    public static class ZyAdControlInfo {
        private String banner;
        private String interstitial;
        private String rewarded_video;
        private String fullscreen_video;

        public String getBanner() {
            return banner;
        }

        public String getInterstitial() {
            return interstitial;
        }

        public String getRewarded_video() {
            return rewarded_video;
        }

        public String getFullscreen_video() {
            return fullscreen_video;
        }
    }
}
