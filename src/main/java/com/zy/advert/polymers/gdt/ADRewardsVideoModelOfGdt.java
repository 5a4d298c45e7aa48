/*
 * Loads and shows a GDT rewarded video. One RewardVideoAD, bound to the application context, is
 * created on the first load and reused. Its listener sets isReady, reports loaded only once the
 * video is cached, and forwards show, click, completion and close. isReady() also rejects an ad
 * that was already shown or is within one second of its expiry.
 */
package com.zy.advert.polymers.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zy.advert.basics.models.AdRewardVideoModels;
import com.zy.advert.basics.utils.LogUtils;

public class ADRewardsVideoModelOfGdt extends AdRewardVideoModels {
    private RewardVideoAD rewardVideoAD;

    public ADRewardsVideoModelOfGdt() {
    }

    @Override
    public boolean isReady() {
        // Returns false when there is no instance, without touching the flag.
        if(rewardVideoAD==null)return false;
        if(isReady){
            if(rewardVideoAD.hasShown()){
                return false;
            }
            // Both sides use the elapsed-realtime clock. Example: with an expiry of 600000 ms, a
            // time of 598500 ms gives 598500 < 599000, so the ad is ready; at 599200 ms it is not.
            if(SystemClock.elapsedRealtime()<rewardVideoAD.getExpireTimestamp() - 1000){
                isReady=true;
            }else{
                // An expired video can no longer be shown, so it needs a new load.
                isReady=false;
            }
        }

        return isReady;
    }

    @Override
    public void loadAd(Activity act) {
        super.loadAd(act);
        Activity mActivity = getValidActivity();
        if (mActivity == null) {
            LogUtils.d("zy_gdt rewardsVideo activity is null");
            return;
        }
        // Created once; later loads call loadAD again on the same instance. Exceptions are
        // reported as load failures with code -3.
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(mActivity.getApplication(), getAppKey(), getSubKey(), getListener());
        }
        try {
            rewardVideoAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
            onAdLoadFail(-3,"error:"+e.getMessage());
        }
    }

    @Override
    public void showAd() {
        if (!isReady()) {
            onAdShowFail(-1,"unReady");
            return;
        }
        try {
            // Cleared before showing, so a second call fails with "unReady" until another load
            // completes.
            isReady = false;
            rewardVideoAD.showAD();
        } catch (Exception e) {
            e.printStackTrace();
            onAdShowFail(-3,"error:"+e.getMessage());
        }
    }

    private RewardVideoADListener getListener(){
        return  new RewardVideoADListener() {
            // 广告加载成功，可在此回调后进行广告展示
            @Override
            public void onADLoad() {
                // Sets ready without reporting a load; that report waits for onVideoCached.
                isReady = true;
            }

            @Override
            public void onVideoCached() {
                isReady=true;
                onAdLoad();
            }

            @Override
            public void onADShow() {
                onAdShow();
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
                onAdClicked();
            }

            @Override
            public void onVideoComplete() {
                onAdCompleted();
            }

            @Override
            public void onADClose() {
                isReady=false;
                onAdClosed();
            }

            @Override
            public void onError(AdError adError) {
                // Every SDK error goes through onAdLoadFail; a null error gives code 0 and an
                // empty message.
                isReady = false;
                int errorCode = 0;
                String errorMsg = "";
                if (adError != null) {
                    errorCode = adError.getErrorCode();
                    errorMsg = adError.getErrorMsg();
                }
                onAdLoadFail(errorCode,errorMsg);
            }
        };
    }
}
