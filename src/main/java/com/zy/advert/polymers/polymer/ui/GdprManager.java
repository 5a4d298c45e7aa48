/*
 * Decides whether GDPR consent is still needed, restores a stored answer, and shows the consent
 * dialog over the current activity. The dialog is shown again whenever the screen orientation
 * stops matching it. Two cached booleans persist across launches: showKey marks that the dialog
 * was ever shown, and agreeKey holds the answer written on dismiss. The dialog, orientation
 * listener and init callback fields are shared by showDialog, the orientation listener and the
 * dismiss listener, and they are cleared once the user has decided. After a decision, ad platform
 * initialisation starts on a new thread.
 */
package com.zy.advert.polymers.polymer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.GDPRState;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.dialog.GdprDialog;
import com.zy.advert.polymers.polymer.wrapper.AdConfigManager;

/**
 * GDPR 管理器：封装 GDPR 状态判定、弹窗展示逻辑。
 */
public class GdprManager {

    private final static GdprManager instance = new GdprManager();
    private final String showKey = "gdprShowKey";
    private final String agreeKey = "gdprAgreeKey";
    /**
     * Becomes true when the dialog is shown and goes back to false only when a dismiss arrives
     * after the state has left UNINT.
     */
    private static boolean gdprDialogShowing = false;
    private GdprDialog dialog;
    private OrientationEventListener orientationListener;
    private InitCallBack initCallBack;

    private GdprManager() {
    }

    public static GdprManager getInstance() {
        return instance;
    }

    /**
     * Consent is needed only for EU users whose state is still UNINT. Outside the EU the result is
     * always false.
     */
    public boolean needsGdprConsent() {
        if (!Constant.isEuropeanUnion) {
            return false;
        }
        return Constant.gdprState.equals(GDPRState.UNINT);
    }

    /**
     * Returns whether the dialog was ever shown, and only in that case overrides
     * Constant.gdprState. A missing agree entry reads as false, which maps to DISAGREE. If the
     * dialog was never shown, gdprState is left untouched.
     */
    public boolean loadGdprState(Context context) {
        boolean isShowGDPR = Cache.getInstance(context).get(showKey, false);
        if (isShowGDPR) {
            boolean isAgree = Cache.getInstance(context).get(agreeKey, false);
            if (isAgree) {
                Constant.gdprState = GDPRState.AGREE;
            } else {
                Constant.gdprState = GDPRState.DISAGREE;
            }
        }
        return isShowGDPR;
    }

    public void showDialog(InitCallBack callBack) {
        LogUtils.d("zy_showDialog");
        // The callback is stored before any thread switch, so the dismiss listener can reach it
        // later.
        this.initCallBack = callBack;
        if (AppUtils.isMainThread()) {
            showDialogInternal();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    showDialogInternal();
                }
            };
            try {
                BaseAgent.HANDLER.post(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDialogInternal() {
        Activity activity = BaseAgent.getCurrentActivity();
        // With no current activity, nothing is shown or marked as shown, and the callback stays
        // stored.
        if (activity == null) {
            return;
        }
        gdprDialogShowing = true;
        // showKey is written before the user answers. If the process dies while the dialog is
        // open, loadGdprState will later find showKey true and agreeKey false, which gives
        // DISAGREE.
        Cache.getInstance(activity.getApplication()).put(showKey, true);
        showGdprDialog(activity);
        orientationListener = createOrientationListener(activity);
        // The listener is enabled only when the device can report orientation. Otherwise the
        // dialog keeps the orientation it started with.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    private void showGdprDialog(final Activity activity) {
        // Dismissing the old dialog fires dismissListener. While the state is still UNINT that
        // listener does nothing, so replacing a dialog leaves the callback and flags in place.
        dismissDialog();
        try {
            dialog = new GdprDialog(activity);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OrientationEventListener createOrientationListener(final Activity activity) {
        return new OrientationEventListener(activity.getApplication(),
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The dialog is re-shown only when the two orientations differ. With no dialog,
                // dialogLandscape stays false, so a landscape screen alone triggers a re-show.
                boolean dialogLandscape = false;
                if (dialog != null) {
                    dialogLandscape = dialog.isLandscape();
                }
                boolean screenLandscape = AppUtils.isLandScapeScreen(activity);
                // 弹窗方向与屏幕方向不一致时重新展示弹窗
                if ((dialogLandscape && !screenLandscape)
                        || (!dialogLandscape && screenLandscape)) {
                    showGdprDialog(activity);
                    // showGdprDialog stopped this listener with the old dialog; it goes on for the new one.
                    orientationListener = this;
                    enable();
                }
            }
        };
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // A dismiss while the state is still UNINT, such as the one caused by replacing the
            // dialog, is ignored. Only a real choice clears the state.
            if (!GDPRState.UNINT.equals(Constant.gdprState)) {
                gdprDialogShowing = false;
                // true is stored only for AGREE. Every other decided state is stored as false and
                // is read back as DISAGREE.
                Cache.getInstance(BaseAgent.getApplication()).put(agreeKey, GDPRState.AGREE.equals(Constant.gdprState));
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                // initAdPlatforms is started only when the dismiss arrives on the main thread,
                // which is where Android delivers dialog callbacks.
                if (AppUtils.isMainThread()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdConfigManager.getInstance().initAdPlatforms();
                        }
                    }).start();
                }
                // initFail is sent with this fixed message whenever no splash is showing, whatever
                // the user chose.
                if (initCallBack != null && !Constant.showIngSplash) {
                    initCallBack.initFail("zy_close gdpr dialog");
                }
                resetState();
            }
        }
    };

    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * Only the references are dropped here. The dialog has already been dismissed and the listener
     * disabled before this runs.
     */
    private void resetState() {
        if (dialog != null) {
            dialog = null;
        }
        if (orientationListener != null) {
            orientationListener = null;
        }
        if (initCallBack != null) {
            initCallBack = null;
        }
    }

    public boolean isDialogShowing() {
        return gdprDialogShowing;
    }
}
