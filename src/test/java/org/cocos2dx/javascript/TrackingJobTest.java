/*
 * Drives a launch, two rewarded video calls, two interstitial calls and a custom level_up event,
 * then checks three sinks. Every server post must carry the app key, the channel and sdkv 10015,
 * and each ad_info placement id must start with its platform. The set of token, platform, adtype
 * and etype strings must include gdt's splash, interstitial and rewarded video events. Umeng's
 * reported list and the AppsFlyer event names read from its debug log must include each show and
 * the custom event.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;
import com.zy.advert.polymers.R;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobTest {

    @Test
    public void launchAndAdEventsReachTheServerUmengAndAppsFlyerAndCustomEventsToo() throws InterruptedException {
        AdServer server = GameHost.startServer();
        try {
            // AppsFlyer's debug log names each event that it sends.
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppActivity activity = GameHost.launch();
            run(8000);
            AdSdk.showRewardsVideoAd("");
            AdSdk.showInterstitialAd("");
            // The first pair are made together, right after the start; the 4 s wait after them
            // lets both ad types load.
            run(4000);
            AdSdk.showRewardsVideoAd("");
            run(2000);
            AdSdk.showInterstitialAd("");
            run(2000);
            SDKAgent.trackByUm(activity, "level_up");
            SDKAgent.trackByAppsFly(activity, "level_up");
            run(1000);

            Set<String> events = new TreeSet<>();
            for (Map<String, String> post : server.trackedPosts()) {
                assertEquals(activity.getString(R.string.zy_app_id), post.get("appkey"));
                assertEquals(String.valueOf(activity.getResources().getInteger(R.integer.zy_channel)), post.get("channel"));
                assertEquals("10015", post.get("sdkv"));
                if ("ad_info".equals(post.get("token"))) {
                    // For example, platform gdt needs a placement id that starts with gdt-.
                    assertTrue(post.toString(), post.get("placement_id").startsWith(post.get("platform") + "-"));
                }
                // Missing fields join as the string null, which is why the launch is expected as
                // "app_launch null null null".
                events.add(post.get("token") + " " + post.get("platform") + " " + post.get("adtype") + " " + post.get("etype"));
            }
            // splash 6, interstitial 2, rewarded video 4; load 1, fetch 2, show 4, close 6, complete 7
            assertTrue(events.toString(), events.containsAll(Arrays.asList("app_launch null null null",
                    "ad_info gdt 6 1", "ad_info gdt 6 2", "ad_info gdt 6 4", "ad_info gdt 6 6",
                    "ad_info gdt 2 1", "ad_info gdt 2 2", "ad_info gdt 2 4", "ad_info gdt 2 6",
                    "ad_info gdt 4 1", "ad_info gdt 4 2", "ad_info gdt 4 4", "ad_info gdt 4 7", "ad_info gdt 4 6")));

            // Each ad entry is an event name followed by a platform[media]=type map, as the
            // expected strings show; custom events appear by name alone.
            List<String> umeng = MobclickAgent.getReported();
            assertTrue(umeng.toString(), umeng.containsAll(Arrays.asList("show {gdt[image]=splash}",
                    "show {gdt[image]=interstitial}", "complete {gdt[video]=rewarded_video}", "level_up")));
            List<String> appsFlyer = appsFlyerEvents();
            assertTrue(appsFlyer.toString(), appsFlyer.containsAll(Arrays.asList("af_gdt_splash_ad_imp",
                    "af_gdt_inter_ad_imp", "af_gdt_rewarded_video_ad_imp", "af_all_all_ad_imp", "level_up")));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the log that setDebugLog(true) turned on. For any tag starting with AppsFlyer, it
     * keeps the text after the sendTrackingWithEvent marker as the event name, in log order.
     */
    private static List<String> appsFlyerEvents() {
        String sent = "******* sendTrackingWithEvent: ";
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("AppsFlyer") && item.msg.startsWith(sent)) {
                names.add(item.msg.substring(sent.length()));
            }
        }
        return names;
    }
}
