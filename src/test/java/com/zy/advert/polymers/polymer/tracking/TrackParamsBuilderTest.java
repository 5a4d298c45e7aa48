/*
 * Checks TrackParamsBuilder's name-to-code tables directly, then end to end: it sends ad_info
 * posts through TrackingAgent and reads the debug report lines back from ShadowLog. The second
 * test builds two parameter maps about a second apart to see which fields the reused builder
 * refreshes for each event and which it keeps. Both tests set static Constant fields that other
 * tests also read.
 */
package com.zy.advert.polymers.polymer.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The name-to-code tables of the tracking posts, their inverses, and the reused parameter object. */
@RunWith(RobolectricTestRunner.class)
public class TrackParamsBuilderTest {
    /**
     * Order matters because a name's code is its one-based index, so banner is "1" and splash is
     * "6".
     */
    private static final String[] TYPES = {"banner", "interstitial", "native", "rewarded_video",
            "fullscreen_video", "splash"};
    /**
     * The same rule applies here: load is "1" and complete is "7".
     */
    private static final String[] EVENTS = {"load", "fetch", "fail", "show", "click", "close", "complete"};

    @Test
    public void codeTablesAndTrackingAgentsInversesAgree() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            assertEquals(String.valueOf(i + 1), TrackParamsBuilder.toAdTypeCode(TYPES[i]));
        }
        for (int i = 0; i < EVENTS.length; i++) {
            assertEquals(String.valueOf(i + 1), TrackParamsBuilder.toEventCode(EVENTS[i]));
        }
        // Unknown names and the empty string map to "0" instead of failing, and a null event name
        // does too.
        assertEquals("0", TrackParamsBuilder.toAdTypeCode("video"));
        assertEquals("0", TrackParamsBuilder.toAdTypeCode(""));
        assertEquals("0", TrackParamsBuilder.toEventCode("reward"));
        assertEquals("0", TrackParamsBuilder.toEventCode(null));

        // logReport turns each sent post's codes back into names
        Constant.isDomestic = true;
        BaseAgent.setApplication(RuntimeEnvironment.getApplication());
        // Debug logging must be on, or no report lines reach ShadowLog and the wait below ends
        // with an empty list.
        LogUtils.openDebug();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < EVENTS.length; i++) {
            // There are seven events but only six types, so the last post (complete) uses "video",
            // which has no code; its expected line carries "0" where a type name would be.
            String type = i < TYPES.length ? TYPES[i] : "video";
            TrackingAgent.getInstance().trackAdInfo(RuntimeEnvironment.getApplication(), type, EVENTS[i],
                    "app", "sub", null, "gdt", "image");
            // For i = 0 the expected line is "zy_track self ad_info gdt banner load".
            expected.add("zy_track self ad_info gdt " + (i < TYPES.length ? type : "0") + " " + EVENTS[i]);
        }
        List<String> reports = new ArrayList<>();
        // Posts finish off the test thread, so this polls every 50 ms for up to about five seconds
        // (100 tries) until there are as many report lines as posts.
        for (int wait = 0; wait < 100 && reports.size() < expected.size(); wait++) {
            Thread.sleep(50);
            // The list is rebuilt from the whole log on each pass, so a line is never counted
            // twice.
            reports.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zy_")) {
                if (item.msg.contains(" report ")) {
                    // The trailing outcome is stripped so that the comparison holds whether or not
                    // the post reached a server.
                    reports.add(item.msg.replaceAll(" report (ok|fail)$", ""));
                }
            }
        }
        // Posts may be reported in any order, so both lists are sorted before they are compared.
        reports.sort(null);
        expected.sort(null);
        assertEquals(expected, reports);
    }

    @Test
    public void laterEventsRefreshPerEventFieldsAndRefillOnlyEmptyOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constant.isDomestic = true;
        // A null key at the first build shows that appkey can start out empty.
        Constant.appKey = null;
        Map<String, Object> first = TrackParamsBuilder.buildParams(app, "app_launch").toMap(null);
        assertNull(first.get("appkey"));

        // Waiting over a second makes sure the next event_time cannot equal the first.
        Thread.sleep(1100);
        Constant.appKey = "key";
        Constant.channel = 99;
        Constant.ip = "10.1.2.3";
        // The second build refreshes token, event_time and net_ip and fills the empty appkey. It
        // keeps channel from the first build even though Constant.channel is now 99.
        Map<String, Object> next = TrackParamsBuilder.buildParams(app, "ad_info").toMap(null);
        assertEquals("ad_info", next.get("token"));
        assertNotEquals(first.get("event_time"), next.get("event_time"));
        assertEquals("10.1.2.3", next.get("net_ip"));
        assertEquals("key", next.get("appkey"));
        assertEquals(first.get("channel"), next.get("channel"));
    }
}
