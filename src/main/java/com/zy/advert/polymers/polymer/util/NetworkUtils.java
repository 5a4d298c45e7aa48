/*
 * Reports whether a network is connected and a coarse network-generation code, both taken from the
 * active network's type and subtype. The two public methods read through getActiveNetwork, which
 * turns any lookup failure into null, so they answer false or 0.
 */
package com.zy.advert.polymers.polymer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * False when there is no active network, or the lookup fails.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Network type code: 0 none, 1 wifi, 2 for 2G, 3 for 3G and 4 for 4G or newer. Any failure
     * gives 0.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked before mobile. Any other connected type, such as ethernet or Bluetooth,
        // falls to 0 below as if there were no network.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // The subtype is one of the TelephonyManager network types.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            // The default also catches NETWORK_TYPE_UNKNOWN, so a mobile network with an unknown
            // subtype counts as 4.
            default:
                // LTE, NR and types newer than this list
                return 4;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            // A SecurityException when the app lacks ACCESS_NETWORK_STATE also lands in the catch
            // and yields null.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
