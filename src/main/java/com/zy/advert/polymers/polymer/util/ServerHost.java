/*
 * Holds the ad server's base URL, read from the application's manifest meta-data, and builds the
 * endpoint URLs from it. baseUrl is shared static state set by init. The getters load it from the
 * recorded application when init has not run, so the URL getters can be called before init.
 */
package com.zy.advert.polymers.polymer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.ServerType;

/**
 * 广告服务器地址。The base URL is a setting of the app: the manifest's application meta-data
 * "ZY_AD_SERVER" (RELEASE), e.g. "http://127.0.0.1:18080".
 */
public class ServerHost {
    /**
     * Null until init finds the meta-data entry. When set, it has no trailing slash.
     */
    private static String baseUrl;

    /**
     * Reads the base URL for the given server type. Called from LifecycleTracker.init.
     */
    public static void init(Context context, ServerType type) {
        String name = "ZY_AD_SERVER";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData == null ? null : metaData.getString(name);
            // One trailing slash is dropped so that the paths below, which start with '/', are not
            // doubled. A base ending in ":18080/" becomes one ending in ":18080".
            if (value != null && value.endsWith("/")) {
                value = value.substring(0, value.length() - 1);
            }
            // This assignment also runs when the entry is missing, which sets baseUrl to null. On
            // an exception the previous value is kept.
            baseUrl = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("zy_server " + name + ":" + baseUrl);
    }

    /**
     * Before init ran, the RELEASE address of the recorded application is read.
     */
    private static String getBaseUrl() {
        // While baseUrl stays null, e.g. when the manifest has no entry, every call runs init
        // again.
        if (baseUrl == null && BaseAgent.getApplication() != null) {
            init(BaseAgent.getApplication(), ServerType.RELEASE);
        }
        return baseUrl;
    }

    /**
     * 广告配置
     */
    public static String getConfigUrl() {
        // When no base URL is found, string concatenation spells it as "null", giving
        // "null/sdk/config".
        return getBaseUrl() + "/sdk/config";
    }

    /**
     * 广告控制
     */
    public static String getControlUrl() {
        return getBaseUrl() + "/sdk/control";
    }

    /**
     * 广告列表
     */
    public static String getAdListUrl() {
        return getBaseUrl() + "/sdk/adlist";
    }

    /**
     * 事件上报
     */
    public static String getTrackUrl() {
        return getBaseUrl() + "/sdk/track";
    }
}
