/*
 * Base for banner ad models: the listener is also kept in bannerAdListener for subclasses, and the
 * container view is held only weakly so it can be collected once its screen is gone.
 */
package com.zy.advert.basics.models;

import android.view.ViewGroup;

import com.zy.advert.basics.listener.OnAdListener;

import java.lang.ref.WeakReference;

public abstract class ADBannerModels extends ADBaseModel {


    protected OnAdListener bannerAdListener;
    private WeakReference<ViewGroup> containerRef;

    @Override
    public void setAdListener(OnAdListener adListener) {
        super.setAdListener(adListener);
        bannerAdListener = adListener;
    }

    public void cacheContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
    }

    /**
     * Returns null if cacheContainer was never called or the view has been collected.
     */
    public ViewGroup getContainer() {
        if (containerRef != null) {
            return containerRef.get();
        }
        return null;
    }


    public abstract void showAd(ViewGroup container);

}
