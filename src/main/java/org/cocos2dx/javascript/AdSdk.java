/*
 * Connects a Cocos2d-x JavaScript game to an ad aggregation SDK reached through SDKAgent. Static
 * show methods build an ADOnlineConfig, ask SDKAgent on the UI thread whether an ad of that kind
 * is ready, and show it if so. Listener callbacks report reward and close events back to the
 * script by evaluating gdk.commonListener with a JSON argument on the GL thread. One lazily
 * created instance holds the Activity set by init, which the video, interstitial and full-screen
 * paths dereference. A missing video raises a toast through a Handler.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.listener.ZyAdListener;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSdk {

    /**
     * Created on the first getInstance call without locking, so that first call has to come from a
     * single thread.
     */
    private static AdSdk mInstace;
    private Activity mainActivity = null;
    /**
     * Static so the static loadBannerAd can pass it. Each load success schedules another
     * loadBannerAd one second later on the main looper, so a new banner check follows every
     * successful load.
     */
    private static ZyAdListener bannerAdListener = new ZyAdListener() {
        @Override
        public void onLoadSuccess() {
            LogUtils.d("zy_banner_onLoadSuccess");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            }, 1000);
        }

        @Override
        public void onShow() {
            LogUtils.d("zy_banner_onShow");
        }

        @Override
        public void onClick() {
            LogUtils.d("zy_banner_onClick");
        }

        @Override
        public void onClose() {
            LogUtils.d("zy_banner_onClose");
        }
    };
    private static ZyAdListener interstitialAdListener = new ZyAdListener() {
        @Override
        public void onLoadSuccess() {
            LogUtils.d("zy_inters_onLoadSuccess");
        }

        @Override
        public void onShow() {
            LogUtils.d("zy_inters_onShow");
        }

        @Override
        public void onClick() {
            LogUtils.d("zy_inters_onClick");
        }

        @Override
        public void onClose() {
            LogUtils.d("zy_inters_onClose");
            System.out.println("全屏广告:展示失败，或者广告关闭，或者当前没有广告填补的时候会回调");
            // Sends {"code":"ad:close"} to the script; it goes through getInstance because this
            // listener is static and has no enclosing instance.
            Map map = new HashMap();
            map.put("code", "ad:close");
            AdSdk.getInstance().evalMap(map);
        }

    };

    public static AdSdk getInstance() {
        if (mInstace == null) {
            mInstace = new AdSdk();
        }
        return mInstace;
    }

    public void init(Activity activity) {
        mainActivity = activity;
    }

    public static void showBannerAd() {
        // Only makes sure the singleton exists; the banner path reads no instance state and never
        // needs init.
        getInstance();
        loadBannerAd();
    }

    private static void loadBannerAd() {
        // Banner size is fixed at 320x50, with an empty page name and level 0.
        ZyBannerSize bannerSize = ZyBannerSize.BANNER_320_50;
        ADOnlineConfig config = new ADOnlineConfig.Builder()
                .setPage("")
                .setLevel(0)
                .setBannerSize(bannerSize)
                .build();

        boolean hasBanner = SDKAgent.hasBanner(config, bannerAdListener);

        // The banner is shown only when hasBanner reports one ready; otherwise only a console line
        // is printed and the script is not told.
        if (hasBanner) {
            SDKAgent.showBanner(bannerSize);
        } else {
            System.out.println("AppActivity Banner 广告 hasAd =========  false;");
        }
    }

    /**
     * An instance field, so onClose can reach the enclosing object as AdSdk.this. onRewards sends
     * "ad:videoComplete" and onClose sends "ad:close", so the script gets both codes when both
     * callbacks fire for one video.
     */
    private ZyAdListener rewardsVideoListener = new ZyAdListener() {
        @Override
        public void onLoadSuccess() {
            LogUtils.d("zy_video_onLoadSuccess");
        }

        @Override
        public void onShow() {
            LogUtils.d("zy_video_onShow");
        }

        @Override
        public void onClick() {
            LogUtils.d("zy_video_onClick");
        }

        @Override
        public void onRewards() {
            LogUtils.d("zy_send rewards to user!");
            Map map = new HashMap();
            System.out.println("视屏广告:---------------展示成功的时候会回调");
            map.put("code", "ad:videoComplete");
            AdSdk.getInstance().evalMap(map);
        }

        @Override
        public void onClose() {
            LogUtils.d("zy_close video!");

            System.out.println("视屏广告:---------------展示失败，或者广告关闭，或者当前没有广告填补的时候会回调");
            Map map = new HashMap();
            map.put("code", "ad:close");
            AdSdk.this.evalMap(map);
        }
    };

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. Message 1 shows the no-fill toast, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadRewardsVideo(String dataStr) {
        // An empty string selects the default config: 1080x1920, vertical, no reward data. Any
        // other value must be JSON with rewardName, rewardNum, userId and mediaExtra, such as
        // {"rewardName":"coin","rewardNum":10,"userId":"u1","mediaExtra":"x"}. A null dataStr
        // throws NullPointerException here.
        if (dataStr.equals("")) {
            ADOnlineConfig config = new ADOnlineConfig.Builder()
                .setImageSize(1080, 1920)
                .setOrientation(Constant.VERTICAL)
                .build();
            LogUtils.d("zy_show video--------------------start！！！！！");
            // The check and the show run on mainActivity's UI thread, so init must have been
            // called first or this throws NullPointerException.
            mainActivity.runOnUiThread(() -> {
                System.out.println("hasVide =============dataStr============= " + config);
                boolean hasVideo = SDKAgent.hasVideo(config, rewardsVideoListener);
                System.out.println("hasVide ==============hasVideo============ " + hasVideo);
                LogUtils.d("zy_hasVideo:" + hasVideo);
                if (hasVideo) {
                    LogUtils.d("zy_show video");
                    SDKAgent.showVideo();
                } else {
                    // The no-fill path posts to the handler, which then sends message 1, so the
                    // toast appears on the handler's looper and not on the calling thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知主线程，弹出toast
                            handler.sendEmptyMessage(1);
                        }
                    });
                    System.out.println("广告组建失败。。。。！！！");
                }
            });
        } else {
            try {
                // A missing key or a non-integer rewardNum throws JSONException, which is caught
                // below; then no ad is shown and no event reaches the script.
                JSONObject jsonObject = new JSONObject(dataStr);
                ADOnlineConfig config = new ADOnlineConfig.Builder()
                        .setImageSize(1080, 1920)
                        .setRewardName(jsonObject.getString("rewardName"))
                        .setRewardAmount(jsonObject.getInt("rewardNum"))
                        .setUserID(jsonObject.getString("userId"))
                        .setMediaExtra(jsonObject.getString("mediaExtra"))

                        .setPage("")
                        .setLevel(0)
                        .setOrientation(Constant.VERTICAL)
                        .build();
                LogUtils.d("zy_show video--------------------start！！！！！");
                mainActivity.runOnUiThread(() -> {
                    System.out.println("hasVide =============dataStr============= " + config);
                    boolean hasVideo = SDKAgent.hasVideo(config, rewardsVideoListener);
                    System.out.println("hasVide ==============hasVideo============ " + hasVideo);
                    LogUtils.d("zy_hasVideo:" + hasVideo);
                    if (hasVideo) {
                        LogUtils.d("zy_show video");
                        SDKAgent.showVideo();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知主线程，弹出toast
                                handler.sendEmptyMessage(1);
                            }
                        });
                        System.out.println("广告组建失败。。。。！！！");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Script evaluation is posted to the Cocos2d-x GL thread, because the JavaScript engine is
     * driven from that thread and not from UI or SDK callback threads.
     */
    private void evalString(final String script) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * The map becomes a JSON literal inside a call: {"code":"ad:close"} gives the script
     * gdk.commonListener({"code":"ad:close"}); .
     */
    private void evalMap(Map data) {
        JSONObject json = new JSONObject(data);
        String script = "gdk.commonListener(" + json.toString() + ");";
        evalString(script);
    }

    /**
     * Reached through handler message 1 when no rewarded video is ready; it uses mainActivity as
     * its context.
     */
    public void showToast() {
        Toast.makeText(mainActivity, "广告未填充!", Toast.LENGTH_SHORT).show();
    }

    public static void showRewardsVideoAd(String data) {
        LogUtils.d("zy_show video 2222--------------------start！！！！！");
        getInstance().loadRewardsVideo(data);
    }

    public static void showInterstitialAd(String data) {
        getInstance().loadInterstitialAd(data);
    }

    private void loadInterstitialAd(String data) {
        // An empty string gives the default config. Otherwise the JSON's integer gameLevel becomes
        // the ad level, so {"gameLevel":3} sets level 3, and a missing key is caught as
        // JSONException. A null data throws NullPointerException.
        if (data.equals("")) {
            ADOnlineConfig config = new ADOnlineConfig.Builder()
                .setImageSize(1080, 1920)
                .build();

            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When no interstitial is ready, only a console line is printed; the script
                    // gets no close event for that case.
                    boolean hasAD = SDKAgent.hasInterstitial(config, interstitialAdListener);
                    if (hasAD) {
                        SDKAgent.showInterstitial();
                    } else {
                        System.out.println("AdSdk：插屏广告 hasAD ======  false！");
                    }
                }
            });
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                ADOnlineConfig config = new ADOnlineConfig.Builder()
                        .setImageSize(1080, 1920)
                        .setLevel(jsonObject.getInt("gameLevel"))
                        .build();

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasAD = SDKAgent.hasInterstitial(config, interstitialAdListener);
                        if (hasAD) {
                            SDKAgent.showInterstitial();
                        } else {
                            System.out.println("AdSdk：插屏广告 hasAD ======  false！");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, like the banner and interstitial listeners. Only onClose reaches the script, with
     * the same "ad:close" code the interstitial uses, so the script cannot tell the two ad kinds
     * apart by code.
     */
    private static ZyAdListener fullScreenVidelAdListener = new ZyAdListener() {
        @Override
        public void onLoadSuccess() {
            LogUtils.d("zy_screen_video_onLoadSuccess");
        }

        @Override
        public void onShow() {
            LogUtils.d("zy_screen_video_onShow");
        }

        @Override
        public void onClick() {
            LogUtils.d("zy_screen_video_onClick");
        }

        @Override
        public void onClose() {
            LogUtils.d("zy_screen_video_onClose");
            System.out.println("全屏广告:展示失败，或者广告关闭，或者当前没有广告填补的时候会回调");
            Map map = new HashMap();
            map.put("code", "ad:close");
            AdSdk.getInstance().evalMap(map);
        }
    };

    public static void showFullScreenVideoAd() {
        getInstance().loadFullScreenVideoAd();
    }

    private void loadFullScreenVideoAd() {
        // Takes no input: the config is always 1080x1920 with an empty page name and level 0.
        ADOnlineConfig config = new ADOnlineConfig.Builder()
                .setImageSize(1080, 1920)
                .setPage("")
                .setLevel(0)
                .build();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like the interstitial path, this needs init to have set mainActivity, and a
                // missing ad only prints a console line.
                boolean hasAd = SDKAgent.hasFullScreenVideo(config, fullScreenVidelAdListener);
                if (hasAd) {
                    SDKAgent.showFullScreenVideo();
                } else {
                    System.out.println("AdSdk 全屏视频广告 hasAd =========  false;");
                }
            }
        });
    }
}
