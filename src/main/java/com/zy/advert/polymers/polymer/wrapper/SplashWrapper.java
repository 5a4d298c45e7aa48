/*
 * Runs a splash ad waterfall over the models in AdModelStore on the current activity.
 * prepareSplash resets the position and config, then showNext tries each later model with both
 * keys set: it adds a full-screen overlay to the content view and shows the ad in it on the UI
 * thread. A load failure calls showNext again for the next model. A shown ad starts a 5.5-second
 * countdown on a skip label. Closing, skipping, timing out or running out of models goes through
 * closeSplash, which notifies the config's splash listener, removes the views and reset clears all
 * state. The overlay and content view are held in static weak references shared by all instances.
 */
package com.zy.advert.polymers.polymer.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.listener.OnSplashListeners;
import com.zy.advert.basics.models.ADSplashModels;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.R;
import com.zy.advert.polymers.polymer.timer.TimeoutTimer;
import com.zy.advert.polymers.polymer.tracking.TrackingAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashWrapper {
    /**
     * Cleared by pause and reset. While false, showNext ends the splash and timer expiry is
     * ignored.
     */
    private boolean active;
    /**
     * List position of the model last tried, -1 before the first; showNext starts after it.
     */
    private int currentIndex = -1;
    private ADSplashModels currentModel;
    private String showingPlatform;
    private ADOnlineConfig onlineConfig;
    private TimeoutTimer timer;
    /**
     * Set on show and cleared when the close is tracked, so each shown ad reports one close.
     */
    private boolean adShown;

    private WeakReference<TextView> skipView;
    private WeakReference<ViewGroup> parentGroup;
    private WeakReference<ViewGroup> decorGroup;

    /**
     * Static and weak, so every instance shares one overlay and one content view, and reset must
     * null them for the next splash to build fresh ones.
     */
    private static WeakReference<ViewGroup> skipContainer;
    private static WeakReference<ViewGroup> contentGroup;

    private final String splashLogTag = "zy_splash ";
    private final String logPrefix = "zy_";

    public SplashWrapper() {
    }

    /**
     * Must run before showNext, which ends the splash when no config is set. Returns true only
     * when the store holds at least one splash model.
     */
    boolean prepareSplash(ADOnlineConfig config) {
        currentIndex = -1;
        active = true;
        onlineConfig = config;
        Constant.startSplashTime = System.currentTimeMillis();

        ArrayList<ADSplashModels> models = AdModelStore.getSplashes();
        if (models != null && models.size() > 0) {
            return true;
        }
        LogUtils.d(splashLogTag + "no ad!");
        return false;
    }

    void showNext() {
        final Activity activity = BaseAgent.getCurrentActivity();
        // On a first call with no model yet, closeSplash only resets currentIndex and returns, so
        // the splash listener is not told.
        if (activity == null || !active || onlineConfig == null) {
            closeSplash(null, null);
            LogUtils.d(splashLogTag + "activity is null");
            return;
        }

        ArrayList<ADSplashModels> splashModels = AdModelStore.getSplashes();
        int adSize = splashModels.size();
        // The list is read again here because failures re-enter this method and the store may have
        // changed since prepareSplash.
        if (adSize <= 0) {
            removeSplashView();
            return;
        }
        LogUtils.d(logPrefix + "start show:" + currentIndex + " adSize:" + adSize);
        // currentIndex advances with i, so after a return it points at the model being shown.
        // Example with three models from -1: model 0 has an empty subKey and is skipped, leaving
        // 0; model 1 is shown, leaving 1; if it fails, the next call starts at 2.
        if (currentIndex < adSize) {
            for (int i = currentIndex + 1; i < adSize; i++) {
                ++currentIndex;
                ADSplashModels model = splashModels.get(i);
                if (model != null) {
                    model.setConfig(onlineConfig);
                    String appKey = model.getAppKey();
                    String subKey = model.getSubKey();
                    String name = model.getPlatformName();
                    // Models missing a key are passed over, but their position is still used up.
                    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)) {
                        continue;
                    }
                    currentModel = model;
                    LogUtils.d(logPrefix + name + " start splash appKey:" + appKey + " subKey:" + subKey);
                    if (currentModel == null) {
                        continue;
                    }
                    // The listener stays on the model, so a model reached again in a later round
                    // keeps its first listener.
                    if (currentModel.getAdListener() == null) {
                        currentModel.setAdListener(createAdListener());
                    }
                    if (!AppUtils.isMainThread()) {
                        // Showing touches views, so off the main thread the work moves to the
                        // activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked because a close or reset between posting and running
                                // may have cleared the model.
                                if (currentModel != null) {
                                    attachContainer(activity);
                                    currentModel.showAd(getViewGroup(skipContainer));
                                }
                            }
                        });
                    } else {
                        attachContainer(activity);
                        currentModel.showAd(getViewGroup(skipContainer));
                    }
                    return;
                }
            }
        }
        // Reached when every remaining model was skipped or currentIndex is past the list.
        closeSplash(null, null);
    }

    /**
     * Builds the views once per splash. It looks up the activity's content view and puts the
     * hidden skip label in it, then adds a full-screen FrameLayout on top as the ad container.
     * Each step is skipped while its static reference is still set.
     */
    private void attachContainer(Activity activity) {
        if (contentGroup == null) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            ViewGroup group = decor.findViewById(android.R.id.content);
            contentGroup = new WeakReference<>(group);
            skipView = new WeakReference<>(createSkipView(group));
        }
        if (skipContainer == null) {
            ViewGroup container = new FrameLayout(activity);
            skipContainer = new WeakReference<>(container);

            // The overlay covers the whole content area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // If adding fails, the container is still recorded, so the ad is shown into a view
            // that is not attached.
            try {
                activity.addContentView(container, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each ad callback to a tracking event (load, fetch, fail, show, click, close) on the
     * splash waterfall. A load failure moves on to the next model. Close and should-launch both
     * end the splash.
     */
    private OnAdListener createAdListener() {
        return new OnAdListener() {
            @Override
            public void onAdStartLoad(String name, String appKey, String subKey, String adMedia, String page) {
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "load",
                        appKey, subKey, page, name, adMedia);
            }

            @Override
            public void onAdLoad(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdLoad");
                Constant.showIngSplash = true;
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "fetch",
                        appKey, subKey, page, name, adMedia);
            }

            @Override
            public void onAdLoadFail(String name, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdLoadFail,code:" + code + " msg:" + msg);
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "fail",
                        appKey, subKey, page, name, adMedia);
                AppUtils.showToast("load " + name + " fail");
                showNext();
            }

            @Override
            public void onAdShow(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdShow");
                // The flag marks the splash as on screen; closeSplash clears it.
                adShown = true;
                Constant.showIngSplash = true;
                showingPlatform = name;
                AppUtils.showToast(name + " splash show");
                showSkipView();
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "show",
                        appKey, subKey, page, name, adMedia);
            }

            @Override
            public void onAdShowFail(String name, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdShowFail,code:" + code + " msg:" + msg);
            }

            @Override
            public void onAdClicked(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdClicked");
                TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "click",
                        appKey, subKey, page, name, adMedia);
            }

            @Override
            public void onAdClosed(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdClosed");
                closeSplash(page, adMedia);
            }

            @Override
            public void onAdCompleted(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdCompleted");
            }

            @Override
            public void onAdError(String name, String appKey, String subKey, int code, String msg, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdError,code:" + code + " msg:" + msg);
            }

            @Override
            public void onTick(String name, String appKey, String subKey, long millisUntilFinished, String adMedia, String page) {
                LogUtils.d("pq_" + name + " splash onTick");
            }

            @Override
            public void onAdShouldLaunch(String name, String appKey, String subKey, String adMedia, String page) {
                LogUtils.d(logPrefix + name + " splash onAdShouldLaunch");
                closeSplash(page, adMedia);
            }
        };
    }

    private String getPage() {
        return AdModelStore.getModelPage(currentModel);
    }

    /**
     * Ends the splash. It resets currentIndex so a later round starts from the top, then, if a
     * model is current, notifies the config's splash listener and removes the views.
     */
    private void closeSplash(String page, String adMedia) {
        currentIndex = -1;
        OnSplashListeners listener = null;
        // Makes repeat calls harmless: the first full close runs reset, which nulls currentModel,
        // so a later timeout, close or skip returns here and the listener is told only once.
        if (currentModel == null) {
            return;
        }
        Constant.showIngSplash = false;
        // The config comes from the model, where showNext set it, not from the onlineConfig field.
        ADOnlineConfig config = currentModel.getConfig();
        if (config != null) {
            listener = config.getSplashListener();
        }
        // The launch signal and close tracking are withheld while Constant.showPermission is set;
        // views are still removed below.
        if (listener != null && !Constant.showPermission) {
            if (currentModel != null) {
                if (adShown) {
                    adShown = false;
                    TrackingAgent.getInstance().trackAdInfo(BaseAgent.getApplication(), "splash", "close",
                            currentModel.getAppKey(), currentModel.getSubKey(), page, currentModel.getPlatformName(), adMedia);
                }
            }
            LogUtils.d(logPrefix + "start close splash");
            listener.onAdShouldLaunch();
        }
        removeSplashView();
    }

    /**
     * Removes the label and overlay only when both weak references are still live. It then always
     * runs reset, so state is cleared even if nothing was removed.
     */
    void removeSplashView() {
        Runnable removeTask;
        final ViewGroup contentView = getViewGroup(contentGroup);
        final ViewGroup skipContainerView = getViewGroup(skipContainer);
        if (contentView != null && skipContainerView != null) {
            LogUtils.d(logPrefix + "remove splash view");
            if (AppUtils.isMainThread()) {
                detachViews(contentView, skipContainerView);
            } else {
                // The posted task keeps its own strong references to both groups, so removal still
                // works after reset below clears the fields.
                removeTask = new Runnable() {
                    @Override
                    public void run() {
                        detachViews(contentView, skipContainerView);
                    }
                };
                try {
                    BaseAgent.HANDLER.post(removeTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        reset();
    }

    /**
     * Exceptions from view removal are printed and swallowed.
     */
    private void detachViews(ViewGroup contentView, ViewGroup skipContainerView) {
        try {
            TextView skipView = getSkipView();
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
                // Each round makes its own label, so this one leaves the content view with its round.
                contentView.removeView(skipView);
            }
            skipContainerView.removeAllViews();
            contentView.removeView(skipContainerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ViewGroup getViewGroup(WeakReference<ViewGroup> reference) {
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    private String getMediaType() {
        if (currentModel != null) {
            return currentModel.getAdMedia();
        }
        return null;
    }

    /**
     * View.post runs the update on the label's UI thread, since timer ticks may arrive on another
     * thread; the seconds are cut to int for the format string.
     */
    private void updateCountdown(final long seconds) {
        final TextView countTextView = getSkipView();
        if (countTextView != null) {
            countTextView.post(new Runnable() {
                @Override
                public void run() {
                    countTextView.setText(String.format(countTextView.getContext().getString(R.string.sdk_ad_cancel), (int) seconds));
                }
            });
        }
    }


    /**
     * Starts the countdown and reveals the label. If a timer already exists, a second show in the
     * same round removes the splash instead of starting another countdown.
     */
    private void showSkipView() {
        if (timer != null) {
            removeSplashView();
            return;
        }
        startTimer();
        TextView skip = getSkipView();
        if (skip != null) {
            skip.setVisibility(View.VISIBLE);
            // The ad container was added to the content view after the label: raise the label above it.
            skip.bringToFront();
        }
        ViewGroup group = getParentGroup();
        // When the label was never made or has been collected, a new one is built in the parent
        // group, if that is still live.
        if (skip == null && group != null) {
            skipView = new WeakReference<>(createSkipView(group));
        }
    }

    /**
     * Runs for 5500 ms from now. Any earlier timer is cancelled first so two countdowns never run.
     */
    private void startTimer() {
        final int timeout = 5500;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new TimeoutTimer();
        timer.setEndTime(System.currentTimeMillis() + timeout);
        timer.setListener(new TimeoutTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                // With no activity or a paused splash, expiry does nothing and the splash stays
                // until a close, skip or resume path ends it.
                if (BaseAgent.getCurrentActivity() == null) {
                    return;
                }
                if (!active) {
                    return;
                }
                LogUtils.d(splashLogTag + "timeEnd");
                closeSplash(getPage(), getMediaType());
            }

            @Override
            public void onTick(long secondsLeft) {
                LogUtils.d("pq_" + "splash" + "onTick:" + secondsLeft);
                updateCountdown(secondsLeft);
            }
        });
        timer.start();
    }

    private ViewGroup getParentGroup() {
        return parentGroup == null ? null : parentGroup.get();
    }

    private TextView getSkipView() {
        return skipView == null ? null : skipView.get();
    }

    /**
     * Builds the skip label inside the given parent. Clicking it ends the splash the same way a
     * close does. It is added hidden and shown only when an ad appears.
     */
    private TextView createSkipView(ViewGroup adBox) {
        Context context = adBox.getContext();
        TextView skipText = new TextView(context);
        skipText.setVisibility(View.INVISIBLE);
        // A fixed id is needed because ConstraintSet below addresses the view by id.
        skipText.setId(R.id.text_skip);
        adBox.addView(skipText);

        skipText.setBackgroundResource(R.drawable.sdk_ad_count_cancel);
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipText.setMinHeight(dp2px(context, 34));
        skipText.setMinWidth(dp2px(context, 88));
        skipText.setGravity(Gravity.CENTER);
        // The label starts at 5 seconds until the first tick rewrites it.
        skipText.setText(String.format(skipText.getContext().getString(R.string.sdk_ad_cancel), 5));
        skipText.setTextColor(Color.BLACK);
        skipText.setPadding(dp2px(context, 12), dp2px(context, 4), dp2px(context, 12), dp2px(context, 4));
        skipText.setClickable(true);
        skipText.setFocusable(true);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(splashLogTag + "skip");
                closeSplash(getPage(), getMediaType());
            }
        });
        // Each known parent type gets top-end placement with 6dp and 16dp margins; other parents
        // keep the params from addView.
        if (adBox instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = dp2px(context, 6);
            params.topMargin = dp2px(context, 16);
            skipText.setLayoutParams(params);
        } else if (adBox instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            params.rightMargin = dp2px(context, 6);
            params.topMargin = dp2px(context, 16);
            skipText.setLayoutParams(params);
        } else if (adBox instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            params.rightMargin = dp2px(context, 6);
            params.topMargin = dp2px(context, 16);
            skipText.setLayoutParams(params);
        } else if (adBox instanceof ConstraintLayout) {
            // pin the skip view to the parent's top end corner
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = (ConstraintLayout) adBox;
            constraintSet.clone(constraintLayout);
            constraintSet.constrainWidth(skipText.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainHeight(skipText.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.connect(skipText.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp2px(context, 6));
            constraintSet.connect(skipText.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp2px(context, 16));
            constraintSet.applyTo(constraintLayout);
        }
        return skipText;
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5 = 17, and 16dp gives 44 +
     * 0.5, cut to 44.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    void resume() {
        active = true;
        if (currentModel != null) {
            currentModel.onResume();
        }
    }

    /**
     * Besides forwarding to the model, clearing active makes showNext and timer expiry do nothing
     * until resume.
     */
    void pause() {
        active = false;
        if (currentModel != null) {
            currentModel.onPause();
        }
    }

    void release() {
        reset();
    }

    /**
     * Destroys the current model, cancels the timer and drops every view reference, including the
     * static ones, so the next prepareSplash starts fresh. It does not remove views;
     * removeSplashView does that first.
     */
    private void reset() {
        if (currentModel != null) {
            currentModel.onDestroy();
            currentModel = null;
        }
        active = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (parentGroup != null) {
            parentGroup.clear();
            parentGroup = null;
        }
        if (decorGroup != null) {
            decorGroup.clear();
            decorGroup = null;
        }
        if (skipContainer != null) {
            skipContainer.clear();
            skipContainer = null;
        }
        if (contentGroup != null) {
            contentGroup.clear();
            contentGroup = null;
        }
        if (skipView != null) {
            skipView.clear();
            skipView = null;
        }
        if (TextUtils.isEmpty(showingPlatform)) {
            showingPlatform = null;
        }
    }
}
