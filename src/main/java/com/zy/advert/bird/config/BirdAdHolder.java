/*
 * Initializes the bird SDK once through a process-wide singleton, and maps an orientation setting
 * to the numeric code that SDK's calls take. init needs a current activity from BaseAgent. It
 * passes the application, app key and channel as a string, marks the SDK initialized only if that
 * call returns without throwing, and then reports an init event.
 */
package com.zy.advert.bird.config;

import android.app.Activity;

import com.bird.angel.SdkAgent;
import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.basics.utils.StatisticsUtil;

public class BirdAdHolder {
    private static final BirdAdHolder ourInstance = new BirdAdHolder();

    public static BirdAdHolder getInstance() {
        return ourInstance;
    }

    private boolean isInit;
    private boolean isInitIng;

    private BirdAdHolder() {
    }

    public void init(String appKey) {
        if (isInitIng) return;
        isInitIng = true;

        if (isInit) return;
        // Without a current activity nothing is initialized and both flags are cleared, so a later
        // call can try again.
        Activity context = BaseAgent.getCurrentActivity();
        if (context != null) {
            try {
                LogUtils.d("zy_bird init ok,appKey:" + appKey);
                SdkAgent.getInstance(context).init(context.getApplication(), appKey, Constant.channel + "");
                isInit = true;

                StatisticsUtil.trackEvent(context.getApplication(), "bird", "init", "init", "");
            } catch (Exception e) {
                e.printStackTrace();
                isInit = false;
            }
            isInitIng = false;
        } else {
            isInit = false;
            isInitIng = false;
        }
    }

    public boolean isInit() {
        return isInit;
    }

    // 2 = landscape, 1 = portrait
    public int getOrientation(Activity activity, int orientation){
        // -1 follows the activity's current screen, Constant.HORIZONTAL gives 2, and any other
        // value, including a vertical setting, gives 1.
        if(orientation==-1){
            if(AppUtils.isLandScapeScreen(activity)){
                return 2;
            }else{
                return 1;
            }
        }else if(orientation==Constant.HORIZONTAL){
            return 2;
        }else{
            return 1;
        }
    }
}
