/*
 * Drives full-screen video ads for one caller, using the shared model list that AdModelStore
 * holds. prepare attaches the config and callback listeners to that list and returns true when a
 * model is already ready. Otherwise it requests the list or starts a load. showNextAd walks the
 * list from the position kept in adIndex and shows the first ready model whose keys are both set;
 * each show failure calls it again, and it reports onClose once the list runs out. The listeners
 * from createAdListener track every event, pass show, click, close and the first load success to
 * the ZyAdListener, and request new loads after success, failure, close and timeouts. resume,
 * pause and destroy pass lifecycle calls to the chosen ad and gate showNextAd through
 * isForeground.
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
 * 全屏视频广告
 */
public class FullScreenVideoWrapper{
    private final String logTag = "zy_fullScreenVideo ";
    private final String logPrefix = "zy_ ";

    /**
     * False between pause or destroy and the next prepare or resume; while it is false, showNextAd
     * returns without doing anything.
     */
    private  boolean isForeground;
    /**
     * Set by prepare so that only the first onAdLoad after it calls onLoadSuccess; later
     * successful loads stay silent toward the caller.
     */
    private boolean loadPending;
    private ADOnlineConfig config;
    /**
     * Index in the model list of the last model showNextAd tried; -1 means the next walk starts at
     * index 0.
     */
    private int adIndex = -1;
    private ZyAdListener listener;
    /**
     * The model most recently chosen for showing; resume, pause and destroy are forwarded to it,
     * and destroy clears it.
     */
    private ADInterstitialModels currentAd;


    public FullScreenVideoWrapper(){
    }

    /**
     * 准备广告
     * @param activity  activity
     * @param adConfig  广告配置
     * @param listener  监听
     */
     boolean prepare(Activity activity, ADOnlineConfig adConfig, ZyAdListener listener){
        // State is reset before the null check, so the listener is stored even when prepare
        // returns false because an argument is missing.
        adIndex = -1;
        isForeground = true ;
        loadPending = true;
        this.listener = listener;
        if(adConfig == null || activity == null){
            LogUtils.d(logTag+"config or activity is null");
            return false;
        }
        config = adConfig;
        ArrayList<ADInterstitialModels> fullList = AdModelStore.getFullScreens();
        if(fullList == null || fullList.size() <= 0){
            LogUtils.d(logTag+"no ad");
            // With a null or empty list nothing can be ready, so the ad list is requested and the
            // caller gets false.
            AdListLoader.getInstance().loadAdList("fullscreen_video");
           return false;
        }

         // Checked before any model is touched; when the type is controlled, no config or listener
         // is attached and no load starts.
         boolean close = AdControlChecker.getInstance().isControlled(activity.getApplication(), config, "fullscreen_video");
         if (close) {
            LogUtils.d("zy_inter video control");
           return false;
        }

        // Every model gets the current config before the next loop checks readiness.
        for(ADInterstitialModels adInterstitialModels : fullList){
            if(adInterstitialModels == null){
                continue;
            }
            adInterstitialModels.setConfig(config);
        }


        for(ADInterstitialModels inter : fullList){
            if(inter == null){
                continue;
            }

            // A listener that is already set is kept, so only models without one get a listener
            // bound to this wrapper.
            if(inter.getAdListener() == null){
                inter.setAdListener(createAdListener());
            }

            // Returns at the first ready model; models after it are not visited in this pass and
            // get no listener here.
            if(inter.isReady()){
                LogUtils.d(logTag+"ad ready");
                return true;
            }
        }
         LogUtils.d(logTag+"no ad ready");
         // Nothing is ready, so a load tagged "start" is requested; its result arrives later
         // through onAdLoad, which reports onLoadSuccess while loadPending holds.
         loadAd("start");
         return false;
    }


    /**
     * 展示下一个
     */
     void showNextAd(){
         // Returning here while paused, or with no current activity, leaves adIndex unchanged, so
         // a later call resumes at the same position.
         Activity currentActivity = BaseAgent.getCurrentActivity();
        if(!isForeground || currentActivity == null){

            LogUtils.d(logTag+"activity is null,"+"isForeground:"+isForeground);
            return;
        }
        ArrayList<ADInterstitialModels> fullList = AdModelStore.getFullScreens();
        int fullSize = fullList.size();
        if(fullSize <= 0){
           LogUtils.d(logTag + "no ad!");
            return;
        }

        // Example: with adIndex -1 and three models, the loop tries indexes 0, 1 and 2, and
        // adIndex moves with i. If index 1 shows and later fails, the next call starts at 2. Once
        // index 2 has been passed the loop is empty, and the method falls through to onClose.
        if(adIndex < fullSize){
            for(int i = adIndex + 1;i < fullSize;i++ ){
                adIndex++;
                ADInterstitialModels model = fullList.get(i);
                if (model == null || !model.isReady()) {
                    continue;
                }
                final String appKey = model.getAppKey();
                String subKey = model.getSubKey();
                final String platform = model.getPlatformName();
                // Models missing either key are skipped, but they still use up their index.
                if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)){
                    continue;
                }
                currentAd = model;
                LogUtils.d("zy_"+platform+" start fullInters appKey:"+appKey+" subKey:"+subKey);

                // showAd is made to run on the UI thread. The posted task reads currentAd again
                // when it runs, so a destroy in between leaves it nothing to show.
                if(!AppUtils.isMainThread()) {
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
        // Reached only when no model after adIndex could be shown; it tells the caller the flow
        // ended without a display.
        if(listener != null){
            listener.onClose();
        }

    }


    /**
     * 加载广告
     * @param trigger 触发类型
     */
    void loadAd(String trigger) {
        // The activity is checked before the control check, the reverse of prepare, and this
        // control check passes no application; either check stops the load without telling the
        // caller.
        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            LogUtils.d(logTag + "load ad is fail ,activity is null");
            return;
        }
        boolean isClose = AdControlChecker.getInstance().isControlled(config, "fullscreen_video");
        if (isClose) {
            LogUtils.d(logTag+"close load");
            return;
        }
        // Each load gets a new listener from createAdListener, and its callbacks act on this
        // wrapper's fields as they are when the callback fires.
        AdModelStore.loadFullScreen(activity,createAdListener(),trigger);
    }

    /**
     * Callbacks report to TrackingAgent under type "fullscreen_video", with event names "load",
     * "fetch", "fail", "show", "click" and "close"; show failures, completions and errors are only
     * logged.
     */
    private OnAdListener createAdListener(){
        return new OnAdListener() {
            @Override
            public void onAdStartLoad(String platform, String appKey, String subKey, String adMedia, String page) {
               TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "fullscreen_video", "load", appKey, subKey, page, platform, adMedia);

            }

            @Override
            public void onAdLoad(final String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + platform + " fullScreenVideo onAdLoad");
                // After tracking the fetch, another load tagged "success" is requested, and only
                // then is loadPending examined.
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "fullscreen_video", "fetch", appKey, subKey, page, platform, adMedia);
                // 加载成功
                loadAd("success");

                // Only the first successful load after prepare reaches the caller, so the toast
                // and onLoadSuccess fire once per prepare.
                if(loadPending){
                    loadPending = false;
                    if(listener != null){
                        AppUtils.showToast("interVideo ok");
                        listener.onLoadSuccess();
                    }
                }

            }

            @Override
            public void onAdLoadFail(String platform, final String appKey, String subKey, int code, String msg, String adMedia,String page) {
                LogUtils.d(logPrefix + platform + " fullScreenVideo onAdLoadFail，code："+code+" msg："+msg);
                // Every failure immediately requests another load tagged "fail"; the only checks
                // in the way are those in loadAd.
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "fullscreen_video", "fail", appKey, subKey, page, platform, adMedia);
                // 加载失败
                loadAd("fail");
            }

            @Override
            public void onAdShow(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdShow");
                AppUtils.showToast(platform+" show");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"fullscreen_video","show",appKey,subKey,page,platform,adMedia);
                if(listener != null){
                    listener.onShow();
                }
            }

            @Override
            public void onAdShowFail(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdShowFail，code："+code+" msg："+msg);
                // A failed show moves on to the next ready model after adIndex, or ends with
                // onClose when none is left.
                showNextAd();
            }

            @Override
            public void onAdClicked(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdClicked");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"fullscreen_video","click",appKey,subKey,page,platform,adMedia);
                if(listener != null){
                    listener.onClick();
                }
            }

            @Override
            public void onAdShouldLaunch(String platform, String appKey, String subKey, String adMedia, String page) {

            }

            @Override
            public void onAdClosed(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdClosed");
                // The replacement load is requested before the caller receives onClose.
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"fullscreen_video","close",appKey,subKey,page,platform,adMedia);

                // 关闭加载
                loadAd("close");
                if(listener != null){
                    listener.onClose();
                }
            }

            @Override
            public void onAdCompleted(String platform, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdCompleted");
            }

            @Override
            public void onAdError(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix+platform+" fullScreenVideo onAdError,code："+code+" msg："+msg);
                // Only an error whose message equals "outTime" exactly starts a reload; any other
                // error is only logged.
                String outTime = "outTime";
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
        // Lets showNextAd run again and forwards the resume to the chosen ad, if there is one.
        isForeground = true;
        if(currentAd != null){
            LogUtils.d(logTag+"onResume");
            currentAd.onResume();
        }

    }

    /**
     * 展示暂停
     */
    void pause(){
        // Blocks showNextAd until resume or the next prepare, and forwards the pause to the chosen
        // ad.
        isForeground = false;
        if(currentAd != null){
            LogUtils.d(logTag+"onPause");
            currentAd.onPause();
        }
    }

    /**
     * 销毁广告
     */
    void destroy(){
        // Releases the chosen ad and the config but keeps the listener and adIndex; prepare must
        // run again before loads have a config.
        isForeground = false;
        if(currentAd != null){
            LogUtils.d(logTag+"onDestroy");
            currentAd.onDestroy();
            currentAd = null;
        }
        if(config != null){
            config = null;
        }


    }



}
