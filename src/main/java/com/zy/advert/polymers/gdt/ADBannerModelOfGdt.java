/*
 * Shows a GDT banner in a caller's container. loadAd builds one BannerView per model with a
 * 30-second refresh and reuses it on later loads. The listener turns SDK events into the
 * base-class load, show, click and close callbacks and sets isReady, which showAd clears once the
 * view is attached.
 */
package com.zy.advert.polymers.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;

public class ADBannerModelOfGdt extends ADBannerModels {

    private BannerView adView;
    private final String TAG = "zy_gdt banner ";

    /**
     * Set by showAd, which has already reported the show, so the SDK's next exposure is not
     * counted twice. A new ad from a refresh clears it, so later exposures each report a show.
     */
    private boolean isShowFirst;

    public ADBannerModelOfGdt() {
    }

    @Override
    public boolean isReady() {
        // A ready flag without a view counts as not ready, and the flag is cleared.
        if(isReady&&adView==null){
            isReady=false;
        }
        return isReady;
    }

    @Override
    public void loadAd(Activity act) {
        super.loadAd(act);
        Activity mActivity = getValidActivity();
        if (mActivity == null) {
            LogUtils.d(TAG+"activity is null");
            return;
        }
        // The view and its listener are set up once; later loads reuse the same view.
        if (adView == null) {
            adView = new BannerView(mActivity, ADSize.BANNER, getAppKey(), getSubKey());
            adView.setRefresh(30);//设置自动刷新
            adView.setADListener(getAdGdtListener());
        }
        try {
            adView.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        if (!isReady()) {
            onAdShowFail(-1,"unReady");
            return;
        }
        try {
            isShowFirst=true;
            // With a null container nothing is shown, and isReady stays true.
            if(container!=null){
                onAdShow();
                isReady = false;
                // A view that still has a parent cannot be added to another, so it is detached
                // first; the container is emptied so only the banner remains.
                AppUtils.removeParentView(adView);
                container.removeAllViews();
                container.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }

    private BannerADListener getAdGdtListener(){
        return new BannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                isReady = false;
                int errorCode = 0;
                String errorMsg = "";
                if (error != null) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getErrorMsg();
                }
                onAdLoadFail(errorCode,errorMsg);
            }

            @Override
            public void onADReceiv() {
                isReady = true;
                isShowFirst=false;
                onAdLoad();
            }

            @Override
            public void onADExposure() {
                // Example: showAd sets the flag and reports a show, and the first exposure only
                // clears the flag. After a refresh, onADReceiv clears it too, so that ad's
                // exposure reports a show.
                if(isShowFirst){
                    isShowFirst=false;
                }else{
                    onAdShow();
                }
            }

            @Override
            public void onADClosed() {
                onAdClosed();
            }

            @Override
            public void onADClicked() {
                onAdClicked();
            }

            @Override
            public void onADLeftApplication() {
                if(LogUtils.isOpenDebug())LogUtils.d(TAG+"onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                if(LogUtils.isOpenDebug())LogUtils.d(TAG+"onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                if(LogUtils.isOpenDebug())LogUtils.d(TAG+"onADCloseOverlay");
            }
        };
    }
}
