/*
 * An immutable bundle of per-request ad options. The Builder collects them with chained setters,
 * and build copies every field into a new ADOnlineConfig, so later changes to the Builder do not
 * reach configs already built. The models read it through the getters; for example, both banner
 * models pick their size from getBannerSize. Object fields such as the splash listener are copied
 * by reference, so a built config shares that object with the caller.
 */
package com.zy.advert.basics.configs;

import com.zy.advert.basics.listener.OnSplashListeners;
import com.zy.advert.basics.utils.Constant;

/**
 * Per-request ad settings, built with Builder and handed to the models through setConfig.
 * Unset values are null, 0 or false, except orientation (1, portrait) and timeOut (5000 ms).
 */
public class ADOnlineConfig {
    private final String page;
    private final ZyBannerSize bannerSize;
    /**
     * 0 when setImageSize was never called, and the same for imageH.
     */
    private final int imageW;
    private final int imageH;
    private final int orientation;
    private final String rewardName;
    private final int rewardAmount;
    private final String userId;
    private final String mediaExtra;
    private final int timeOut;
    private final OnSplashListeners splashListener;

    /**
     * Private, so build() is the only way to create a config.
     */
    private ADOnlineConfig(Builder builder) {
        page = builder.page;
        bannerSize = builder.bannerSize;
        imageW = builder.imageW;
        imageH = builder.imageH;
        orientation = builder.orientation;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        userId = builder.userId;
        mediaExtra = builder.mediaExtra;
        timeOut = builder.timeOut;
        splashListener = builder.splashListener;
    }

    public String getPage() {
        return page;
    }

    /**
     * Null when the builder was given no size.
     */
    public ZyBannerSize getBannerSize() {
        return bannerSize;
    }

    public int getImageW() {
        return imageW;
    }

    public int getImageH() {
        return imageH;
    }

    /**
     * 1 is portrait (Constant.VERTICAL), 0 landscape (Constant.HORIZONTAL).
     */
    public int getOrientation() {
        return orientation;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    /**
     * Splash load timeout in milliseconds.
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Told when a splash is done and the app may go on; null when none was set.
     */
    public OnSplashListeners getSplashListener() {
        return splashListener;
    }

    public static class Builder {
        private String page;
        private int level;
        private ZyBannerSize bannerSize;
        private int imageW;
        private int imageH;
        private int orientation = Constant.VERTICAL;
        private String rewardName;
        private int rewardAmount;
        private String userId;
        private String mediaExtra;
        private int timeOut = 5000;
        private OnSplashListeners splashListener;

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Null is accepted and acts like BANNER_320_50 in both banner models, because they compare
         * only against BANNER_320_100.
         */
        public Builder setBannerSize(ZyBannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        /**
         * Accepted creative size in pixels, e.g. 1080 x 1920 for a portrait full-screen ad.
         */
        public Builder setImageSize(int width, int height) {
            // Both values are stored as given with no check, so a zero or negative size reaches
            // getImageW and getImageH unchanged.
            this.imageW = width;
            this.imageH = height;
            return this;
        }

        /**
         * Any int is stored; only 1 and 0 have a meaning given on getOrientation.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        /**
         * The listener object is kept as it is and shared by every config built from this builder
         * afterwards.
         */
        public Builder setSplashListener(OnSplashListeners splashListener) {
            this.splashListener = splashListener;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs, for example one per page by calling setPage between builds.
         */
        public ADOnlineConfig build() {
            return new ADOnlineConfig(this);
        }
    }
}
