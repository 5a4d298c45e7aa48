/*
 * Wraps the lam rewarded video as a reward model, with the same load, poll and show flow as the
 * lam interstitial plus a permission gate. isReady() reports false unless the app passes a
 * domestic check and PermissionManager confirms permissions; only then does it poll the SDK.
 * Playback events map to the base-class completed, clicked, closed and show-failure callbacks.
 */
package com.zy.advert.lam;

import android.app.Activity;
import android.app.Application;

import com.lam.listener.OnPlayListenner;
import com.lam.listener.OnReadyListenner;
import com.lam.video.LamVideo;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.lam.config.LamAdHolder;
import com.zy.domestic.PermissionManager;

public class ADRewardVideoModelOfLam extends AdRewardVideoModels {

    private OnPlayListenner createPlayListener(){
        return new OnPlayListenner() {
            @Override
            public void onPlayFinish() {
                 onAdCompleted();
            }

            @Override
            public void onDownloadAction() {
                onAdClicked();
            }

            @Override
            public void onVideoDetailClose() {
                 onAdClosed();
            }

            @Override
            public void onPlayFail(String msg) {
                onAdShowFail(-3,msg);
            }
        };
    }

    /**
     * Set when a poll finds a playable video; showAd then reports start-load and load before the
     * show, and clears it.
     */
    private boolean wasReady;
    @Override
    public boolean isReady() {
        // The permission check runs only when an application exists and AppUtils.checkDomestic()
        // is true. In every other case havePermission stays false and the method returns false
        // without asking the SDK.
        boolean havePermission=false;
        Application application=BaseAgent.getApplication();
        if(application!=null&& AppUtils.checkDomestic()){
            havePermission= PermissionManager.checkPermissions(application,null);
            LogUtils.d("zy_video lam permission:"+false);
        }
        if(!havePermission){
            isReady=false;
            return isReady;
        }

        try {
            isReady= LamVideo.isCanPlay();
        } catch (Exception e) {
            e.printStackTrace();
            isReady=false;
        }
        if(isReady){
            wasReady=true;
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity act) {
        super.loadAd(act);
        // Until the holder reports initialized, this call only starts initialization; a later call
        // asks the SDK for readiness.
        if(!LamAdHolder.getInstance().isInit()){
            if(getValidActivity()!=null){
                LamAdHolder.getInstance().init(getAppKey());
            }
        }else{
            LamVideo.inReady(new OnReadyListenner() {
                @Override
                public void onIsReady() {
                    ADRewardVideoModelOfLam.this.onAdStartLoad();
                    ADRewardVideoModelOfLam.this.isReady=true;
                    ADRewardVideoModelOfLam.this.onAdLoad();
                }

                @Override
                public void onNotReady(String message) {
                    // A not-ready answer is reported as a load failure with code -1.
                    onAdStartLoad();
                    ADRewardVideoModelOfLam.this.isReady=false;
                    onAdLoadFail(-1,"unKnow");
                }
            });
        }

    }

    @Override
    public void showAd() {
        if(!isReady){
            onAdShowFail(-1,"un ready");
            return;
        }

        int orientation=Constant.VERTICAL;
        try {
            if(getConfig()!=null){
                orientation=getConfig().getOrientation();
            }

            if(wasReady){
                wasReady=false;
                onAdStartLoad();
                onAdLoad();
            }

            // The ready flag is cleared before playing, so a second showAd without a new load or
            // poll fails with "un ready".
            isReady=false;
            onAdShow();

            Activity validAct= getValidActivity();

            LamVideo.playStimulateVideo(LamAdHolder.getInstance().getOrientation(validAct,orientation),createPlayListener());
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }
}
