/*
 * Starts the local AdServer with a control reply that closes only interstitials, then launches the
 * game and calls each ad type twice, the second call after time for a load. Interstitials must
 * raise no close callback and no tracking post with adtype "2", while rewarded video must still
 * complete.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Control: a type the server closes is neither loaded nor shown; open types still work. */
@RunWith(RobolectricTestRunner.class)
public class ControlJobTest {

    @Test
    public void closedInterstitialNeitherLoadsNorShowsWhileRewardedVideoStillPlays() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            // "1" marks a type as closed and "0" leaves it open.
            server.put("control", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"ad_ctrl\":{\"banner\":\"0\","
                    + "\"interstitial\":\"1\",\"rewarded_video\":\"0\",\"fullscreen_video\":\"0\"}}}");
            GameHost.launch();
            run(2000);
            // The first call would start a load and the second would show the loaded ad, so both
            // paths are covered.
            AdSdk.showInterstitialAd("");
            run(3000);
            AdSdk.showInterstitialAd("");
            run(2000);
            assertFalse(GameHost.scripts().contains("gdk.commonListener({\"code\":\"ad:close\"});"));
            // "2" is the interstitial code from TrackParamsBuilder's type table, so no
            // interstitial event was ever tracked.
            assertTrue(server.trackedPosts().stream().noneMatch(p -> "2".equals(p.get("adtype"))));
            AdSdk.showRewardsVideoAd("");
            run(3000);
            AdSdk.showRewardsVideoAd("");
            run(2000);
            assertTrue(GameHost.scripts().contains("gdk.commonListener({\"code\":\"ad:videoComplete\"});"));
        } finally {
            server.stop();
        }
    }
}
