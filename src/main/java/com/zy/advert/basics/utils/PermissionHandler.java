/*
 * Asks for three runtime permissions (phone state, external storage write, coarse location) on
 * Android 6.0 and later, and keeps the outcome in static fields shared by every caller.
 * requestPermission stores the activity weakly and checks the grants. If any grant is missing, it
 * keeps the callback, sets Constant.showPermission and requests only the missing permissions under
 * code 1001. The host must pass the result to onRequestPermissionsResult, which fires the
 * callback's onClose and drops the callback and activity. allGranted is set only on the pre-M path
 * or when the check finds nothing missing; the result handler never sets it.
 */
package com.zy.advert.basics.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.OnAdCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionHandler {

    /**
     * Once true it stays true for the process, and checkAllPermissionsGranted returns early on it
     * without querying the system again.
     */
    private static boolean allGranted=false;
    /**
     * Held weakly so this static holder does not keep a destroyed activity alive.
     */
    private static WeakReference<Activity> activityRef;

    private static OnAdCallback callback;

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static void requestPermission(Activity activity, OnAdCallback mCallback) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask and the
        // state is marked granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Constant.showPermission = false;
            allGranted = true;
            return;
        }

        // Falls back to the activity BaseAgent tracks as current.
        if (null == activity) {
            Constant.showPermission = false;
            activity = BaseAgent.getCurrentActivity();
        }

        if (null == activity) {
            LogUtils.d("zy_activity is null permission");
            Constant.showPermission = false;
            return;
        }

        // Each call replaces the reference from the previous request.
        if (null != activityRef) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);

        if (checkAllPermissionsGranted()) {
            Constant.showPermission = false;
            allGranted = true;
            LogUtils.d("zy_isAllRequestedPermissionGranted permission");
        } else {
            LogUtils.d("zy_apply permission");
            // The callback is stored only on this path, so onRequestPermissionsResult can fire it
            // only after a request was attempted.
            callback = mCallback;
            Constant.showPermission = true;
            requestMissingPermissions();
        }
    }

    public static void onRequestPermissionsResult(int requestCode){
        LogUtils.d("zy_permission requestCode:"+requestCode);

        // Results with any other code leave the callback, the flag and the activity reference
        // untouched.
        if (isPermissionRequestCode(requestCode)) {
            // The callback is cleared after firing, so a second result with code 1001 does nothing
            // here.
            if (null != callback) {
                callback.onClose();
                Constant.showPermission = false;
                callback = null;
            }
            if (null != activityRef) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    private static void requestMissingPermissions() {
        try {
            Activity activity = getValidActivity();
            if (null == activity) {
                Constant.showPermission = false;
                return;
            }

            List<String> noAllowPermissionList = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    noAllowPermissionList.add(permission);
                }
            }

            if (noAllowPermissionList.size() > 0) {
                // The code 1001 must match isPermissionRequestCode, or the result would be
                // ignored.
                ActivityCompat.requestPermissions(activity, noAllowPermissionList.toArray(new String[0]), 1001);
            }
        } catch (Throwable t) {
            Log.e("PermissionHelper", "", t);
        }
    }

    /**
     * Returns null when no reference is stored, the activity was collected, or it is finishing.
     */
    private static Activity getValidActivity() {
        if (null != activityRef) {
            Activity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Returns false only when a usable activity reports a missing permission; with no usable
     * activity it returns true.
     */
    private static boolean checkAllPermissionsGranted() {
        if (allGranted) {
            return true;
        }
        Activity activity = getValidActivity();
        if (null != activity) {
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            // Clears the dialog flag when BaseAgent has no current activity either.
            if (null == BaseAgent.getCurrentActivity()) {
                Constant.showPermission = false;
            }
        }
        return true;
    }

    /**
     * True only on the pre-M path or after a check that found every permission already granted.
     */
    public static boolean hasPermission(){
        return allGranted;
    }

    private static boolean isPermissionRequestCode(int requestCode) {
        return requestCode == 1001;
    }
}
