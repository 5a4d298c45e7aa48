/*
 * Static entry points that forward to PermissionHelper; requestPermissions always asks for the
 * default permission set.
 */
package com.zy.domestic;

import android.content.Context;

import com.zy.advert.basics.listener.CallBack;
import com.zy.advert.basics.utils.LogUtils;

public class PermissionManager {

	private static final PermissionManager instance = new PermissionManager();

	private PermissionManager() { }

	/**
	 * Pass the request code from the permission result here; only 1001 runs the pending callback.
	 */
	public static void handlePermissionResult(int requestCode) {
		PermissionHelper.getInstance().handleRequestResult(requestCode);
	}

	public static void requestPermissions(CallBack callBack) {
		LogUtils.d("zy_applyPermission");
		PermissionHelper.getInstance().requestPermissions(callBack, null);
	}

	public static boolean checkPermissions(Context context, String[] permissions) {
		return PermissionHelper.getInstance().checkPermissions(context, permissions);
	}
}
