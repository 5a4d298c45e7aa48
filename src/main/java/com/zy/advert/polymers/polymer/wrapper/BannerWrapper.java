/*
 * Runs one banner slot through load, show, hide and reload. tryLoad resets state, checks
 * preconditions and control, and binds the banner list to BannerManager. It then chooses between a
 * ready new ad, reusing the existing container, or requesting a load. showBanner either makes the
 * existing container visible again or picks a ready model and shows it in a bottom-centred
 * FrameLayout added to the current activity. The listener from createLoadListener routes SDK
 * events back: first load success is reported, failures may retry, show sets bannerShown, and
 * close hides and triggers another load. The container and size are static, so all instances share
 * them, and view changes are posted to the main handler when called off the main thread.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.configs.ZyBannerSize;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.listener.ZyAdListener;
import com.zy.advert.basics.models.ADBannerModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;
import com.zy.advert.polymers.polymer.ui.BannerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Banner广告管理
 */
public class BannerWrapper {
    // 日志前缀
    private final String logPrefix = "zy_banner ";
    // banner显示状态
    private boolean bannerShown = false;
    // 标记需要回调加载成功
    private boolean awaitingLoad;
    // Banner广告监听器
    private ZyAdListener adListener;
    // 控制轮循下标
    private int bannerIndex = -1;
    // 当前选中的广告
    private ADBannerModels bannerModel;
    // 广告配置
    private ADOnlineConfig config;
    // 对应Banner的尺寸
    private static ZyBannerSize bannerSize;
    // 添加到Activity上的Banner容器
    private static WeakReference<FrameLayout> bannerContainer;
    // 记录是否展示上一组广告
    private boolean showingLastAd;
    // 记录生命周期状态
    private boolean resumed;

    /**
     * 外部触发加载广告的入口
     */
    boolean loadBanner(Activity activity, ADOnlineConfig loadConfig, ZyAdListener loadListener) {
        // Only loads started here report onLoadSuccess; retryLoad clears this flag before
        // retrying.
        awaitingLoad = true;
        return tryLoad(activity, loadConfig, loadListener);
    }

    /**
     * 重试加载流程
     */
    private boolean retryLoad() {
        // 重试时不再回调加载成功
        awaitingLoad = false;
        // A retry reuses the config and listener saved by the last tryLoad, with whatever activity
        // is current now.
        return tryLoad(BaseAgent.getCurrentActivity(), config, adListener);
    }

    /**
     * 统一的加载入口,处理广告状态流程的跳转处理
     */
    private boolean tryLoad(Activity activity, ADOnlineConfig loadConfig, ZyAdListener listener) {
        // resumed becomes true even if the checks below then reject this attempt.
        resetState();
        // 检查控制
        if (BannerManager.getInstance().checkPreconditions(activity, loadConfig)) {
            // A true result from checkPreconditions means blocked, and nothing is requested.
            return false;
        }
        // 1.相关数据对象设置
        config = loadConfig;
        // bannerSize is static, so this overwrites the size used by every wrapper.
        bannerSize = config.getBannerSize();
        adListener = listener;
        // 2.检查是否已经处理Banner缓存
        ArrayList<ADBannerModels> bannerList = AdModelStore.getBanners();
        if (BannerManager.getInstance().isNoBanner(bannerList)) {
            // 没有Banner
            return false;
        }
        // 3.控制检查
        if (AdControlChecker.getInstance().isControlled(activity.getApplication(), loadConfig, "banner")) {
            // 受控制,不展示
            LogUtils.d(logPrefix + "control show!");
            // Under control nothing is loaded or shown, and false tells the caller not to call
            // showBanner.
            return false;
        }
        // 3.Banner管理类设置监听回调
        BannerManager.getInstance().bindConfigAndListener(bannerList, loadConfig, createLoadListener());
        // 4.是否有新加载的广告
        if (BannerManager.getInstance().hasReadyBanner(bannerList)) {
            // 有已经准备好的新广告,标记可以显示新广告
            resumed = true;
            // 新广告更新上一组广告显示状态
            showingLastAd = false;
            // true means showBanner can display the new ad; showingLastAd was cleared above so the
            // new ad wins over reusing the old container.
            LogUtils.d(logPrefix + "has new ad!");
            return true;
        }
        // 5.是否有正在显示的广告
        if (getBannerView() != null) {
            // 隐藏掉先前的Banner视图
            hideBanner();
            // 标记可以显示上一组广告
            showingLastAd = true;
            // The old container is hidden but kept; showBanner will make it visible again instead
            // of choosing a new ad.
            LogUtils.d(logPrefix + "has last ad!");
            return true;
        }
        // 6.确定为新广告请求数据流程
        requestLoad("start");
        // Nothing is ready yet; when the requested load succeeds, awaitingLoad makes the listener
        // report onLoadSuccess.
        return false;
    }

    /**
     * Banner广告展示的分支流程处理
     */
    void showBanner(ZyBannerSize size) {
        // resumed is set by tryLoad and onResume and cleared by onPause and destroy; an already
        // visible banner is not shown again.
        if (resumed && !bannerShown) {
            bannerSize = size;
            // Reusing the last container takes priority over choosing a new ad.
            if (showLastAd()) {
                LogUtils.d(logPrefix + "show last banner!");
                return;
            }

            if (AppUtils.isMainThread()) {
                // 主线程直接显示新广告
                displayNewAd();
                return;
            }
            // displayNewAd touches views, so off the main thread it is posted to the handler.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    displayNewAd();
                }
            };
            try {
                BaseAgent.HANDLER.post(runnable);
            } catch (Exception e) {
                // If posting fails, the error is only printed and no banner is shown.
                e.printStackTrace();
            }
        } else {
            LogUtils.d(logPrefix + "isForeground false,showing true");
        }
    }

    /**
     * 显示新数据对应的广告
     */
    private void displayNewAd() {
        ArrayList<ADBannerModels> bannerList = AdModelStore.getBanners();
        // With no banners the container is not created and nothing is shown.
        int bannerCount = BannerManager.getInstance().getBannerCount(bannerList);
        if (bannerCount <= 0) {
            LogUtils.d(logPrefix + "no banner!");
            return;
        }
        // 取出已准备好的广告
        bannerModel = BannerManager.getInstance().findNextReady(bannerList, bannerIndex);
        if (bannerModel == null) {
            LogUtils.d(logPrefix + "no ready ad!");
            return;
        }
        // 准备banner容器
        ViewGroup bannerView = getBannerView();
        if (bannerView == null) {
            LogUtils.d(logPrefix + "init banner view");
            // The container is created lazily and sized only when first created; the sizing reads
            // the bannerModel chosen just above to check excluded platforms.
            bannerView = createBannerView();
            layoutBanner(bannerView, bannerSize);
        }

        // createBannerView returns null when there is no current activity.
        if (bannerView == null) {
            LogUtils.d(logPrefix + "bannerView is null");
            return;
        }
        // 确定banner广告轮循
        if (bannerIndex < bannerCount) {
            // 展示新的Banner
            LogUtils.d(logPrefix + "show new ad");
            // bannerShown is not set here; it becomes true only when the SDK reports onAdShow.
            BannerManager.getInstance().showBanner(bannerModel, bannerView);
        }
    }

    /**
     * 展示上一组广告的处理流程
     */
    private boolean showLastAd() {
        // 过滤条件:
        // (1)可以展示上一组广告
        // (2)当前未在展示中,即可能被关闭或展示失败了
        if (showingLastAd && !bannerShown) {
            // 上一组广告直接展示
            final ViewGroup bannerView = getBannerView();
            // A collected or destroyed container returns false, and showBanner falls through to
            // the new-ad path.
            if (bannerView == null) {
                return false;
            }
            // onShow is reported directly on this path, before the view is made visible.
            if (adListener != null) {
                adListener.onShow();
            }
            // 显示到前台
            if (AppUtils.isMainThread()) {
                // The flag is set together with visibility so hideBanner and requestLoad treat the
                // banner as showing.
                bannerShown = true;
                bannerView.setVisibility(View.VISIBLE);
                return true;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Off the main thread the flag changes only when this runs, although the
                    // method has already returned true.
                    bannerShown = true;
                    bannerView.setVisibility(View.VISIBLE);
                }
            };
            try {
                BaseAgent.HANDLER.post(runnable);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 创建添加Banner的视图容器
     */
    private FrameLayout createBannerView() {
        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            // Without a current activity no container is created and the caller logs a null view.
            return null;
        }
        // 先清空旧的Banner布局引用
        if (bannerContainer != null) {
            // Only the reference is cleared; a previous FrameLayout stays in the activity it was
            // added to.
            bannerContainer.clear();
            bannerContainer = null;
        }
        FrameLayout frameLayout = new FrameLayout(activity);
        // Starts as wrap-content; applyBannerSize may later replace the width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Banner展示在底部
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerContainer = new WeakReference<FrameLayout>(frameLayout);
        // Attaching gives the container its layout params, which applyBannerSize reads, so this
        // must happen before layoutBanner.
        activity.addContentView(frameLayout, params);
        return frameLayout;
    }

    /**
     * 对外隐藏Banner
     */
    void dismissBanner() {
        // Does nothing when the banner is not currently shown.
        hideBanner();
    }

    /**
     * 隐藏Banner视图
     */
    private void hideBanner() {
        // When not shown, there is no close callback and no reload.
        if (!bannerShown) {
            LogUtils.d(logPrefix + "hideBanner false");
            return;
        }
        final ViewGroup bannerView = getBannerView();
        if (bannerView == null) {
            LogUtils.d(logPrefix + "hideBanner:bannerView null");
            return;
        }
        if (adListener != null) {
            // 通知关闭
            adListener.onClose();
        }
        // 标记隐藏方法调用,广告才可以轮循
        bannerShown = false;

        // 关闭之后加载新广告,确保是隐藏操作之后请求加载
        requestLoad("close");
        if (AppUtils.isMainThread()) {
            // GONE hides the view but keeps the container, so the show-last-ad path can reuse it.
            bannerView.setVisibility(View.GONE);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.GONE);
            }
        };
        BaseAgent.HANDLER.post(runnable);
    }

    /**
     * banner加载新的广告数据
     */
    void requestLoad(String trigger) {
        // No loads are requested while a banner is visible.
        if (bannerShown) {
            // 如果正在展示广告
            LogUtils.d(logPrefix + "showing");
            return;
        }

        // The config comes from the current bannerModel, so it is null until a model has been
        // selected.
        if (AdControlChecker.getInstance().isControlled(getConfig(), "banner")) {
            LogUtils.d(logPrefix + "close load");
            return;
        }

        // Loads need a current activity; without one the request is dropped after logging.
        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            LogUtils.d(logPrefix + "load banner ad is fail ,activity is null");
            return;
        }
        // 首次请求时绑定配置和监听
        if ("start".equals(trigger)) {
            // Only the "start" trigger rebinds config and listener; "close", "success", "fail" and
            // "outTime" just load.
            ArrayList<ADBannerModels> bannerList = AdModelStore.getBanners();
            if (bannerList != null && bannerList.size() > 0) {
                BannerManager.getInstance().bindConfigAndListener(bannerList, config, createLoadListener());
            }
        }
        // The trigger string is also passed as the load position, and each call builds a new
        // listener instance.
        AdModelStore.loadBanner(activity, createLoadListener(), trigger);
    }

    private OnAdListener createLoadListener() {
        return new OnAdListener() {
            @Override
            public void onAdStartLoad(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                // Each SDK event below is tracked under the banner type with its own action name.
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "load", adPosId, adSubPosId, page, platformName, adMedia);
            }

            @Override
            public void onAdLoad(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                AppUtils.showToast("load banner ok!");
                // 请求新广告已经加载完成
                LogUtils.d(logPrefix + platformName + " banner onAdLoad");
                // 确定是否需要回调加载成功
                if (awaitingLoad) {
                    awaitingLoad = false;
                    if (adListener != null) {
                        adListener.onLoadSuccess();
                    }
                }
                // The load that follows each success keeps loading until a banner is shown or
                // control blocks it, because requestLoad checks both.
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "fetch", adPosId, adSubPosId, page, platformName, adMedia);
                // 每次加载成功标记可以加载下一个广告,
                requestLoad("success");
            }

            @Override
            public void onAdLoadFail(String platformName, String adPosId, String adSubPosId, int errorCode, String msg, String adMedia, String page) {
                // retryIfMatched acts only when the failed ad is the current model; a fresh load
                // is requested either way.
                LogUtils.d(logPrefix + platformName + " banner onAdLoadFail,code:" + errorCode + " msg:" + msg);
                // 处理请求失败
                retryIfMatched(adPosId, adSubPosId);
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "fail", adPosId, adSubPosId, page, platformName, adMedia);
                // 加载失败时直接加载新广告数据
                requestLoad("fail");
            }

            @Override
            public void onAdShow(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                LogUtils.d(logPrefix + platformName + " banner onAdShow");
                // The only place that marks the banner as shown, driven by the SDK's show event.
                bannerShown = true;
                if (adListener != null) {
                    adListener.onShow();
                }
                AppUtils.showToast(platformName + " show");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "show", adPosId, adSubPosId, page, platformName, adMedia);
            }

            @Override
            public void onAdShowFail(String platformName, String adPosId, String adSubPosId, int errorCode, String msg, String adMedia, String page) {
                // retryLoad clears awaitingLoad, and showBanner is called only when the retry
                // found something to show.
                LogUtils.d(logPrefix + platformName + " banner onAdShowFail,code:" + errorCode + " msg:" + msg);
                // 展示失败时重新加载并展示
                if (retryLoad()) {
                    showBanner(bannerSize);
                }
            }

            @Override
            public void onAdClicked(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                LogUtils.d(logPrefix + platformName + " banner onAdClicked");
                if (adListener != null) {
                    adListener.onClick();
                }
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "click", adPosId, adSubPosId, page, platformName, adMedia);
            }

            @Override
            public void onAdClosed(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                LogUtils.d(logPrefix + platformName + " banner onAdClosed");
                // 处理关闭操作
                hideBanner();
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "banner", "close", adPosId, adSubPosId, page, platformName, adMedia);
            }

            @Override
            public void onAdCompleted(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
                LogUtils.d(logPrefix + platformName + " banner onAdCompleted");
            }

            @Override
            public void onAdError(String platformName, String adPosId, String adSubPosId, int errorCode, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix + platformName + " banner onAdError,code:" + errorCode + " msg:" + msg);
                // Only the message "outTime" triggers a reload; other errors are only logged.
                if ("outTime".equals(msg)) {
                    // 超时重新加载广告数据
                    requestLoad(msg);
                }
            }

            @Override
            public void onTick(String platformName, String adPosId, String adSubPosId, long millisUntilFinished, String adMedia, String page) {
                // Banner广告暂无计时器
            }

            @Override
            public void onAdShouldLaunch(String platformName, String adPosId, String adSubPosId, String adMedia, String page) {
            }
        };
    }

    /**
     * 设置Banner视图的展示尺寸
     */
    private void layoutBanner(ViewGroup bannerView, ZyBannerSize bannerSize) {
        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null || bannerView == null) {
            return;
        }
        // Excluded platforms keep the wrap-content size set at creation.
        if (isPlatformExcluded()) {
            return;
        }
        applyBannerSize(activity, bannerView, bannerSize);
    }

    /**
     * 应用Banner广告的展示规则
     */
    private void applyBannerSize(Activity activity, ViewGroup bannerView, ZyBannerSize bannerSize) {
        if (activity == null || bannerView == null) {
            return;
        }
        if (isPlatformExcluded()) {
            return;
        }
        // 默认高度为屏幕宽度的六分之一
        int screenWidth = AppUtils.getScreenWidthPx(activity);
        // For example, a screen width of 1080 px gives a 180 px height, or 360 px for
        // BANNER_320_100; the width always fills the screen.
        int layoutHeight = screenWidth / 6;
        int layoutWidth = screenWidth;

        // Not null, because createBannerView attaches the container through addContentView before
        // sizing.
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        if (ZyBannerSize.BANNER_320_100.equals(bannerSize)) {
            // 如果是320x100尺寸的Banner,设置高度为屏幕宽度的1/3
            layoutHeight = screenWidth / 3;
        }
        layoutWidth = screenWidth;
        params.width = layoutWidth;
        params.height = layoutHeight;
        bannerView.setLayoutParams(params);
    }

    private boolean isPlatformExcluded() {
        // Compares the current model's platform with the four literal names; a null model returns
        // false, so sizing is applied.
        if (bannerModel != null) {
            // 排除适用的平台
            String adPlatform = bannerModel.getPlatformName();
            String[] platformList = {"gdt", "facebook", "admob", "toutiao"};
            for (String platform : platformList) {
                if (platform.equals(adPlatform)) {
                    // 排除指定平台,不修改布局尺寸
                    return true;
                }
            }
        }
        return false;
    }

    private ViewGroup getBannerView() {
        // Returns null when there is no container or its FrameLayout has been collected.
        if (bannerContainer != null && bannerContainer.get() != null) {
            return bannerContainer.get();
        }
        return null;
    }

    //-------------------------------交互过程中数据刷新控制---------------------------//

    /**
     * 加载失败的广告与当前广告一致时重试
     */
    private void retryIfMatched(final String appKey, final String subKey) {
        // Retries only when both non-empty keys of the current model equal the failed ad's keys;
        // otherwise the failure is ignored here.
        if (bannerModel != null) {
            // 失败则重新请求数据,并展示最新数据
            String modelAppKey = bannerModel.getAppKey();
            String modelSubKey = bannerModel.getSubKey();
            if (!TextUtils.isEmpty(modelAppKey) && !TextUtils.isEmpty(modelSubKey)) {
                if (modelAppKey.equals(appKey) && modelSubKey.equals(subKey)) {
                    if (retryLoad()) {
                        showBanner(bannerSize);
                    } else {
                        // hideBanner only acts if the banner is shown, and then it also requests a
                        // new load.
                        hideBanner();
                    }
                }
            }
        }
    }

    /**
     * 广告配置对象信息
     */
    private ADOnlineConfig getConfig() {
        if (bannerModel != null) {
            // Null before displayNewAd has picked a model.
            return bannerModel.getConfig();
        }
        return null;
    }


    /**
     * 生命周期函数回调处理
     */
    void onResume() {
        // Re-enables showBanner, which pauses skip.
        resumed = true;
        if (bannerModel != null) {
            bannerModel.onResume();
        }
    }

    /**
     * 生命周期函数回调处理
     */
    void onPause() {
        resumed = false;
        if (bannerModel != null) {
            bannerModel.onPause();
        }
    }

    /**
     * 重置控制状态
     */
    private void resetState() {
        // bannerShown and showingLastAd are not reset, so a visible banner still blocks showing
        // and loading.
        bannerIndex = -1;
        resumed = true;
    }

    /**
     * 生命周期函数回调处理
     */
    void onDestroy() {
        destroyBanner();
    }

    /**
     * Banner广告销毁流程
     */
    private void destroyBanner() {
        // After this, showBanner does nothing until onResume or tryLoad sets resumed again.
        resumed = false;
        if (bannerModel != null) {
            bannerModel.onDestroy();
        }
        if (bannerContainer != null) {
            LogUtils.d(logPrefix + "clear banner view");
            // Only the weak reference is dropped; the FrameLayout stays in the activity's views.
            bannerContainer.clear();
            bannerContainer = null;
        }
    }

}
