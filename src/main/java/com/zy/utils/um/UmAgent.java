/*
 * Wraps the Umeng analytics and push SDKs behind one shared instance. init configures analytics
 * and, when a message key is given, registers for push. onCreate, onResume and onPause forward app
 * and page lifecycle, and the trackEvent overloads send plain, keyed or object-valued events. A
 * static initialized flag, cleared only when configuration throws, gates push registration and two
 * of the event overloads. logEnabled, set by init, gates every debug line written through log.
 */
package com.zy.utils.um;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class UmAgent {

    /**
     * Starts true and is cleared only by an exception in the configure block. Calls made before
     * init, or after init returned early on an empty key, still pass the initialized checks.
     */
    private static boolean initialized = true;
    private static boolean logEnabled;
    private static final UmAgent instance = new UmAgent();

    private UmAgent() {
    }

    /**
     * Writes under tag "zy_" only after init has set logEnabled to true; until then the flag is
     * false and nothing is written.
     */
    static void log(String message) {
        if (logEnabled) {
            Log.d("zy_", "zy_track Um " + message);
        }
    }

    public static UmAgent getInstance() {
        return instance;
    }

    public void init(Application application, String appKey, String msgKey, String channel, boolean logEnabled) {
        UmAgent.logEnabled = logEnabled;
        log("appKey:" + appKey + " msgKey:" + msgKey + " channel:" + channel);
        // App key and channel are both required; an empty msgKey alone still lets analytics start,
        // it just skips push.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            log("appKey or channel is null");
            return;
        }
        try {
            UMConfigure.setLogEnabled(logEnabled);
            // AUTO is set before UMConfigure.init and LEGACY_MANUAL right after, so the mode left
            // in force is manual, which the explicit onPageStart and onPageEnd calls in onResume
            // and onPause rely on.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, msgKey);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }
        // Registration runs only with a non-empty msgKey and a configure step that did not throw;
        // its success or failure reaches only the debug log.
        if (!TextUtils.isEmpty(msgKey) && initialized) {
            try {
                PushAgent mPushAgent = PushAgent.getInstance(application);
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        UmAgent.log("push init onSuccess!");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        UmAgent.log("push init fail:" + errorCode + " " + errorMessage);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate(Context context) {
        try {
            PushAgent.getInstance(context).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Context context, String pageName) {
        try {
            // Ends the page before pausing the session, the reverse of onResume's order; pageName
            // has to match the name given to onResume for the page to be paired.
            MobclickAgent.onPageEnd(pageName);
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context, String pageName) {
        try {
            MobclickAgent.onPageStart(pageName);
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(Context context, String eventId) {
        // Unlike the other two overloads, this one sends even when initialized is false.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        log(eventId);
        try {
            MobclickAgent.onEvent(context, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(Context context, String plat, String adType, String eventType, String suff) {
        if (context == null || TextUtils.isEmpty(plat) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(eventType) || !initialized) {
            log("plat:" + plat + " adType:" + adType + " eventType:" + eventType + " init:" + initialized);
            return;
        }
        // A non-empty suffix is appended to the key in brackets: plat "p", suff "2", adType "b"
        // sends event eventType with the single entry "p[2]" → "b"; an empty suff leaves the key
        // as "p".
        if (!TextUtils.isEmpty(suff)) {
            plat = plat + "[" + suff + "]";
        }
        Map<String, String> variables = new HashMap<>(1);
        variables.put(plat, adType);
        try {
            MobclickAgent.onEvent(context, eventType, variables);
            log("[event_id(eventType):" + eventType + "], [key(platform):" + plat + "], [value(adType):" + adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(Context context, String eventId, Map<String, Object> eventData) {
        // Only context, id and the flag are checked; eventData is passed on as given.
        if (context == null || TextUtils.isEmpty(eventId) || !initialized) {
            log(eventId + " init state:" + initialized);
            return;
        }
        log(eventId);
        try {
            MobclickAgent.onEventObject(context, eventId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
