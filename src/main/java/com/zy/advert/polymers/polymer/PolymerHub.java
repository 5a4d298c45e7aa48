/*
 * Holds one reward-video, interstitial, full-screen-video, banner and splash wrapper for the whole
 * process. Each getter returns the same object on every call, so all callers share one wrapper per
 * ad type. The hub is created lazily and thread-safely through the nested holder class.
 */
package com.zy.advert.polymers.polymer;

import com.zy.advert.polymers.polymer.wrapper.BannerWrapper;
import com.zy.advert.polymers.polymer.wrapper.FullScreenVideoWrapper;
import com.zy.advert.polymers.polymer.wrapper.InterstitialWrapper;
import com.zy.advert.polymers.polymer.wrapper.RewardVideoWrapper;
import com.zy.advert.polymers.polymer.wrapper.SplashWrapper;

/**
 * store different data models for usage
 */

public class PolymerHub {
    /**
     * Final and created with the hub, so its getter always returns this same wrapper.
     */
    private final RewardVideoWrapper videoWrapper = new RewardVideoWrapper();
    private final InterstitialWrapper interstitialWrapper = new InterstitialWrapper();
    private final FullScreenVideoWrapper fullScreenVideoWrapper = new FullScreenVideoWrapper();
    private final BannerWrapper bannerWrapper = new BannerWrapper();
    private final SplashWrapper splashWrapper = new SplashWrapper();

    /**
     * The holder class is loaded, and the hub built, only on the first getInstance call. Class
     * initialization runs once, even with concurrent callers.
     */
    private static class SingletonHolder{
        private static PolymerHub instance = new PolymerHub();
    }

    private PolymerHub() {
    }

    public static PolymerHub getInstance() {
        return SingletonHolder.instance;
    }

    public RewardVideoWrapper getVideo() {
        return videoWrapper;
    }

    public InterstitialWrapper getInterstitial() {
        return interstitialWrapper;
    }

    public FullScreenVideoWrapper getFullScreenVideo() {
        return fullScreenVideoWrapper;
    }

    public BannerWrapper getBanner() {
        return bannerWrapper;
    }

    public SplashWrapper getSplash() {
        return splashWrapper;
    }
}
