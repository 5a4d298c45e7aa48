/*
 * Drives interstitial ads from the shared model list that AdModelStore holds. prepare attaches
 * config and listeners and returns true when a model is already ready; otherwise it requests the
 * list or a load. showNextAd shows the next ready model after adIndex, and each show failure calls
 * it again to move along the list. An isShowing flag, set when an ad shows and cleared on close,
 * on show failure or on some clicks, makes loadAd refuse while an ad is on screen. Listeners from
 * createAdListener track each event and report show, click, close and the first load success to
 * the ZyAdListener; resume, pause and destroy forward lifecycle calls to the chosen ad.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.listener.ZyAdListener;
import com.zy.advert.basics.models.ADInterstitialModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;

import java.util.ArrayList;

/**
 *  插屏广告
 */
public class InterstitialWrapper  {
    private final String logTag = "zy_interstitial ";
    private final String logPrefix = "zy_";

    /**
     * True from onAdShow until a close, a show failure or a click from one of two named platforms;
     * while it is true, loadAd returns at once.
     */
    private boolean isShowing ;
    /**
     * False after pause or destroy; showNextAd returns early until resume or prepare sets it
     * again.
     */
    private boolean isForeground ;

    /** 是否开始加载*/
    private  boolean loadPending ;

    /**
     * Index of the last model showNextAd tried; -1 makes the next walk start at index 0.
     */
    private int adIndex = -1;

    private ADOnlineConfig config;

    private ZyAdListener listener;

    /**
     * The model chosen for showing; lifecycle calls go to it, and destroy clears it.
     */
    private ADInterstitialModels currentAd;



    public InterstitialWrapper(){

    }


    boolean prepare(Activity activity, ADOnlineConfig config, ZyAdListener adListener){
        // Every flag is reset first, including isShowing, so a new prepare unblocks loadAd even if
        // an earlier close never arrived.
        isShowing = false;
        adIndex = -1;
        loadPending = true;
        isForeground = true;
        this.listener = adListener;

        if(config == null || activity == null){
            LogUtils.d(logTag+" config is null or activity is null");
            return false;
        }
        this.config = config;

        ArrayList<ADInterstitialModels> interList = AdModelStore.getInterstitials();
        if(interList == null || interList.size() <= 0){
            LogUtils.d(logTag+"no inter ad!");
            // A null or empty list means nothing can be ready, so the list is requested and false
            // is returned.
            AdListLoader.getInstance().loadAdList("interstitial");
            return false;
        }

        // When the type is controlled, prepare stops before attaching config or listeners and
        // starts no load.
        boolean close = AdControlChecker.getInstance().isControlled(activity.getApplication(), config, "interstitial");
        if(close){
            LogUtils.d(logTag + "control");
            return false;
        }


        for(ADInterstitialModels model : interList){
            if(model == null){
                continue;
            }
            model.setConfig(config);
        }

        // Stops at the first ready model; models after it get no listener in this pass.
        for(ADInterstitialModels ad : interList){
            if(ad == null){
                continue;
            }

            if(ad.getAdListener() == null){
                ad.setAdListener(createAdListener());
            }

            if(ad.isReady()){
                LogUtils.d(logPrefix+ad.getPlatformName()+" has ad true");
                return true;
            }
        }
        LogUtils.d(logTag+"has ad false");
        // No model is ready, so a load tagged "start" is requested; onAdLoad later reports
        // onLoadSuccess once.
        loadAd("start");
        return false;

    }


    /**
     * 展示下一个
     */
    void showNextAd(){
        final Activity currentActivity = BaseAgent.getCurrentActivity();
        // An early return here leaves adIndex unchanged, so a later call continues from the same
        // place.
        if(!isForeground || currentActivity == null){
            // 需要被展示但是没有页面没有被创建
            LogUtils.d(logTag+"activity is null,"+"isForeground:"+isForeground);
            return;
        }

        ArrayList<ADInterstitialModels> interList = AdModelStore.getInterstitials();
        int interSize = interList.size();
        if(interSize <= 0){
            return;
        }

        // Example: with adIndex -1 and two models where index 0 is not ready, index 0 is skipped
        // and index 1 is shown, leaving adIndex at 1. A later show failure finds no index left,
        // and the method returns with no callback to the listener.
        if(adIndex < interSize){
            for(int i= adIndex+1;i<interSize;i++){
                adIndex++;
                ADInterstitialModels model = interList.get(i);
                if (model == null || !model.isReady()) {
                    continue;
                }
                final String appKey = model.getAppKey();
                String subKey = model.getSubKey();
                final String platform = model.getPlatformName();
                // Models with an empty app or sub key are skipped but still use up their index.
                if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)){
                    continue;
                }

                currentAd = model;

                LogUtils.d(logPrefix+platform+" start inters appKey:"+appKey+" subKey:"+subKey);
                // A listener is attached here too, for models that prepare never reached because
                // it stopped at the first ready one.
                if(currentAd != null){
                    if(currentAd.getAdListener() == null){
                        currentAd.setAdListener(createAdListener());
                    }
                    // showAd is run on the UI thread. The posted task reads currentAd again, so a
                    // destroy before it runs leaves nothing to show.
                    if (!AppUtils.isMainThread()) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(currentAd != null){
                                    currentAd.showAd();
                                }
                            }
                        });
                    }else{
                        currentAd.showAd();
                    }
                    return;
                }


            }
        }


    }


    /**
     * 加载广告
     * @param trigger 触发类型
     */
    void loadAd(String trigger) {
        // Checked first, so while an ad is on screen no load is requested, whatever the trigger.
        if (isShowing) {
            LogUtils.d(logTag + "showAdIng");
            return;
        }


        // Uses the config stored by prepare; a controlled type stops the load silently.
        boolean isClose = AdControlChecker.getInstance().isControlled(config, "interstitial");
        if (isClose) {
            LogUtils.d(logTag + "close load");
            return;
        }


        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            LogUtils.d(logTag + "load interstitial ad is fail ,activity is null");
            return;
        }
        // Each load gets a new listener, which acts on this wrapper's current fields.
        AdModelStore.loadInterstitial(activity, createAdListener(), trigger);

    }

    private OnAdListener createAdListener(){

        return new OnAdListener() {
            @Override
            public void onAdStartLoad(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" start load");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","load",appKey,subKey,page,platform,adMedia);

            }

            @Override
            public void onAdLoad(final String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" inters onAdLoad："+loadPending);
                // Only the first successful load after prepare is reported, with a toast and
                // onLoadSuccess; later loads are only logged and tracked.
                if(loadPending){
                    loadPending = false;
                    if(listener != null){
                        AppUtils.showToast("inters ok");
                        listener.onLoadSuccess();
                    }else{
                        LogUtils.d(logPrefix+"inters:adListener null");
                    }
                }

                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","fetch",appKey,subKey,page,platform,adMedia);
                // After tracking the fetch, another load tagged "success" is requested; the
                // isShowing, control and activity checks in loadAd still apply.
                loadAd("success");
            }

            @Override
            public void onAdLoadFail(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" inters onAdLoadFail，code："+code+" msg："+msg);
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","fail",appKey,subKey,page,platform,adMedia);
                // Each failure requests another load at once, tagged "fail".
                loadAd("fail");

            }

            @Override
            public void onAdShow(String platform, String appKey, String subKey, String adMedia, String page) {
                // From here until a close or show failure, loadAd refuses to load.
                isShowing = true;
                LogUtils.d(logPrefix+platform+" inters onAdShow");
                if(listener != null){
                    listener.onShow();
                }
                AppUtils.showToast(platform+" show");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","show",appKey,subKey,page,platform,adMedia);
            }

            @Override
            public void onAdShowFail(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                // Cleared so that loads can run again, then the next ready model after adIndex is
                // tried.
                isShowing = false;
                LogUtils.d(logPrefix+platform+"inters onAdShowFail，code："+code+" msg："+msg);
                showNextAd();
            }

            @Override
            public void onAdClicked(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" inters onAdClicked");
                if(listener != null){
                    listener.onClick();
                }
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","click",appKey,subKey,page,platform,adMedia);
                // For these two platform names, a click also ends the showing state and requests a
                // load tagged "close", as a close callback would.
                if("vungle".equals(platform) || "toutiao".equals(platform)){
                    isShowing = false;
                    loadAd("close");
                }



            }

            @Override
            public void onAdShouldLaunch(String platform, String appKey, String subKey, String adMedia, String page) {

            }

            @Override
            public void onAdClosed(String platform, String appKey, String subKey, String adMedia, String page) {
                // Cleared before the load at the end of this callback, which would otherwise be
                // refused.
                isShowing  = false;
                LogUtils.d(logPrefix+platform+" inters onAdClosed");

                if(listener != null){
                    listener.onClose();
                }
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"interstitial","close",appKey,subKey,page,platform,adMedia);

                loadAd("close");
            }

            @Override
            public void onAdCompleted(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" inters onAdCompleted");
            }

            @Override
            public void onAdError(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" inters onAdError,code："+code+" msg："+msg);
                String outTime = "outTime";
                // Only the exact message "outTime" triggers a reload; other errors are only
                // logged.
                if(outTime.equals(msg)){
                    loadAd(outTime);
                }
            }

            @Override
            public void onTick(String platform, String appKey, String subKey, long tick, String adMedia, String page) {

            }
        };
    }


    /**
     * 展示恢复
     */
    void resume(){
        // A load tagged "close" is requested before showing is re-enabled; isShowing, control or a
        // missing activity can still block it.
        loadAd("close");
        isForeground = true;
        if(currentAd != null)
            currentAd.onResume();
    }

    /**
     * 展示暂停
     */
    void pause(){
        // Blocks showNextAd until resume or prepare, and forwards the pause to the chosen ad.
        isForeground = false;
        if(currentAd != null)
            currentAd.onPause();
    }

    /**
     * 销毁广告
     */
    void destroy(){
        // Clears the chosen ad, the config and the listener, so no callback reaches the caller
        // until prepare sets a new listener.
        isForeground = false;
        if(currentAd != null){
            currentAd.onDestroy();
            currentAd = null;
        }
        if(config != null){
            config = null;
        }
            if(listener != null){
                listener = null;
        }

    }

}
