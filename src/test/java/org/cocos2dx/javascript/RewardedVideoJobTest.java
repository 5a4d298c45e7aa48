/*
 * Checks rewarded video from the script side. A call right after start shows the no-fill toast.
 * Later calls with empty data or with reward data each hand over videoComplete and then close. A
 * call with malformed JSON hands over nothing.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.cocos2dx.javascript.GameHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoJobTest {
    /**
     * Order matters: the completion must reach the script before the close.
     */
    private static final List<String> WATCHED = Arrays.asList("gdk.commonListener({\"code\":\"ad:videoComplete\"});",
            "gdk.commonListener({\"code\":\"ad:close\"});");

    @Test
    public void noFillToastsThenEachShowRewardsAndClosesAndBadJsonShowsNothing() throws InterruptedException {
        AdServer server = GameHost.startServer();
        try {
            GameHost.launch();
            run(3000);
            AdSdk.showRewardsVideoAd("");
            run(200);
            assertTrue(ShadowToast.showedToast("广告未填充!"));
            // The 3 s after the toast give the ad time to load, so the next call can show it.
            run(3000);
            assertEquals(WATCHED, playing(""));
            assertEquals(WATCHED, playing("{\"rewardName\":\"coin\",\"rewardNum\":10,\"userId\":\"u1\",\"mediaExtra\":\"\"}"));
            assertEquals(Arrays.asList(), playing("{bad json"));
        } finally {
            server.stop();
        }
    }

    /** The scripts the script side receives for one show. */
    private static List<String> playing(String data) throws InterruptedException {
        int before = scripts().size();
        AdSdk.showRewardsVideoAd(data);
        run(2000);
        return scripts().subList(before, scripts().size());
    }
}
