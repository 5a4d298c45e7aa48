/*
 * Turns ad type and event names into the numeric string codes sent to the server, and supplies the
 * TrackParams for each event. One static TrackParams is built on the first event and reused. Each
 * later call overwrites the per-event values. Until a call finds every checked field filled, it
 * also retries the helpers for any field still empty. TrackingAgent's decoders mirror both code
 * tables, so a new type or event needs the matching case there.
 */
package com.zy.advert.polymers.polymer.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.polymer.AdIdProvider;
import com.zy.advert.polymers.polymer.util.DateFormatter;
import com.zy.advert.polymers.polymer.util.DeviceInfo;
import com.zy.advert.polymers.polymer.util.DeviceModelUtils;
import com.zy.advert.polymers.polymer.util.NetworkUtils;

/**
 * build the params
 */

class TrackParamsBuilder {
    /**
     * Shared by every event. buildParams returns this same object each time, so its values must be
     * used (through toMap) before the next buildParams call changes them. No lock guards it.
     */
    private static TrackParams params;
    /**
     * Becomes true only on a call that finds every checked field non-empty; from then on the
     * refill checks are skipped.
     */
    private static boolean initialized;

    //广告类型名称转为编码
    static String toAdTypeCode(String adTypeName) {
        // Empty input and unrecognised names both map to "0". The match is case-sensitive, so
        // "banner" gives "1" but "Banner" gives "0".
        if (TextUtils.isEmpty(adTypeName)) return "0";

        switch (adTypeName) {
            case "banner":      //banner广告
                return "1";
            case "interstitial":    //插屏广告
                return "2";
            case "native":      //原生广告
                return "3";
            case "rewarded_video":  //激励广告
                return "4";
            case "fullscreen_video":    //全屏视频
                return "5";
            case "splash":      //开屏广告
                return "6";
            default:
                return "0";
        }
    }

    /**
     * Same scheme for events: "load" maps to "1" through "complete" to "7", and empty or unknown
     * names give "0".
     */
    static String toEventCode(String eventName) {
        if (TextUtils.isEmpty(eventName)) return "0";

        switch (eventName) {
            case "load":
                return "1";
            case "fetch":
                return "2";
            case "fail":
                return "3";
            case "show":
                return "4";
            case "click":
                return "5";
            case "close":
                return "6";
            case "complete":
                return "7";
            default:
                return "0";
        }
    }


    /**
     * 构造请求参数
     */
    static TrackParams buildParams(Context context, String evtToken) {
        // On the first call the constructor collects everything. initialized stays false, so the
        // second call still runs the empty-field checks.
        if (params == null) {
            params = new TrackParams(context, evtToken);
        } else {
            // These values change with each event, so they are refreshed on every call, even after
            // initialization.
            params.setToken(evtToken);
            params.setEventDate(DateFormatter.formatNow());
            params.setEventTime(System.currentTimeMillis() / 1000);

            // Later events take the IP from Constant.ip, while the constructor used InitHelper.
            params.setNetIp(Constant.ip);
            int netType = 0;
            if (NetworkUtils.isConnected(context)) {
                netType = NetworkUtils.getNetType(context);
            }
            params.setNetType(netType);
            if (initialized) {
                LogUtils.d("zy_track" + " completeInit");
                return params;
            }

            // Set optimistically, then cleared by any empty field below. For example, if only gid
            // is empty, this call refetches it and leaves initialized false. The next call sets it
            // true if the refetch filled gid.
            initialized = true;
            if (TextUtils.isEmpty(params.getImei())) {
                initialized = false;
                params.setImei(DeviceInfo.getImei(context));
            }
            if (TextUtils.isEmpty(params.getAndroidId())) {
                initialized = false;
                params.setAndroidId(AppUtils.getAndroidId(context));
            }
            if (TextUtils.isEmpty(params.getAppKey())) {
                initialized = false;
                params.setAppKey(Constant.appKey);
            }
            if (TextUtils.isEmpty(params.getChannel())) {
                initialized = false;
                params.setChannel(Constant.channel + "");
            }
            if (TextUtils.isEmpty(params.getAppVersion())) {
                initialized = false;
                params.setAppVersion(DeviceInfo.getAppVersion(context));
            }
            if (TextUtils.isEmpty(params.getAppName())) {
                initialized = false;
                params.setAppName(AppUtils.getAppName(context));
            }
            if (TextUtils.isEmpty(params.getAppPackage())) {
                initialized = false;
                params.setAppPackage(AppUtils.getPackageName(context));
            }
            if (TextUtils.isEmpty(params.getOperator())) {
                initialized = false;
                params.setOperator(DeviceModelUtils.getOperator(context));
            }
            if (TextUtils.isEmpty(params.getPCode())) {
                initialized = false;
                params.setPCode(Constant.pCode);
            }
            if (TextUtils.isEmpty(params.getTcode())) {
                initialized = false;
                params.setTcode(DeviceModelUtils.getTcode(context));
            }
            if (TextUtils.isEmpty(params.getTimeZone())) {
                initialized = false;
                params.setTimeZone(DeviceInfo.getTimeZone());
            }

            if (TextUtils.isEmpty(params.getLanguage())) {
                initialized = false;
                params.setLanguage(DeviceModelUtils.getLanguage());
            }
            if (TextUtils.isEmpty(params.getResolution())) {
                initialized = false;
                params.setResolution(DeviceModelUtils.getScreenWidth(context) + "x" + DeviceModelUtils.getScreenHeight(context));
            }
            if (TextUtils.isEmpty(params.getModel())) {
                initialized = false;
                params.setModel(DeviceModelUtils.getModel());
            }
            if (TextUtils.isEmpty(params.getUserAgent())) {
                initialized = false;
                params.setUserAgent(AppUtils.getUserAgent(context));
            }
            // While gid is still empty, each call may start a new ad-ID request, or block on a
            // non-main thread.
            if (TextUtils.isEmpty(params.getGid())) {
                initialized = false;
                params.setGid(AdIdProvider.getInstance().getAdId(context));
            }
        }
        return params;
    }
}
