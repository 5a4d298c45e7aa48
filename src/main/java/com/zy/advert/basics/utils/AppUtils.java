/*
 * Static helpers for the ad SDK: package and app info, screen size, debug toasts, runtime class
 * checks, thread and orientation checks, sorting ad configs, and clearing a view's parent. Version
 * name, app name, user agent, Android ID and the optional-module flags are kept in static fields
 * after the first successful lookup, so later calls skip the system query. These fields are never
 * reset. The user agent is also stored in Cache under "userAgent". When neither cache has it, it
 * is read from a new WebView on the main thread. getPCode keeps its value in Constant.pCode,
 * backed by the same Cache.
 */
package com.zy.advert.basics.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.configs.adconfigbean.ZyAdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {
    private static String versionName;
    private static String appName;
    private static String userAgent;
    /**
     * -1 means not checked yet, 0 means the class is absent, 1 means present; the same scheme
     * applies to domesticState.
     */
    private static int umState = -1;
    private static int domesticState = -1;
    /**
     * An empty string marks the value as not yet read, because getAndroidId tests it with isEmpty.
     */
    private static String androidId = "";

    /**
     * Returns null for a null context or when the package manager cannot find this app's own
     * package.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        // Only a non-empty result is cached, so a null or empty version name is looked up again on
        // every call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Not cached, so every call asks the package manager again.
     */
    public static synchronized String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        final PackageInfo pi = getPackageInfo(context);
        return pi != null ? pi.packageName : null;
    }

    public static synchronized String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        if (context == null) {
            return null;
        }

        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null) {
                        // labelRes is 0 when the app label is not a string resource; getString
                        // then throws NotFoundException, which is caught and leaves appName null.
                        int stringId = applicationInfo.labelRes;
                        Resources resources = context.getResources();
                        if (resources != null) {
                            try {
                                appName = context.getResources().getString(stringId);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                LogUtils.d("zy_appName fail:" + e.getMessage());
                            }
                        }
                    }
                }
            }
            // Null here means a step failed; appName stays unset, so the next call tries again.
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidthPx(Activity activity) {
        // A null activity gives 0, and so does the height helper below.
        if (activity == null) {
            return 0;
        }
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeightPx(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    public static void showToast(final String message) {
        // Toasts appear only in debug mode, on whichever activity BaseAgent reports as current.
        if (!LogUtils.isOpenDebug()) {
            return;
        }
        final Activity activity = BaseAgent.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A Toast needs a thread with a looper, so calls from other threads are posted to the
        // activity's UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(activity, "debug:" + message, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "debug:" + message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Class.forName loads and initializes the class, which lets the SDK detect optional modules at
     * runtime. Only ClassNotFoundException maps to false.
     */
    public static boolean hasClass(String classPath) {
        if (TextUtils.isEmpty(classPath)) {
            LogUtils.d("zy_hasClass className is null");
            return false;
        }
        try {
            Class.forName(classPath);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.d("zy_" + classPath + " not found");
            return false;
        }
    }

    /**
     * 判断当前运行的线程是否为主线程
     *
     * @return false不是主线程,true是主线程
     */
    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public static boolean isLandScapeScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // Any orientation other than portrait, including an undefined one, counts as landscape.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns 0 for null, empty or unparsable text, e.g. "12a", so 0 cannot be told apart from a
     * real "0".
     */
    public static int stringToInteger(String sId) {
        if (!TextUtils.isEmpty(sId)) {
            try {
                return Integer.parseInt(sId);
            } catch (NumberFormatException e) {
                if (LogUtils.isOpenDebug()) {
                    LogUtils.e("zy_stringToInteger NumberFormatException:" + e.getMessage());
                }
            }
        }
        return 0;
    }

    /**
     * Sorts the given list in place, highest getOrder first: orders 1, 3, 2 become 3, 2, 1. A pair
     * with a null element compares equal. A null or empty list is returned unchanged.
     */
    public static ArrayList<ZyAdBean> sortAdMaxToMin(ArrayList<ZyAdBean> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<ZyAdBean>() {
                @Override
                public int compare(ZyAdBean o1, ZyAdBean o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    } else {
                        return o2.getOrder().compareTo(o1.getOrder());
                    }
                }
            });
        }
        return list;
    }

    public static void removeParentView(View view) {
        if (view != null) {
            final ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
        }
    }


    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // The in-memory copy is checked first, then the value persisted in Cache from an earlier
        // run.
        userAgent = Cache.getInstance(context).get("userAgent");
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // Returns null even when initUserAgent fills the field at once on the main thread; the
        // value comes back on a later call.
        initUserAgent(context);
        return null;
    }

    public static void initUserAgent(final Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return;
        }
        userAgent = Cache.getInstance(context).get("userAgent");
        if (!TextUtils.isEmpty(userAgent)) {
            return;
        }
        // A WebView must be built on the main thread, so calls from other threads post the work to
        // BaseAgent.HANDLER.
        if (isMainThread()) {
            setUserAgentFromWebView(context);
        } else {
            Runnable userAgentRun = new Runnable() {
                @Override
                public void run() {
                    setUserAgentFromWebView(context);
                }
            };
            try {
                BaseAgent.HANDLER.post(userAgentRun);
            } catch (Exception e) {
                if (LogUtils.isOpenDebug()) {
                    LogUtils.e("zy_" + e.getMessage());
                }
            }
        }
    }

    private static void setUserAgentFromWebView(Context context) {
        try {
            // From Android P a WebView data directory cannot be shared between processes, so a
            // secondary process gets a suffix from its process name. The suffix must be set before
            // any WebView is created in that process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final String myName = context.getPackageName();
                final String processName = getCurrentProcessName(context);
                if (!TextUtils.isEmpty(myName) && !myName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            userAgent = new WebView(context).getSettings().getUserAgentString();
            // Persisted so later launches read it from Cache without creating a WebView.
            Cache.getInstance(context).put("userAgent", userAgent);
        } catch (Exception e) {
            if (LogUtils.isOpenDebug()) {
                LogUtils.e("zy_userAgent" + e.getMessage());
            }
        }
    }

    public static String getPCode(Context context) {
        // Loaded from Cache once, then served from Constant.pCode; it stays null while the context
        // is null or nothing is stored.
        if (!TextUtils.isEmpty(Constant.pCode)) {
            return Constant.pCode;
        }
        if (context != null) {
            Constant.pCode = Cache.getInstance(context).get(Constant.P_CODE_KEY);
        }
        return Constant.pCode;
    }

    public static boolean checkHasUm() {
        if (umState == -1) {
            umState = 0;
            // Looked up only on the first call; the answer is kept in umState for the life of the
            // process, and checkDomestic does the same with domesticState.
            if (hasClass("com.zy.utils.um.UmAgent")) {
                umState = 1;
            }
        }
        switch (umState) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    public static boolean checkDomestic() {
        if (domesticState == -1) {
            domesticState = 0;
            if (hasClass("com.zy.domestic.DomesticAgent")) {
                domesticState = 1;
            }
        }
        switch (domesticState) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            // A null context throws inside the try and is caught, so the earlier value, initially
            // empty, is returned.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Finds the running process whose pid matches this one. Returns null if the service, the list
     * or a match is missing.
     */
    private static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }
}
