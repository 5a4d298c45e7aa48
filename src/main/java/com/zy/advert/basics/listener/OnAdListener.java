/*
 * Receives every ad event with the same context arguments first, so one implementation can route
 * events from all platforms and placements. The load failure, show failure and onAdError callbacks
 * add a code and a msg, and onTick adds the time left; the rest carry only the context.
 */
package com.zy.advert.basics.listener;

/**
 * Events of one model's ad, as ADBaseModel forwards them. Every callback names the platform, the
 * app key and placement id (subKey), the ad media and the page of the online config.
 */
public interface OnAdListener {
    void onAdStartLoad(String platformName, String appKey, String subKey, String adMedia, String page);

    void onAdLoad(String platformName, String appKey, String subKey, String adMedia, String page);

    /**
     * The Facebook banner passes the SDK's error code and message here, or 0 and an empty message
     * when it gets no error object.
     */
    void onAdLoadFail(String platformName, String appKey, String subKey, int code, String msg, String adMedia, String page);

    void onAdShow(String platformName, String appKey, String subKey, String adMedia, String page);

    /**
     * The banner models send code -1 with msg "unReady" when no ad is loaded, and -3 with the
     * exception message when attaching the view throws.
     */
    void onAdShowFail(String platformName, String appKey, String subKey, int code, String msg, String adMedia, String page);

    void onAdClicked(String platformName, String appKey, String subKey, String adMedia, String page);

    /**
     * A splash is done and the app may go on.
     */
    void onAdShouldLaunch(String platformName, String appKey, String subKey, String adMedia, String page);

    void onAdClosed(String platformName, String appKey, String subKey, String adMedia, String page);

    /**
     * A video was watched to the end.
     */
    void onAdCompleted(String platformName, String appKey, String subKey, String adMedia, String page);

    /**
     * A load got no answer within 10 seconds: code -1, msg "outTime".
     */
    void onAdError(String platformName, String appKey, String subKey, int code, String msg, String adMedia, String page);

    /**
     * Countdown of a splash; time is what is left.
     */
    void onTick(String platformName, String appKey, String subKey, long time, String adMedia, String page);
}
