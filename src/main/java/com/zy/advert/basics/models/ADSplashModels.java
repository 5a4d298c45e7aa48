/*
 * Base for splash ad models. loadAd here only records the activity weakly for getValidActivity,
 * and the container is held weakly as in banners. isAvailableTime says whether a splash may still
 * be shown, judged from the time stored in Constant.startSplashTime.
 */
package com.zy.advert.basics.models;

import android.app.Activity;
import android.view.ViewGroup;

import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.utils.Constant;

import java.lang.ref.WeakReference;

public abstract class ADSplashModels extends ADBaseModel {

    protected OnAdListener splashListener;
    protected WeakReference<ViewGroup> containerRef;

    @Override
    public void loadAd(Activity activity) {
        // Drops any earlier reference before storing the new one, so each load uses the activity
        // passed last.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setAdListener(OnAdListener adListener) {
        super.setAdListener(adListener);
        splashListener = adListener;
    }

    public void cacheContainer(ViewGroup container) {
        if (containerRef != null) {
            containerRef.clear();
            containerRef = null;
        }
        containerRef = new WeakReference<>(container);
    }

    public ViewGroup getContainer() {
        if (containerRef != null) {
            return containerRef.get();
        }
        return null;
    }


    public boolean isAvailableTime() {
        final long nowTime = System.currentTimeMillis();
        // Example: startSplashTime 1000 ms and now 6500 ms gives 5500 > 5000, so false. If
        // startSplashTime was never set (0), the elapsed value is the full epoch time and the
        // result is false.
        return (nowTime - Constant.startSplashTime) <= 5000;
    }

    public abstract void showAd(ViewGroup container);


}
