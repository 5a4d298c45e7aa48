/*
 * Wraps the lam interstitial video as an interstitial model. loadAd first initializes the SDK
 * through LamAdHolder; once it is initialized, loadAd asks the SDK whether a video is ready.
 * showAd plays the video with the resolved orientation and forwards playback events to the
 * base-class callbacks. The isReady field is set by the load callbacks and by polling isReady(),
 * and cleared on show or on playback failure.
 */
package com.zy.advert.lam;

import android.app.Activity;

import com.lam.listener.OnPlayListenner;
import com.lam.listener.OnReadyListenner;
import com.lam.video.LamVideo;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.lam.config.LamAdHolder;

public class ADInterstitialModelOfLam extends ADInterstitialModels {

    /**
     * Playback finish maps to completed, the download action to a click, and closing the detail
     * view to closed.
     */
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
                isReady=false;
                onAdShowFail(-1,msg);
            }
        };
    }

    /**
     * Set when isReady() finds a playable video, so that showAd reports start-load and load before
     * the show; it is cleared once reported.
     */
    private boolean wasReady;
    @Override
    public boolean isReady() {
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
        // A first call only starts initialization and loads nothing; the load happens on a later
        // call, once isInit() is true.
        if(!LamAdHolder.getInstance().isInit()){
            if(getValidActivity()!=null){
                LamAdHolder.getInstance().init(getAppKey());
            }
        }else{
            LamVideo.inReady(new OnReadyListenner() {
                @Override
                public void onIsReady() {
                    onAdStartLoad();
                    ADInterstitialModelOfLam.this.isReady=true;
                    onAdLoad();
                }

                @Override
                public void onNotReady(String message) {
                    onAdStartLoad();
                    ADInterstitialModelOfLam.this.isReady=false;
                    onAdLoadFail(-1,message);
                }
            });
        }
    }

    @Override
    public void showAd() {
        // Reads the field rather than isReady(), so it reflects the last load callback or poll;
        // not ready gives code -1.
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

            onAdShow();
            isReady=false;
            Activity mActivity = getValidActivity();
            // The holder turns the setting into a landscape flag; any exception here, including
            // one from the SDK play call, is reported as a show failure with code -3.
            LamVideo.playInterstitialVideo(LamAdHolder.getInstance().getOrientation(mActivity,orientation),createPlayListener());
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }
}
