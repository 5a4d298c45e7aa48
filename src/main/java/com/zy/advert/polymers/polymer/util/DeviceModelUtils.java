/*
 * Collects device facts for request parameters: model, SIM operator and country, locale language
 * and screen size in pixels. Telephony lookups go through getTelephony, which turns a failed
 * service lookup into null, so each caller applies its own fallback.
 */
package com.zy.advert.polymers.polymer.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备型号、运营商、语言与屏幕信息
 */
public class DeviceModelUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The SIM operator as MCC+MNC, e.g. "46000"; null when there is no SIM or no service.
     */
    public static String getOperator(Context context) {
        TelephonyManager manager = getTelephony(context);
        return manager == null ? null : manager.getSimOperator();
    }

    /**
     * The SIM's country code (ISO 3166, e.g. "cn"), or the locale's country when the SIM has none.
     */
    public static String getTcode(Context context) {
        TelephonyManager manager = getTelephony(context);
        // getSimCountryIso gives an empty string when there is no SIM. Both null and empty fall
        // through to the locale's country, which is upper case (e.g. "CN"), unlike the SIM's
        // lower-case code.
        String code = manager == null ? null : manager.getSimCountryIso();
        if (code == null || code.length() == 0) {
            code = Locale.getDefault().getCountry();
        }
        return code;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        // These are pixels of the current display configuration, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static TelephonyManager getTelephony(Context context) {
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
