/*
 * Collects the device, app and network values sent with each tracking event and flattens them into
 * a request map. The constructor gathers every value at once. TrackParamsBuilder keeps a single
 * instance, refreshing per-event values and refilling empty ones through the setters.
 * TrackingAgent then calls toMap to merge these values into the event's own data before posting.
 * The getters let the builder test which values are still empty.
 */
package com.zy.advert.polymers.polymer.tracking;

import android.content.Context;
import android.os.Build;

import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.PkgConfig;
import com.zy.advert.polymers.polymer.AdIdProvider;
import com.zy.advert.polymers.polymer.util.DateFormatter;
import com.zy.advert.polymers.polymer.util.DeviceInfo;
import com.zy.advert.polymers.polymer.util.DeviceModelUtils;
import com.zy.advert.polymers.polymer.util.InitHelper;
import com.zy.advert.polymers.polymer.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Common parameters sent with every tracking event
 */

class TrackParams {
    /**
     * The event name, such as "app_launch" or "ad_info"; setToken replaces it for each event.
     */
    private String token;
    /**
     * Unix time in whole seconds.
     */
    private long eventTime;
    private String eventDate;
    private String imei;
    private String androidId;
    private String sdkVersion;
    private String appVersion;
    private String appKey;
    private String appName;
    private String appPackage;
    private String channel;
    private String netIp;
    private String operator;
    /**
     * 0 when there is no connection; otherwise whatever NetworkUtils.getNetType reports.
     */
    private int netType;
    private String timeZone;
    private String osVersion;
    private String language;
    private String resolution;
    private String model;
    private String userAgent;
    /**
     * The advertising ID from AdIdProvider. It can be null, for example after a first request made
     * on the main thread, or whenever Constant.isDomestic is set.
     */
    private String gid;
    private String tcode;
    private String pCode;
    /**
     * Always 1, the value used for Android.
     */
    private int osType;


    /**
     * A helper that yields nothing leaves its field empty or null, and TrackParamsBuilder retries
     * those fields on later events. On a non-main thread the gid lookup at the end can block until
     * the advertising-ID service answers.
     */
    TrackParams(Context context, String token) {
        this.token = token;
        netIp = InitHelper.getInstance().getNetIp(context);
        // Milliseconds are cut down to whole seconds, e.g. 1234567 ms becomes 1234.
        eventTime = System.currentTimeMillis() / 1000;
        eventDate = DateFormatter.formatNow();
        imei = DeviceInfo.getImei(context);
        androidId = AppUtils.getAndroidId(context);
        sdkVersion = PkgConfig.SDK_VERSION;
        appVersion = DeviceInfo.getAppVersion(context);
        appKey = Constant.appKey;
        appName = AppUtils.getAppName(context);
        appPackage = AppUtils.getPackageName(context);
        // Concatenating with "" turns channel into a String, whatever its declared type.
        channel = Constant.channel + "";

        operator = DeviceModelUtils.getOperator(context);
        tcode = DeviceModelUtils.getTcode(context);
        // Stays 0 when offline; the type is queried only on a live connection.
        int netType = 0;
        if (NetworkUtils.isConnected(context)) {
            netType = NetworkUtils.getNetType(context);
        }
        this.netType = netType;
        timeZone = DeviceInfo.getTimeZone();
        // No space is added, so release "10" is sent as "Android10".
        osVersion = "Android" + Build.VERSION.RELEASE;

        pCode = Constant.pCode;

        language = DeviceModelUtils.getLanguage();
        // Width and height are joined by "x", e.g. 1080 and 1920 give "1080x1920".
        resolution = DeviceModelUtils.getScreenWidth(context) + "x" + DeviceModelUtils.getScreenHeight(context);
        model = DeviceModelUtils.getModel();
        osType = 1; //1 android 系统
        userAgent = AppUtils.getUserAgent(context);
        gid = AdIdProvider.getInstance().getAdId(context);
    }

    /**
     * Writes the 24 common entries into the caller's map and returns that same map; a null map is
     * replaced by a new one. Common keys win: anything the caller already stored under one of
     * these names, such as "token", is overwritten.
     */
    Map<String, Object> toMap(Map<String, Object> map){
        if (map == null){
            map = new HashMap<>();
        }
        map.put("token", token);
        map.put("event_time", eventTime);
        map.put("event_date", eventDate);
        map.put("imei", imei);
        map.put("android_id", androidId);
        map.put("sdkv", sdkVersion);
        map.put("appv", appVersion);
        map.put("appkey", appKey);
        map.put("app_name", appName);
        map.put("app_pkg", appPackage);
        map.put("channel", channel);
        map.put("net_ip", netIp);
        map.put("operator", operator);
        map.put("pcode", pCode);
        map.put("tcode", tcode);
        map.put("net_type", netType);
        map.put("tzone", timeZone);
        map.put("osv", osVersion);

        map.put("lang", language);
        map.put("resolution", resolution);
        map.put("model", model);
        map.put("os_type", osType);
        map.put("user_agent", userAgent);
        map.put("gid", gid);
        return map;
    }

    /**
     * TrackParamsBuilder uses these setters to reuse one object across events. sdkVersion and
     * osType have no setters, so they keep the constructor's values.
     */
    void setToken(String token) {
        this.token = token;
    }

    void setEventTime(long time) {
        eventTime = time;
    }

    void setEventDate(String date) {
        eventDate = date;
    }

    String getImei() {
        return imei;
    }

    void setImei(String imei) {
        this.imei = imei;
    }

    String getAndroidId() {
        return androidId;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    String getAppVersion() {
        return appVersion;
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    String getAppName() {
        return appName;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    String getAppPackage() {
        return appPackage;
    }

    void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    void setNetIp(String netIp) {
        this.netIp = netIp;
    }

    String getOperator() {
        return operator;
    }

    void setOperator(String operator) {
        this.operator = operator;
    }

    void setNetType(int netType) {
        this.netType = netType;
    }

    String getTimeZone() {
        return timeZone;
    }

    void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    String getLanguage() {
        return language;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    String getResolution() {
        return resolution;
    }

    void setResolution(String resolution) {
        this.resolution = resolution;
    }

    String getModel() {
        return model;
    }

    void setModel(String model) {
        this.model = model;
    }

    String getUserAgent() {
        return userAgent;
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    String getGid() {
        return gid;
    }

    void setGid(String gid) {
        this.gid = gid;
    }

    String getTcode() {
        return tcode;
    }

    void setTcode(String tcode) {
        this.tcode = tcode;
    }

    String getPCode() {
        return pCode;
    }

    void setPCode(String pCode) {
        this.pCode = pCode;
    }
}
