/*
 * Stand-in for Umeng's analytics agent (com.umeng.umsdk:common): see UMConfigure's note. It records
 * every page and event it is handed, in order, so a run can read what would have been reported.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {AUTO, LEGACY_MANUAL}

    private static final List<String> reported = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    /**
     * The mode is stored but read nowhere, so the only pages are those handed to onPageStart and
     * onPageEnd, whereas Umeng's AUTO mode collects activity pages by itself.
     */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        record("page_end " + page);
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId + " " + attributes);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        record(eventId + " " + attributes);
    }

    /** What was reported so far, oldest first. */
    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }

    private static synchronized void record(String line) {
        reported.add(line);
    }
}
