/*
 * Shows a GDT splash screen, where loading and showing happen together. showAd builds a SplashAD
 * for the activity and container, and the SDK fills the container itself. Its listener maps
 * presentation to both loaded and shown, dismissal to closed, ticks to the countdown callback, and
 * no-fill to a load failure.
 */
package com.zy.advert.polymers.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.utils.LogUtils;

public class ADSplashModelOfGdt extends ADSplashModels {

    private final String TAG = "zy_gdt splash ";
    private final String TAG1 = "pq_gdt splash ";

    public ADSplashModelOfGdt() {
    }

    @Override
    public boolean isReady() {
        // Readiness is left to the base class's time check, since no ad is fetched ahead of the
        // show.
        return isAvailableTime();
    }

    @Override
    public void loadAd(Activity act) {
        // Only the base-class bookkeeping runs; the SDK request is made in showAd.
        super.loadAd(act);
    }

    @Override
    public void showAd(ViewGroup container) {
        LogUtils.d(TAG + "start show gdt splash");
        cacheContainer(container);
        Activity mActivity = getValidActivity();
        ViewGroup mContainer = getContainer();
        if (mActivity == null || mContainer == null) {
            LogUtils.d(TAG + "activity or container is null");
            return;
        }
        try {
            // onAdStartLoad comes first because constructing the SplashAD is what starts the
            // request; exceptions are reported as show failures with code -3.
            onAdStartLoad();
            new SplashAD(mActivity,mContainer,getAppKey(), getSubKey(), getSplashListener());
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }

    private SplashADListener getSplashListener() {
        return new SplashADListener() {
            @Override
            public void onADDismissed() {
                onAdClosed();
            }

            @Override
            public void onNoAD(AdError error) {
                int errorCode = 0;
                // A null error still reports a failure, with code 0 and "onNoAD" as the message.
                String errorMsg = "onNoAD";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getErrorMsg();
                }
                onAdLoadFail(errorCode,errorMsg);
            }

            @Override
            public void onADPresent() {
                onAdLoad();
                onAdShow();
            }

            @Override
            public void onADClicked() {
                onAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                onTick(millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                LogUtils.d(TAG1+"onADExposure");
            }
        };
    }

}
