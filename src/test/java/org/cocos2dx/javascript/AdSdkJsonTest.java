/*
 * Runs the game host against a local AdServer and warms up with one rewarded-video call so that an
 * ad is ready. It then sends reward JSON without rewardNum and a truncated JSON, and checks that
 * neither adds a toast or a script call. A final call with empty data must bring the videoComplete
 * callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The script's reward data: a missing key or bad JSON shows nothing, sends nothing to the script
 * side and doesn't crash, while empty data takes the default config and shows the ready video.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkJsonTest {

    @Test
    public void rewardDataWithoutRewardNumOrBadJsonShowsNothingButEmptyDataShows() throws Exception {
        // The server is stopped in finally, so a failed assert doesn't leave it running.
        AdServer server = GameHost.startServer();
        try {
            GameHost.launch();
            GameHost.run(8000);
            // The first empty call gets a video loaded, and the toast count after it is the
            // baseline.
            AdSdk.showRewardsVideoAd("");
            GameHost.run(3000);
            int toasts = ShadowToast.shownToastCount();

            // Valid JSON that lacks rewardNum, followed by JSON cut off mid-object.
            AdSdk.showRewardsVideoAd("{\"rewardName\":\"coin\",\"userId\":\"u1\",\"mediaExtra\":\"\"}");
            AdSdk.showRewardsVideoAd("{\"rewardName\":\"coin\",");
            GameHost.run(2000);
            assertEquals(List.of(), GameHost.scripts());
            assertEquals(toasts, ShadowToast.shownToastCount());

            AdSdk.showRewardsVideoAd("");
            GameHost.run(2000);
            assertTrue(GameHost.scripts().toString(),
                    GameHost.scripts().contains("gdk.commonListener({\"code\":\"ad:videoComplete\"});"));
        } finally {
            server.stop();
        }
    }
}
