/*
 * Reads device details for requests: a phone id that falls back to the android id, the Wi-Fi MAC
 * address, the app version and the time zone. Each static method stands alone. The identifier
 * readers catch their own failures, so callers get a fallback or null instead of an exception.
 */
package com.zy.advert.polymers.polymer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zy.advert.basics.utils.AppUtils;

import java.net.NetworkInterface;
import java.util.TimeZone;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * The device id from TelephonyManager when READ_PHONE_STATE is granted. Without the
     * permission, or when the system refuses or has no id, the android id is used instead.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            // checkCallingOrSelfPermission also counts this app's own grant, so the check passes
            // when the app itself holds READ_PHONE_STATE.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    // getDeviceId can return null, e.g. on a device without telephony, and the
                    // empty check below then takes over.
                    imei = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Newer systems throw a SecurityException even with the permission.
            e.printStackTrace();
        }
        // This covers a null id, an empty id and the exception path, so the android id is returned
        // whenever no phone id was read.
        if (TextUtils.isEmpty(imei)) {
            imei = AppUtils.getAndroidId(context);
        }
        return imei;
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", falling back to WifiManager; null when
     * neither is readable.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName returns null when there is no wlan0 interface, which sends the lookup to
            // the WifiManager path.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking with 0xff turns the signed byte into 0–255, so -86 prints as "aa"
                    // and each byte always takes exactly two hex digits.
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
            // Reached when wlan0 is absent or has no hardware address. Any exception here or above
            // ends in null.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's versionName.
     */
    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * The default time zone id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
