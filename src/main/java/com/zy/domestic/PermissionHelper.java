/*
 * Checks Android runtime permissions and runs a caller's callback once the request is settled:
 * granted, refused or impossible. When some permissions are missing and an activity is current,
 * requestPermissions stores the callback in pendingCallBack and shows the system dialog with code
 * 1001. A later handleRequestResult call with that code runs the callback and clears it. A null
 * array means a fixed default set of three permissions. When every one of them is granted,
 * permissionsGranted caches that result.
 */
package com.zy.domestic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.CallBack;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    private static CallBack pendingCallBack;
    private static boolean permissionsGranted;

    /**
     * Only code 1001 with a stored callback does anything; other codes, or a result with nothing
     * pending, are ignored.
     */
    static void handleRequestResult(int requestCode) {
        LogUtils.d("zy_permissionHelper "+requestCode);
        // 1001 is the request code passed to ActivityCompat.requestPermissions below
        if (requestCode == 1001) {
            if (pendingCallBack != null) {
                pendingCallBack.callback();
                Constant.showPermission = false;
                pendingCallBack = null;
            }
        }
    }

    private static void invokeCallBack(CallBack callBack) {
        Constant.showPermission = false;
        callBack.callback();
        pendingCallBack = null;
    }

    private static void invokeCallBackWithoutActivity(CallBack callBack) {
        Constant.showPermission = false;
        callBack.callback();
        pendingCallBack = null;
    }

    static void requestPermissions(CallBack callBack, String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeCallBack(callBack);
            return;
        }

        boolean isDefaultPermissions = false;
        if (permissions == null) {
            // The cache covers only the default set, so an explicit array is always checked again.
            if (permissionsGranted) {
                invokeCallBack(callBack);
                return;
            }
            isDefaultPermissions = true;
        }

        Application application = BaseAgent.getApplication();
        if (application == null) {
            invokeCallBackWithoutActivity(callBack);
            return;
        }

        List<String> permissionList;
        boolean allGranted = true;

        if (permissions == null) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_COARSE_LOCATION"};
        }

        // Only permissions not yet granted are collected, so the dialog asks just for those.
        permissionList = new ArrayList<>(permissions.length);
        for (String s : permissions) {
            if (!isPermissionGranted(application, s)) {
                allGranted = false;
                permissionList.add(s);
            }
        }
        if (allGranted) {
            if (isDefaultPermissions) {
                permissionsGranted = true;
            }
            invokeCallBack(callBack);
            return;
        }

        Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            // With no activity to host the dialog, the cache is reset and the callback runs
            // without the permissions.
            permissionsGranted = false;
            invokeCallBackWithoutActivity(callBack);
            return;
        }

        // Stored before the request so handleRequestResult can find it; if the request throws, the
        // callback stays pending and showPermission stays true.
        pendingCallBack = callBack;
		try {
            Constant.showPermission = true;
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), 1001);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Any exception from the check counts as not granted.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        try {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Does the same checks without prompting: returns false at the first missing permission and
     * sets the cache only when the whole default set is granted.
     */
    static boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean isDefaultPermissions = false;
        if (permissions == null) {
            if (permissionsGranted) {
                return true;
            }
            isDefaultPermissions = true;
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_COARSE_LOCATION"};
        }

        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (isDefaultPermissions) {
            permissionsGranted = true;
        }
        return true;
    }
}
