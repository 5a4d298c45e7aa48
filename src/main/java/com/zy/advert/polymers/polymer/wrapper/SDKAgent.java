/*
 * Serves as the static entry point an app calls for initialisation from the Application and the
 * splash activity, readiness checks per ad format, showing ads, lifecycle forwarding and
 * analytics. The readiness checks for video, interstitial, full-screen video and banner first
 * require the online config to be loaded. If it is not, they start a background config retry and
 * return false for that call. Show and lifecycle methods forward to the per-format objects held by
 * PolymerManager's hub, and shared settings live in static Constant fields that the init methods
 * overwrite.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.listener.ZyAdListener;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.AppsFlyerUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.basics.utils.StatisticsUtil;
import com.zy.advert.polymers.polymer.PolymerManager;
import com.zy.advert.polymers.polymer.ServerType;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.util.InitHelper;
import com.zy.domestic.PermissionManager;

import java.util.Map;

/**
 * SDK 的对外入口类。
 */
public class SDKAgent {

    // ==================================================================
    // 广告格式判断
    // ==================================================================

    public static boolean hasVideo(ADOnlineConfig onlineConfig, ZyAdListener listener) {
        LogUtils.d("zy_start check hasVideo");
        // false here does not mean there is no ad. When the config is not yet loaded, the call
        // only starts a retry, and the app has to ask again later.
        if (ensureInitialized()) {
            Activity activity = BaseAgent.getCurrentActivity();
            return PolymerManager.getInstance().getPolymerHub()
                    .getVideo().prepare(activity, onlineConfig, listener);
        }
        return false;
    }

    public static boolean hasInterstitial(ADOnlineConfig onlineConfig, ZyAdListener listener) {
        LogUtils.d("zy_start check has inters");
        if (ensureInitialized()) {
            Activity activity = BaseAgent.getCurrentActivity();
            return PolymerManager.getInstance().getPolymerHub()
                    .getInterstitial().prepare(activity, onlineConfig, listener);
        }
        return false;
    }

    public static boolean hasFullScreenVideo(ADOnlineConfig onlineConfig, ZyAdListener listener) {
        LogUtils.d("zy_start check has inters");
        // Uses the full-screen video object of the hub, with the same readiness gate as the other
        // formats.
        if (ensureInitialized()) {
            Activity activity = BaseAgent.getCurrentActivity();
            return PolymerManager.getInstance().getPolymerHub()
                    .getFullScreenVideo().prepare(activity, onlineConfig, listener);
        }
        return false;
    }

    public static boolean hasBanner(ADOnlineConfig onlineConfig, ZyAdListener listener) {
        LogUtils.d("zy_start check has banner");
        // For banners the check goes through loadBanner instead of prepare.
        if (ensureInitialized()) {
            Activity activity = BaseAgent.getCurrentActivity();
            return PolymerManager.getInstance().getPolymerHub()
                    .getBanner().loadBanner(activity, onlineConfig, listener);
        }
        return false;
    }

    public static boolean hasSplash(ADOnlineConfig onlineConfig) {
        LogUtils.d("zy_start check has splash");
        // Splash skips ensureInitialized, so it is checked even before the config has loaded.
        return PolymerManager.getInstance().getPolymerHub()
                .getSplash().prepareSplash(onlineConfig);
    }

    // ==================================================================
    // 广告展示
    // ==================================================================

    public static void showVideo() {
        // The show methods do no readiness check of their own, so they are meant to follow a has*
        // call that returned true.
        PolymerManager.getInstance().getPolymerHub().getVideo().showNextAd();
    }

    public static void showInterstitial() {
        PolymerManager.getInstance().getPolymerHub().getInterstitial().showNextAd();
    }

    public static void showFullScreenVideo() {
        PolymerManager.getInstance().getPolymerHub().getFullScreenVideo().showNextAd();
    }

    public static void showBanner(ZyBannerSize adSize) {
        PolymerManager.getInstance().getPolymerHub().getBanner().showBanner(adSize);
    }

    public static void closeBanner() {
        // Closing is forwarded to the banner's dismissBanner.
        PolymerManager.getInstance().getPolymerHub().getBanner().dismissBanner();
    }

    public static void showSplash() {
        PolymerManager.getInstance().getPolymerHub().getSplash().showNext();
    }

    // ==================================================================
    // 初始化
    // ==================================================================

    private static boolean ensureInitialized() {
        // Once configInitState is true, the check returns at once with no side effects.
        if (Constant.configInitState) {
            return true;
        }
        Application application = BaseAgent.getApplication();
        // A retry needs a non-empty app key and a non-zero channel, which only the init methods
        // set. Every failed check may start another init, and its result is only logged.
        if (application != null && !TextUtils.isEmpty(Constant.appKey) && Constant.channel != 0) {
            ConfigLoader.getInstance().init(application, new InitCallBack() {
                @Override
                public void initSuccess() {
                    LogUtils.d("zy_retry init config ok!");
                }

                @Override
                public void initFail(String message) {
                    LogUtils.d("zy_retry init config fail!");
                }
            });
        }
        return false;
    }

    /**
     * Application 级别初始化
     */
    public static void initOnApplication(Application application, String appId, String appKey,
                                         String bannerPlacementId, String interstitialPlacementId,
                                         int channel, ServerType remoteServerType, boolean isDebug) {
        if (isDebug) {
            LogUtils.openDebug();
        }
        Constant.channel = channel;
        // Constant.appKey receives appId, while the appKey argument is passed only to
        // LifecycleTracker.
        Constant.appKey = appId;
        // Records the launch time in milliseconds since the epoch.
        Constant.startAppTime = System.currentTimeMillis();
        LifecycleTracker.getInstance().init(application, appKey, bannerPlacementId,
                interstitialPlacementId, channel, remoteServerType);
    }

    /**
     * 在启动页做初始化
     */
    public static void initOnStartActivity(Context activity, String appId, int channel,
                                           InitCallBack callBack) {
        Constant.channel = channel;
        Constant.appKey = appId;
        // Resetting this flag makes every readiness check return false and retry until
        // configInitState is set true again. The cached Unity placement list is cleared as well.
        Constant.configInitState = false;
        Constant.startSplashTime = System.currentTimeMillis();
        Constant.unityPlacementIdList = null;
        InitHelper.getInstance().start(activity, 1);
        ConfigLoader.getInstance().init(activity, callBack);
    }

    // ==================================================================
    // 事件统计（第三方 SDK 代理）
    // ==================================================================

    public static void trackByAppsFly(Context context, String eventName) {
        AppsFlyerUtils.customAppsFlyEvent(context, eventName);
    }

    public static void trackByUm(Context context, String eventName) {
        StatisticsUtil.trackByUm(context, eventName);
    }

    public static void trackByUm(Context context, String eventName, Map<String, Object> parameters) {
        StatisticsUtil.trackByUm(context, eventName, parameters);
    }

    /**
     * 测试设备 ID 配置
     */
    public static void setFbTestDeviceId(String testDeviceId) {
        // The test device ids are only stored in Constant. This setter and the one below must run
        // before the ad code reads them.
        Constant.facebookTestDeviceId = testDeviceId;
    }

    public static void setAdMobTestDeviceId(String testDeviceId) {
        Constant.adMobTestDeviceId = testDeviceId;
    }

    public static void onCreate(Activity activity) {
        // A null or finishing activity is only logged, and neither BaseAgent nor LifecycleTracker
        // is told.
        if (activity != null && !activity.isFinishing()) {
            BaseAgent.onCreate(activity);
            LifecycleTracker.getInstance().onCreate(activity.getApplication());
        } else {
            LogUtils.d("zy_onCreate activity is null");
        }
    }

    /**
     * onResume 生命周期钩子
     */
    public static void onResume(Activity activity, String enterActivityName) {
        // activity must be non-null, since its Application is read at the end.
        BaseAgent.onResume(activity);
        PolymerManager.getInstance().getPolymerHub().getInterstitial().resume();
        PolymerManager.getInstance().getPolymerHub().getVideo().resume();
        PolymerManager.getInstance().getPolymerHub().getBanner().onResume();
        PolymerManager.getInstance().getPolymerHub().getSplash().resume();
        PolymerManager.getInstance().getPolymerHub().getFullScreenVideo().resume();
        LifecycleTracker.getInstance().onResume(activity.getApplication(), enterActivityName);
    }

    public static void onPause(Context context, String enterActivityName) {
        // Unlike onResume, pausing does not notify BaseAgent.
        PolymerManager.getInstance().getPolymerHub().getInterstitial().pause();
        PolymerManager.getInstance().getPolymerHub().getVideo().pause();
        PolymerManager.getInstance().getPolymerHub().getBanner().onPause();
        PolymerManager.getInstance().getPolymerHub().getSplash().pause();
        PolymerManager.getInstance().getPolymerHub().getFullScreenVideo().pause();
        LifecycleTracker.getInstance().onPause(context, enterActivityName);
    }

    public static void onDestroy() {
        // Each format is torn down through its own method: release for splash, onDestroy for
        // banner, destroy for the rest. LifecycleTracker is not called.
        PolymerManager.getInstance().getPolymerHub().getInterstitial().destroy();
        PolymerManager.getInstance().getPolymerHub().getVideo().destroy();
        PolymerManager.getInstance().getPolymerHub().getBanner().onDestroy();
        PolymerManager.getInstance().getPolymerHub().getSplash().release();
        PolymerManager.getInstance().getPolymerHub().getFullScreenVideo().destroy();
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String permissions[],
                                                  int[] grantResults) {
        // Results are forwarded only when checkDomestic is true. Only requestCode is passed on,
        // and the permissions and grant results are not used.
        if (AppUtils.checkDomestic()) {
            PermissionManager.handlePermissionResult(requestCode);
        }
    }
}
