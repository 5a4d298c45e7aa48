/*
 * With a config whose splash list is empty, checks that the game's init-fail log line is absent at
 * 2.5 s after launch and present by 3.5 s, which brackets a 3 s timeout.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The splash when none shows: after 3 s with nothing showing, the host hears initFail. */
@RunWith(RobolectricTestRunner.class)
public class SplashFailJobTest {

    @Test
    public void nothingShowingAfterThreeSecondsReportsShowSplashFail() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            server.put("config", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"adinfo\":[{\"source\":\"bird\","
                    + "\"appKey\":\"bird-app-1\"}],\"splash\":[],\"ad_ip\":{\"eu\":\"0\",\"countryCode\":\"CN\"}}}");
            GameHost.launch();
            // 2.5 s must still be before the timeout, and the extra second must pass it.
            run(2500);
            assertFalse(failed());
            run(1000);
            assertTrue(failed());
        } finally {
            server.stop();
        }
    }

    private static boolean failed() {
        // Matches the whole message exactly, so a reworded log line fails the test instead of
        // passing it.
        return ShadowLog.getLogsForTag("zy_").stream().anyMatch(l -> "zy_game init fail:show splash fail".equals(l.msg));
    }
}
