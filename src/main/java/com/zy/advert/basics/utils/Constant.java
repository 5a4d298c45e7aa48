/*
 * Global constants and mutable static state shared across the SDK: fixed Cache keys and a response
 * code, plus runtime flags, ids and timestamps that other classes set and read. Nothing here is
 * synchronized, and the mutable fields start at Java defaults except gdprState.
 */
package com.zy.advert.basics.utils;

import com.zy.advert.basics.models.ADBaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Constant {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final String RESPOND_OK_CODE = "200";
    public static final String CONFIG_KEY = "configKey";
    /**
     * The Cache key that AppUtils.getPCode reads into pCode.
     */
    public static final String P_CODE_KEY = "pCodeKey";
    public static final String GDPR_STATE_KEY = "gdprShowKey";
    public static GDPRState gdprState = GDPRState.UNINT;


    public static long startSplashTime;//splash 首次启动时间，根据启动时间判断开屏是否有效

    public static long startAppTime;//App首次启动时间

    public static String appKey;

    public static boolean isEuropeanUnion;

    public static boolean trackLaunchState;

    public static boolean isDomestic;

    public static int channel;

    public static boolean configInitIng;
    public static boolean configInitState;
    public static boolean isInitAdPlatform;
    /**
     * Maps a string key to the ad models registered under it.
     */
    public static HashMap<String, ArrayList<ADBaseModel>> unityPlacementIdList;
    public static String facebookTestDeviceId;
    public static String adMobTestDeviceId;
    public static boolean showPermission;

    public static String USER_ID;
    /**
     * Filled lazily from Cache by AppUtils.getPCode; empty means not loaded yet.
     */
    public static String pCode;
    public static String ip;//本机首个非回环IPv4地址，由InitHelper设置，TrackParamsBuilder读取

    /**
     * 判断当前是否正在显示开屏广告，注意并不只是splash广告
     */
    public static boolean showIngSplash;
}
