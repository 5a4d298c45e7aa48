/*
 * Prepares request data on a worker thread at start-up: it first stores the device's IPv4 address
 * in the shared Constant.ip, then asks AppUtils to set up the user agent. The singleton is created
 * lazily through a holder class. Each call to start spawns a new thread, so repeated calls repeat
 * the work.
 */
package com.zy.advert.polymers.polymer.util;

import android.content.Context;

import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 启动时预先准备请求所需的数据
 */
public class InitHelper {

    /**
     * The holder class loads only on the first getInstance call, so the instance is built then,
     * and class initialisation makes that build thread-safe.
     */
    private static class SingletonHolder {
        private static final InitHelper instance = new InitHelper();
    }

    private InitHelper() {
    }

    public static InitHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Warms, on a background thread, what the first requests need: the device IP and the user
     * agent (the user agent itself is read on the main thread, see AppUtils.initUserAgent).
     *
     * @param context any context; its application context is kept
     * @param type    who starts it, only logged (1 = the start activity)
     */
    public void start(Context context, int type) {
        if (context == null) {
            return;
        }
        // The application context is kept so the thread holds no activity. The given context is
        // used only when there is no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LogUtils.d("zy_init start type:" + type);
        try {
            // The IP lookup and the user-agent setup run in that order on this one thread, away
            // from the caller's thread. A failure to start the thread is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getNetIp(appContext);
                    AppUtils.initUserAgent(appContext);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This device's first non-loopback IPv4 address, e.g. "192.168.1.23", also kept in
     * Constant.ip. When none is found, the last known Constant.ip is returned.
     */
    public String getNetIp(Context context) {
        try {
            // getNetworkInterfaces returns null when there are no interfaces. Collections.list
            // then throws, and the catch leads to returning the old Constant.ip.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        Constant.ip = address.getHostAddress();
                        return Constant.ip;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Constant.ip;
    }
}
