/*
 * Drives rewarded video ads from the shared model list that AdModelStore holds. prepare attaches
 * config and listeners and returns true when some model is ready; otherwise it requests the list
 * or a load. showNextAd shows the next ready model after adIndex, each show failure moves it
 * further along, and onClose is sent when none is left. isShowing blocks loadAd from the first
 * onAdShow until close, or until a click from one named platform. Completion grants the reward
 * through onRewards, and all events are tracked under "rewarded_video".
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.listener.ZyAdListener;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;

import java.util.ArrayList;

/**
 * 激励视频广告
 */
public class RewardVideoWrapper{
    private final String logTag = "zy_video ";
    private final String logPrefix = "zy_";

    /**
     * Makes only the first onAdLoad after prepare report onLoadSuccess.
     */
    private boolean loadPending ;
    private ZyAdListener listener;
    /**
     * Index of the last model showNextAd tried; -1 means the walk starts at index 0.
     */
    private int adIndex = -1;
    /**
     * False after pause or destroy; showNextAd does nothing until resume or prepare.
     */
    private  boolean isForeground;
    /**
     * While true, loadAd refuses to load; set by onAdShow.
     */
    private boolean isShowing ;
    private ADOnlineConfig config;

    /**
     * The model chosen for showing; lifecycle calls go to it, and destroy clears it.
     */
    private AdRewardVideoModels currentAd;

     public RewardVideoWrapper(){

    }

    /**
     * 准备广告
     * @param activity  activity
     * @param adConfig  广告配置
     * @param adListener  监听
     */
    boolean prepare(Activity activity, ADOnlineConfig adConfig, ZyAdListener adListener){
         // State is reset before the argument check, so even a failed prepare stores the listener
         // and clears isShowing.
         isShowing = false;
        adIndex = -1;
         isForeground = true ;
        loadPending = true;
        this.listener = adListener;
        if(activity == null|| adConfig == null){
            LogUtils.d(logTag+"activity or adConfig is null");
            return false;
        }
        config = adConfig;

        ArrayList<AdRewardVideoModels> videoList = AdModelStore.getRewardVideos();
        int size = videoList.size();

        // An empty list means nothing can be ready, so the list is requested and false is
        // returned.
        if(size <= 0){
            LogUtils.d(logTag+"no ad");
            AdListLoader.getInstance().loadAdList("rewarded_video");
            return false;
        }


        // When the type is controlled, prepare stops before attaching config or listeners and
        // starts no load.
        boolean close = AdControlChecker.getInstance().isControlled(activity.getApplication(), adConfig, "rewarded_video");
        if(close){
            LogUtils.d(logTag+"control");
            return false;
        }

        for(AdRewardVideoModels videoModels : videoList){
            if(videoModels == null){
                continue;
            }
            videoModels.setConfig(adConfig);
        }

        // Returns at the first ready model; later models get no listener in this pass.
        for(AdRewardVideoModels videoModels : videoList){
            if(videoModels == null){
               continue;
            }

            if(videoModels.getAdListener() == null){
                videoModels.setAdListener(createAdListener());
            }

            if(videoModels.isReady()){
                // The readiness message is only built when debug logging is open.
                if(LogUtils.isOpenDebug())
                    LogUtils.d(logTag+videoModels.getPlatformName()+" is ready");
                return  true;
            }
        }
         LogUtils.d(logTag+"no ad ready");
         // No model is ready, so a load tagged "start" is requested; onAdLoad later reports the
         // first success.
         loadAd("start");
        return false;
    }


    /**
     * 加载广告
     * @param type 触发类型
     */
    void loadAd(String type){
        // Checked first, so no load of any trigger starts while a video is on screen.
        if(isShowing){
            LogUtils.d(logTag+"showIng ad");
            return;
        }

        // Uses the config stored by prepare; a controlled type ends the call silently.
        boolean isClose =AdControlChecker.getInstance().isControlled(config,"rewarded_video");
        if(isClose){
            LogUtils.d(logTag+"close load");
            return;
        }


        Activity activity =  BaseAgent.getCurrentActivity();
        if (activity == null) {
            LogUtils.d(logTag + "activity is null");
            return;
        }
        // Each load gets a new listener, which acts on this wrapper's current fields.
        AdModelStore.loadRewardVideo(activity,createAdListener(),type);

    }



    /**
     * 展示下一个
     */
    void showNextAd(){
        final Activity currentActivity =  BaseAgent.getCurrentActivity();
        // An early return leaves adIndex unchanged, so a later call resumes at the same position.
        if(!isForeground|| currentActivity == null){
            LogUtils.d(logTag+"activity is null,"+"isForeground:"+isForeground);
            return;
        }


        ArrayList<AdRewardVideoModels> videoList = AdModelStore.getRewardVideos();
        int size = videoList.size();

        if(size <= 0){
            LogUtils.d(logTag+"no ad!");
            return;
        }

        // Example: with adIndex -1 and three models where only index 2 is ready, indexes 0 and 1
        // are skipped and index 2 is shown, leaving adIndex at 2. A later show failure finds no
        // index left and falls through to onClose.
        if(adIndex < size){
            for(int i = adIndex+1;i<size;i++){
                adIndex ++;
                final AdRewardVideoModels model = videoList.get(i);
                if(model == null || !model.isReady()){
                    continue;
                }
                String appKey = model.getAppKey();
                String subKey = model.getSubKey();
                final String platform = model.getPlatformName();
                // Models missing either key are skipped but still use up their index.
                if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)){
                    continue;
                }
                currentAd = model;
                LogUtils.d(logPrefix+platform+" ready show, appKey:"+appKey+" subKey:"+subKey);

                // showAd is run on the UI thread; the posted task reads currentAd again, so a
                // destroy before it runs leaves nothing to show.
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
        // Reached only when no model after adIndex could be shown.
        if(listener != null){
            listener.onClose();
        }

    }


    private OnAdListener createAdListener(){
     return new OnAdListener() {
         @Override
         public void onAdStartLoad(String platform, String appKey, String subKey, String adMedia, String page) {
             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","load",appKey,subKey,page,platform,adMedia);

         }

         @Override
         public void onAdLoad(String platform, String appKey, String subKey,String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdLoad");
             // Only the first success after prepare shows the toast and calls onLoadSuccess.
             if(loadPending){
                 loadPending = false;
                 if(listener != null){
                     AppUtils.showToast("video ok");
                     listener.onLoadSuccess();
                 }
             }

             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","fetch",appKey,subKey,page,platform,adMedia);
             // After tracking the fetch, another load tagged "success" is requested, subject to
             // the checks in loadAd.
             loadAd("success");
         }

         @Override
         public void onAdLoadFail(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdLoadFail,code:"+code+" msg:"+msg);
             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","fail",appKey,subKey,page,platform,adMedia);
             // Each failure requests another load at once, tagged "fail".
             loadAd("fail");
         }

         @Override
         public void onAdShow(final String platform, String appKey, String subKey, final String adMedia, String page) {
             // Set before the caller hears onShow; loads stay refused until close.
             isShowing = true;
             if(listener != null)
                 listener.onShow();
             AppUtils.showToast(platform+" onAdShow");
             LogUtils.d(logPrefix+platform+" video onAdShow");
             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","show",appKey,subKey,page,platform,adMedia);
         }

         @Override
         public void onAdShowFail(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdShowFail,code:"+code+" msg:"+msg);
             // A failed show moves on to the next ready model after adIndex, or ends with onClose
             // when none is left.
             showNextAd();
         }

         @Override
         public void onAdClicked(String platform, String appKey, String subKey, String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdClicked");
             if(listener != null){
                 listener.onClick();
             }
             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","click",appKey,subKey,page,platform,adMedia);

             // For this one platform name, a click also ends the showing state and requests a load
             // tagged "close".
             if("vungle".equals(platform)){
                 isShowing = false;
                 loadAd("close");

             }

         }

         @Override
         public void onAdShouldLaunch(String platform, String appKey, String subKey, String adMedia, String page) {

         }

         @Override
         public void onAdClosed(String platform, String appKey, String subKey, String adMedia, String page) {
                 // Cleared first so the load at the end of this callback is not refused.
                 isShowing = false;
                 LogUtils.d(logPrefix+platform+" video onAdClosed:"+platform);
                 if(listener != null){
                     listener.onClose();
                 }
                 TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","close",appKey,subKey,page,platform,adMedia);

                 loadAd("close");
         }

         @Override
         public void onAdCompleted(String platform, String appKey, String subKey, String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdCompleted");
             // onRewards is called only here, on completion, and is tracked as "complete".
             if(listener != null){
                 listener.onRewards();
             }
             TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(),"rewarded_video","complete",appKey,subKey,page,platform,adMedia);

         }

         @Override
         public void onAdError(String platform, String appKey, String subKey, int code, String msg, String adMedia, String page) {
             LogUtils.d(logPrefix+platform+" video onAdError,code:"+code+" msg:"+msg);
             String outTime = "outTime";
             // Only the exact message "outTime" triggers a reload; other errors are only logged.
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
         // Lets showNextAd run again and forwards the resume to the chosen ad.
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
        // Releases the chosen ad and the config but keeps the listener and adIndex; prepare must
        // run again to supply a config.
        isForeground = false;
         if(currentAd != null){
             currentAd.onDestroy();
             currentAd = null;
         }

         if(config != null){
             config = null;
         }

    }
}
