/*
 * Base test that subclasses configure through the constructor with a splash source and a list of
 * type:source entries. The test builds a config that holds six networks' app keys and the one
 * splash, and stores each list on the server under its ad type. It then launches and repeats
 * banner, interstitial, rewarded video and full-screen video four times. Every show post is mapped
 * to a platform and type name, and together they must cover each expected pair. check runs only
 * after that assertion passes.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The networks job in one launch: the server's config puts one splash network first and serves two
 * networks per ad type (a third and fourth sit behind two ready ones and never get a turn), the game
 * shows each type a few times, and each network must have posted a show (etype 4) for each type.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NetworksJob {
    /**
     * Indexed by a post's adtype: 1 banner, 2 interstitial, 4 rewarded_video, 5 fullscreen_video,
     * 6 splash. Slots 0 and 3 hold empty names.
     */
    private static final String[] TYPES = {"", "banner", "interstitial", "", "rewarded_video", "fullscreen_video", "splash"};
    private final String splash;
    private final String[] lists;

    /** lists: "adType:source,source" (the first source gets the higher order). */
    NetworksJob(String splash, String... lists) {
        this.splash = splash;
        this.lists = lists;
    }

    @Test
    public void eachNetworkLoadsAndShowsEachOfItsAdTypes() throws InterruptedException {
        AdServer server = GameHost.startServer();
        Set<String> expected = new TreeSet<>();
        try {
            StringBuilder adinfo = new StringBuilder();
            // All six networks get an entry with order 0, so bean writes only source and appKey
            // for them.
            for (String source : new String[] {"bird", "lam", "gdt", "toutiao", "admob", "facebook"}) {
                adinfo.append(adinfo.length() == 0 ? "" : ",").append(bean(source, "app", 0));
            }
            server.put("config", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"adinfo\":[" + adinfo + "],\"splash\":["
                    + bean(splash, "splash", 10) + "],\"ad_ip\":{\"eu\":\"0\",\"countryCode\":\"CN\"}}}");
            expected.add(splash + " splash");
            for (String list : lists) {
                String type = list.split(":")[0];
                String[] sources = list.split(":")[1].split(",");
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < sources.length; i++) {
                    // Orders go 50, 40, 30 in list order, so "banner:gdt,bird" gives gdt 50 and
                    // bird 40.
                    json.append(i == 0 ? "" : ",").append(bean(sources[i], type, 50 - i * 10));
                    expected.add(sources[i] + " " + type);
                }
                server.put(type, "[" + json + "]");
            }
            SDKAgent.setAdMobTestDeviceId("admob-test-device");
            SDKAgent.setFbTestDeviceId("facebook-test-device");
            GameHost.launch();
            // 8 s lets the splash and the loads after start finish before the first round.
            run(8000);
            for (int round = 0; round < 4; round++) {
                AdSdk.showBannerAd();
                AdSdk.showInterstitialAd("");
                run(1500);
                AdSdk.showRewardsVideoAd("");
                run(1500);
                AdSdk.showFullScreenVideoAd();
                run(2000);
                // Each round closes the banner it opened before the next round asks for one again.
                SDKAgent.closeBanner();
                run(1000);
            }
            Set<String> shown = new TreeSet<>();
            for (Map<String, String> post : server.trackedPosts()) {
                if ("4".equals(post.get("etype"))) {
                    // A missing or non-numeric adtype throws here, and one above 6 overruns the
                    // table; either fails the test.
                    shown.add(post.get("platform") + " " + TYPES[Integer.parseInt(post.get("adtype"))]);
                }
            }
            // containsAll, so extra shows from networks that are not expected do not fail the
            // test; the message lists what did show.
            assertTrue("shown " + shown, shown.containsAll(expected));
            check();
        } finally {
            server.stop();
        }
    }

    /** What else the class checks once its ads have shown. */
    void check() {
    }

    /**
     * Builds one JSON entry. Order 0 gives only source and appKey, as used in adinfo. Any other
     * order adds a subKey such as gdt-banner-1, image media and the order. For example,
     * bean("bird", "app", 0) gives {"source":"bird","appKey":"bird-app-1"}.
     */
    private static String bean(String source, String type, int order) {
        String app = "\"source\":\"" + source + "\",\"appKey\":\"" + source + "-app-1\"";
        return order == 0 ? "{" + app + "}"
                : "{" + app + ",\"subKey\":\"" + source + "-" + type + "-1\",\"adMedia\":\"image\",\"order\":" + order + "}";
    }
}
