/*
 * Stand-in for the AppsFlyer attribution SDK: it reaches no attribution service. It keeps what it
 * is given (dev key, conversion listener, android id, AppsFlyer uid, the tracked application) and
 * records the name of each event it is asked to track; getTrackedEvents lets tests read them.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> trackedEvents = new ArrayList<>();
    private final String uid = UUID.randomUUID().toString();
    private volatile String devKey;
    private volatile AppsFlyerConversionListener conversionListener;
    private volatile Context context;
    private volatile String androidId;
    private volatile String appsFlyerUid;
    private volatile Application trackedApplication;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        this.context = context;
    }

    /** One uid for this install (process). */
    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    /** Records the android id given. */
    public void a(String androidId) {
        this.androidId = androidId;
    }

    /** Records the AppsFlyer uid given. */
    public void b(String appsFlyerUid) {
        this.appsFlyerUid = appsFlyerUid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (trackedEvents) {
            trackedEvents.add(eventName);
        }
    }

    public void startTracking(Application application) {
        trackedApplication = application;
    }

    /** The names of the events tracked so far, oldest first. */
    public List<String> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }
}
