package com.zy.advert.basics.models;

/**
 * Base for a rewarded video placement. The reward is reported through onAdCompleted once the
 * video was watched to the end.
 */
public abstract class AdRewardVideoModels extends ADBaseModel {

    /**
     * Shows the video. A failure is reported through onAdShowFail, and the wrapper then tries the
     * next ready model.
     */
    @Override
    public abstract void showAd();

}
