/*
 * A lazily created singleton that only forwards to the PolymerHub singleton; it keeps no state of
 * its own.
 */
package com.zy.advert.polymers.polymer;

/**
 * A factory to help storage of wrappers
 */
public class PolymerManager {
    private static PolymerManager instance;

    private PolymerManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    private static void initInstance() {
        if (instance == null) {
            synchronized (PolymerManager.class) {
                if (instance == null) {
                    instance = new PolymerManager();
                }
            }
        }
    }

    public static PolymerManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Returns the same PolymerHub on every call, independent of this manager.
     */
    public PolymerHub getPolymerHub() {
        return PolymerHub.getInstance();
    }
}
