package com.zy.advert.polymers.polymer;

import com.zy.advert.polymers.polymer.wrapper.BaseWrapper;
import com.zy.advert.polymers.polymer.wrapper.DeviceWrapper;
import com.zy.advert.polymers.polymer.wrapper.LogWrapper;
import com.zy.advert.polymers.polymer.wrapper.NetworkWrapper;
import com.zy.advert.polymers.polymer.wrapper.StorageWrapper;

/**
 * store different data models for usage
 */

public class PolymerHub {
    /**
     * Each wrapper is created once with the hub, so every caller of the getters shares the same
     * instances.
     */
    private final BaseWrapper baseWrapper = new BaseWrapper();
    private final StorageWrapper storageWrapper = new StorageWrapper();
    private final DeviceWrapper deviceWrapper = new DeviceWrapper();
    private final LogWrapper logWrapper = new LogWrapper();
    private final NetworkWrapper networkWrapper = new NetworkWrapper();

    /**
     * The holder defers building the hub until getInstance is first called, and class
     * initialization builds it only once even across threads.
     */
    private static class SingletonHolder{
        private static PolymerHub instance = new PolymerHub();
    }

    private PolymerHub() {
    }

    public static PolymerHub getInstance() {
        return SingletonHolder.instance;
    }

    public BaseWrapper getBaseWrapper() {
        return baseWrapper;
    }

    public StorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    public LogWrapper getLogWrapper() {
        return logWrapper;
    }

    public DeviceWrapper getDeviceWrapper() {
        return deviceWrapper;
    }

    public NetworkWrapper getNetworkWrapper() {
        return networkWrapper;
    }
}
