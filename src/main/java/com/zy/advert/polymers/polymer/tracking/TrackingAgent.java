/*
 * Reports app launches and ad events to the tracking server, and mirrors ad events to
 * StatisticsUtil. Each public track method builds its event-specific entries. sendEvent then gets
 * the shared common parameters from TrackParamsBuilder, merges them in with toMap, and posts the
 * map asynchronously through HttpRequester. With debug logging on, the callbacks decode the
 * reported codes back into names for the log, using tables that must match TrackParamsBuilder's.
 */
package com.zy.advert.polymers.polymer.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.basics.utils.StatisticsUtil;
import com.zy.advert.polymers.polymer.util.ServerHost;
import com.zy.advert.polymers.polymer.http.HttpRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * A Agent helps to track all data through network
 */

public class TrackingAgent extends BaseAgent {
    /**
     * Created lazily, without locking.
     */
    private static TrackingAgent instance;

    public static TrackingAgent getInstance() {
        if (instance == null) {
            instance = new TrackingAgent();
        }
        return instance;
    }

    /**
     * Sends only the common parameters, under token "app_launch".
     */
    public void trackAppLaunch(Context context) {
        logDebug("app_launch");
        sendEvent(context, "app_launch", null);
    }

    /**
     * @param adTypeStr          adType string type
     * @param eventTypeStr       eventType string type
     * @param pageStr            page string type
     * @param platformStr        platform string type
     * @param adMedia            媒介
     */
    public void trackAdInfo(Context context, String adTypeStr, String eventTypeStr, String offerId,
                            String placementId, String pageStr, String platformStr, String adMedia) {
        logDebug("ad_info" + " [" + platformStr + " " + adTypeStr + " " + eventTypeStr + "]" +
                "  [" + offerId + "," + placementId + "] [page:" + pageStr + "] [adMedia:" + adMedia + "]" +
                "[" + Constant.appKey);
        //大数据数据统计
        StatisticsUtil.trackEvent(context, platformStr, adTypeStr, eventTypeStr, adMedia);
        //自己的服务器数据
        Map<String, Object> map = new HashMap<>(30);
        // Names are sent as codes, e.g. "rewarded_video" becomes "4" and "click" becomes "5";
        // unknown names become "0".
        String adTypeCode = TrackParamsBuilder.toAdTypeCode(adTypeStr);
        String eventTypeCode = TrackParamsBuilder.toEventCode(eventTypeStr);
        map.put("adtype", adTypeCode);
        map.put("etype", eventTypeCode);
        map.put("placement_id", placementId);
        map.put("page", pageStr);
        map.put("ad_media", adMedia);
        map.put("platform", platformStr);
        sendEvent(context, "ad_info", map);
    }

    /**
     * Drops the event when context is null or the token is empty. The same map is passed as the
     * request parameters and again just before the callback. logReport expects that Map back as
     * the tag and reads the token and codes from it.
     */
    private static void sendEvent(Context context, final String evtToken, Map<String, Object> data) {
        if (context == null ||
                TextUtils.isEmpty(evtToken)) {
            return;
        }
        TrackParams params = TrackParamsBuilder.buildParams(context, evtToken);
        // When data is null, as for an app launch, toMap creates a new map.
        Map<String, Object> paramsMap = params.toMap(data);
        HttpRequester.requestAsync(ServerHost.getTrackUrl(), paramsMap, HttpRequester.HttpMethod.POST,
                paramsMap, new HttpRequester.RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody, Object tag) {
                        if (LogUtils.isOpenDebug()) {
                            logReport(tag, "ok");
                        }
                    }

                    @Override
                    public void onFailure(Object tag) {
                        if (LogUtils.isOpenDebug()) {
                            logReport(tag, "fail");
                        }
                    }
                });
    }

    /**
     * Logs nothing for a null or non-Map tag. An ad_info report decodes etype and adtype back into
     * names, so etype "4" and adtype "1" log as "show" and "banner". Any other token logs only the
     * token and the result.
     */
    private static void logReport(Object obj, String res) {
        if (obj == null) return;

        Map map = null;
        try {
            if (obj instanceof Map) {
                map = (Map) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) return;

        String token = "";
        if (map.containsKey("token")) {
            // Missing keys leave the empty-string defaults in place.
            token = (String) map.get("token");
        }
        if ("ad_info".equals(token)) {
            String eventType = "";
            if (map.containsKey("etype")) {
                eventType = (String) map.get("etype");
                eventType = toEventName(eventType);
            }

            String platform = "";
            if (map.containsKey("platform")) {
                platform = (String) map.get("platform");
            }
            String adType = "";
            if (map.containsKey("adtype")) {
                adType = (String) map.get("adtype");
                adType = toAdTypeName(adType);
            }
            logDebug(token + " " + platform + " " + adType + " " + eventType + " report " + res);
        } else {
            logDebug(token + " report " + res);
        }
    }

    /**
     * Logs only when LogUtils debug is enabled, tagged "zy_track self".
     */
    private static void logDebug(String info) {
        if (LogUtils.isOpenDebug()) {
            LogUtils.d("zy_track" + " self " + info);
        }
    }

    /**
     * 将广告类型编码转为名称
     */
    private static String toAdTypeName(String adTypeCode) {
        // The inverse of TrackParamsBuilder.toAdTypeCode: "1" to "6" map back to names, and
        // anything else gives "0".
        if (TextUtils.isEmpty(adTypeCode)) return "0";

        switch (adTypeCode) {
            case "1":
                return "banner";
            case "2":
                return "interstitial";
            case "3":
                return "native";
            case "4":
                return "rewarded_video";
            case "5":
                return "fullscreen_video";
            case "6":
                return "splash";
            default:
                return "0";
        }
    }

    /**
     * 将广告事件编码转为名称
     */
    private static String toEventName(String eventCode) {
        // The inverse of TrackParamsBuilder.toEventCode for "1" to "7"; empty or unknown codes
        // give "0".
        if (TextUtils.isEmpty(eventCode)) return "0";

        switch (eventCode) {
            case "1":
                return "load";
            case "2":
                return "fetch";
            case "3":
                return "fail";
            case "4":
                return "show";
            case "5":
                return "click";
            case "6":
                return "close";
            case "7":
                return "complete";
            default:
                return "0";
        }
    }
}
