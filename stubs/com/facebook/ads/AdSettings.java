/*
 * Stand-in for the facebook ad network's SDK: process-wide settings. It keeps the test device ids
 * it is given; getTestDevices lets tests read them.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
        synchronized (testDevices) {
            testDevices.add(deviceId);
        }
    }

    public static Set<String> getTestDevices() {
        synchronized (testDevices) {
            return new LinkedHashSet<>(testDevices);
        }
    }
}
