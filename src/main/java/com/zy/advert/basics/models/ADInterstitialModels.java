package com.zy.advert.basics.models;

/**
 * Base for a full-screen ad placement: interstitials and full-screen videos. The wrappers call
 * showAd on the ready model, which shows the ad over the current activity.
 */
public abstract class ADInterstitialModels extends ADBaseModel {

    /**
     * Shows the ad. A failure is reported through onAdShowFail, and the wrapper then tries the
     * next ready model.
     */
    @Override
    public abstract void showAd();

}
