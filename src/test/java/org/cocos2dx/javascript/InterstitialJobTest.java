/*
 * Checks that once an interstitial has loaded, each call posts one show and hands the script side
 * a single close. The first call after start posts no show. The show count then rises to 1 and
 * then 2 as the two later calls, one with empty data and one with a gameLevel, each deliver their
 * close.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.cocos2dx.javascript.GameHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {
    private AdServer server;

    @Test
    public void eachCallShowsOneInterstitialAndItsCloseReachesTheScript() throws InterruptedException {
        server = GameHost.startServer();
        try {
            GameHost.launch();
            run(3000);
            AdSdk.showInterstitialAd("");
            run(4000);
            assertEquals(0, shows());
            // the ad list's HTTP thread ends once the list is stored
            assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                    .anyMatch(f -> f.getClassName().endsWith("AdListLoader"))));
            List<String> closed = Arrays.asList("gdk.commonListener({\"code\":\"ad:close\"});");
            assertEquals(closed, showing(""));
            assertEquals(1, shows());
            assertEquals(closed, showing("{\"gameLevel\":3}"));
            assertEquals(2, shows());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns only the scripts printed during this one call and its 2 s wait, by slicing from the
     * size taken just before the call.
     */
    private List<String> showing(String data) throws InterruptedException {
        int before = scripts().size();
        AdSdk.showInterstitialAd(data);
        run(2000);
        return scripts().subList(before, scripts().size());
    }

    /** Interstitial show posts (adtype 2, etype 4) so far. */
    private int shows() {
        int shows = 0;
        for (Map<String, String> post : server.trackedPosts()) {
            // Counts every show post since the server started, so the count is cumulative across
            // calls.
            shows += "2".equals(post.get("adtype")) && "4".equals(post.get("etype")) ? 1 : 0;
        }
        return shows;
    }
}
