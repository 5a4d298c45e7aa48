/*
 * Loads and shows a GDT interstitial. Each loadAd builds a new InterstitialAD for the current
 * activity, app key and sub key. It attaches a listener that sets isReady on receipt and forwards
 * SDK events to the base-class load, show, click and close callbacks. showAd needs a prior
 * successful receive; readiness is cleared on show, open and exposure.
 */
package com.zy.advert.polymers.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.LogUtils;

public class ADInterstitialModelOfGdt extends ADInterstitialModels {
    private final String TAG="zy_gdt interstitial ";
    /**
     * Prefix for the debug-only logs of SDK events that have no base-class callback.
     */
    private final String TAG1="pq_gdt interstitial ";
    private InterstitialAD interstitialAD;

    public ADInterstitialModelOfGdt() {
    }

    @Override
    public boolean isReady() {
        // Without an instance nothing can be shown, whatever the flag says.
        return interstitialAD==null?false:isReady;
    }

    @Override
    public void loadAd(Activity act) {
        super.loadAd(act);
        Activity mActivity = getValidActivity();
        if (mActivity == null) {
            LogUtils.d(TAG+"activity is null");
            return;
        }
        LogUtils.d(TAG+"load,appKey:"+getAppKey()+" subKey:"+getSubKey());

        // A new instance per load means a show always uses the ad from the most recent load.
        if(interstitialAD!=null){
            interstitialAD=null;
        }
        interstitialAD = new InterstitialAD(mActivity, getAppKey(), getSubKey());
        interstitialAD.setADListener(getGdtAdListener());
        try {
            interstitialAD.loadAD();
        } catch (Exception e) {
            // A failing loadAD is only printed; no load failure is reported here.
            e.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        if(!isReady()){
            LogUtils.d(TAG+"un ready");
            onAdShowFail(-1,"un ready");
            return;
        }
        try {
            // Cleared before showing, so a repeat call fails with "un ready" until another load;
            // an exception from show gives code -3.
            isReady=false;
            LogUtils.d(TAG+"show gdt interstitial");
            interstitialAD.show();
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }

    private InterstitialADListener getGdtAdListener() {
        return new InterstitialADListener() {
            @Override
            public void onADReceive() {
                ADInterstitialModelOfGdt.this.isReady = true;
                onAdLoad();
            }

            @Override
            public void onNoAD(AdError error) {
                isReady = false;
                // A null error is reported as code 0 with an empty message.
                int errorCode = 0;
                String errorMsg = "";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getErrorMsg();
                }
                onAdLoadFail(errorCode, errorMsg);
            }

            @Override
            public void onADOpened() {
                isReady=false;
                if(LogUtils.isOpenDebug())LogUtils.d(TAG1+"onADOpened");
            }

            @Override
            public void onADExposure() {
                isReady=false;
                onAdShow();
            }

            @Override
            public void onADClicked() {
                onAdClicked();
            }

            @Override
            public void onADLeftApplication() {
                if(LogUtils.isOpenDebug())LogUtils.d(TAG1+"onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                onAdClosed();
            }
        };
    }
}
