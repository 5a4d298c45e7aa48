/*
 * Initializes the lam video SDK once per process through a singleton, and turns an orientation
 * setting into the landscape flag that the SDK's play calls take.
 */
package com.zy.advert.lam.config;

import android.app.Activity;

import com.lam.video.LamVideo;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.basics.utils.StatisticsUtil;

public class LamAdHolder {

    private static final LamAdHolder instance = new LamAdHolder();
    private LamAdHolder(){}
    public static LamAdHolder getInstance() {
        return instance;
    }

    /**
     * Returns true for landscape: -1 follows the activity's current screen, Constant.HORIZONTAL is
     * landscape, and any other value is portrait.
     */
    public boolean getOrientation(Activity act,int defOrientation) {
        if(defOrientation==-1){
            return AppUtils.isLandScapeScreen(act);
        }else if(defOrientation==Constant.HORIZONTAL){
            return true;
        }else{
            return false;
        }
    }

    private boolean initialized;
    private boolean initializing;

    public void init(String key) {
        if (initializing) return;
        initializing = true;
        if (initialized) return;
        Activity act = BaseAgent.getCurrentActivity();
        try {
            if (act != null) {
                // Debug mode follows the library's log switch, and the channel is passed as a
                // trimmed string. initialized is set only if the init call returns; an exception
                // or a missing activity leaves it false, so a later call can retry.
                LamVideo.setDebugModel(LogUtils.isOpenDebug());

                LamVideo.init(act.getApplication(),key, (Constant.channel+"").trim());
                initialized = true;

                LogUtils.d("zy_lam init ok");
                StatisticsUtil.trackEvent(act.getApplication(), "lam", "init", "init", "");
            } else {
                initialized = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }
        initializing = false;
    }
    public boolean isInit() {
        return initialized;
    }
}
