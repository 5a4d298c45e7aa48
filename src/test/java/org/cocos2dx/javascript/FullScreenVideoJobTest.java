/*
 * Launches the game against the ad server and asks for a full-screen video twice. It checks that
 * only the second call hands the script side a close, and that exactly one full-screen show, from
 * toutiao's placement, is posted. The first call, made 3 s after start, posts no show; the 4 s
 * wait after it gives the ad time to load before the counted call.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.cocos2dx.javascript.GameHost.scripts;
import static org.junit.Assert.assertEquals;

import adserver.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoJobTest {

    @Test
    public void showsToutiaoFullScreenVideoAndItsCloseReachesTheScript() throws InterruptedException {
        AdServer server = GameHost.startServer();
        try {
            GameHost.launch();
            run(3000);
            AdSdk.showFullScreenVideoAd();
            run(4000);
            // Only scripts printed after this count are compared, so output from the launch and
            // the first call is left out.
            int before = scripts().size();
            AdSdk.showFullScreenVideoAd();
            run(2000);
            assertEquals(Arrays.asList("gdk.commonListener({\"code\":\"ad:close\"});"),
                    scripts().subList(before, scripts().size()));
            List<String> shows = new ArrayList<>();
            for (Map<String, String> post : server.trackedPosts()) {
                // adtype 5 is fullscreen_video in NetworksJob's table, and etype 4 is a show;
                // every other post is ignored.
                if ("5".equals(post.get("adtype")) && "4".equals(post.get("etype"))) {
                    shows.add(post.get("platform") + " " + post.get("placement_id"));
                }
            }
            assertEquals(Arrays.asList("toutiao toutiao-fullscreen-1"), shows);
        } finally {
            server.stop();
        }
    }
}
