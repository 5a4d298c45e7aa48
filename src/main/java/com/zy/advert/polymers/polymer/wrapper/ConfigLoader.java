/*
 * Starts the ad-config fetch. init stops repeat calls with the shared in-progress flag, stores the
 * callback, requests permissions on domestic builds and schedules a three-second splash check. It
 * then sends the launch request from a worker thread after getting the network IP. A server
 * response goes to AdConfigManager with save set to true; on failure the cached config is passed
 * with false. Both paths clear the in-progress flag so init can run again. Shared Constant flags
 * and the stored initCallBack tie the permission, splash-timeout and request paths together.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.content.Context;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.CallBack;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.PolymerManager;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.ui.GdprManager;
import com.zy.advert.polymers.polymer.util.InitHelper;
import com.zy.advert.polymers.polymer.util.ServerHost;
import com.zy.advert.polymers.polymer.http.HttpRequester;
import com.zy.domestic.PermissionManager;

import java.util.HashMap;

public class ConfigLoader implements HttpRequester.RequestCallback {
    // 单例模式
    private static ConfigLoader instance;
    // 工作线程
    private Thread loadThread;
    // 初始化回调对象
    private InitCallBack initCallBack;

    public static ConfigLoader getInstance() {
        // Lazy singleton; the locked second check keeps two threads from both creating an
        // instance.
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置流程
     */
    void init(Context context, InitCallBack initCallBack) {
        // 防止重复进行多次初始化
        if (Constant.configInitIng) return;
        // 表示正在获取配置
        Constant.configInitIng = true;
        // 标记为未初始化状态
        Constant.configInitState = false;
        // 设置初始化回调
        this.initCallBack = initCallBack;
        // 检查权限处理
        waitForPermission();
        // 加载配置
        fetchConfig(context);
    }

    /**
     * 加载配置
     */
    private void fetchConfig(final Context context) {
        // The three-second check is scheduled before the request starts, so it runs whatever the
        // network result.
        scheduleSplashTimeout();
        // The URL is read on the calling thread; the request itself is sent from the worker
        // thread.
        final StringBuilder builder = new StringBuilder(ServerHost.getConfigUrl());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The IP lookup and building the request parameters run on the worker thread, away
                // from the caller's thread.
                String ip = InitHelper.getInstance().getNetIp(context);
                postConfigRequest(context, builder, ip);
                // 清空线程对象
                loadThread = null;
            }
        };
        try {
            // 启动工作线程
            loadThread = new Thread(runnable);
            // Each init that gets past the flag starts a new thread; the field is nulled when run
            // ends and in resetInitState.
            loadThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Post请求进行广告参数配置
     */
    private void postConfigRequest(Context context, StringBuilder builder, String ip) {
        HashMap<String, Object> params = AdRequestParams.getInstance().buildLaunchParams(context, ip);
        // The parameters include the IP, which the worker thread looked up first.
        HttpRequester.requestAsync(builder.toString(), params, HttpRequester.HttpMethod.POST, null, this);
    }

    // ------------------------------服务端实现调用---------------------------------------//

    @Override
    public void onSuccess(String body, Object tag) {
        // The in-progress flag is reset before applying the config, so a later init can fetch
        // again.
        LogUtils.d("zy_config onComplete");
        // 重置标记
        resetInitState();
        // 广告配置起作用
        AdConfigManager.getInstance().init(body, true, initCallBack);
    }

    @Override
    public void onFailure(Object error) {
        LogUtils.d("zy_config onFault");
        resetInitState();
        // Falls back to the config body cached under CONFIG_KEY; save is false so it is not
        // written back.
        String savedConfig = Cache.getInstance(BaseAgent.getApplication()).get(Constant.CONFIG_KEY);
        AdConfigManager.getInstance().init(savedConfig, false, initCallBack);
    }

    /**
     * 等待权限回调处理
     */
    private void waitForPermission() {
        // Permissions are requested only when the domestic check passes. Closing the dialog
        // reports failure unless a splash is being shown.
        if (AppUtils.checkDomestic()) {
            // 检查权限
            PermissionManager.requestPermissions(new CallBack() {
                @Override
                public void callback() {
                    // 如果未展示开屏广告
                    if (!Constant.showIngSplash) {
                        if (initCallBack != null) {
                            initCallBack.initFail("close permission dialog");
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置倒计时处理
     */
    private void scheduleSplashTimeout() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // After three seconds, if neither the permission dialog, nor a splash, nor the
                // GDPR dialog is showing, the splash view is removed and failure is reported.
                if (isSplashBlocked()) {
                    PolymerManager.getInstance().getPolymerHub().getSplash().removeSplashView();
                    if (initCallBack != null) {
                        initCallBack.initFail("show splash fail");
                    }
                }
            }
        };
        try {
            BaseAgent.HANDLER.postDelayed(runnable, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSplashBlocked() {
        LogUtils.d("zy_permission:" + Constant.showPermission + " splash:" + Constant.showIngSplash + " gdpr:" + GdprManager.getInstance().isDialogShowing());
        // Returns true only when all three flags are false.
        return (!Constant.showPermission && !Constant.showIngSplash && !GdprManager.getInstance().isDialogShowing());
    }

    /**
     * 清除标记
     */
    private void resetInitState() {
        // 清空线程对象
        if (loadThread != null) loadThread = null;
        // 表示不是正在下载初始化广告配置
        if (Constant.configInitIng) Constant.configInitIng = false;
    }
}
