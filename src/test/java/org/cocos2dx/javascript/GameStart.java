/*
 * Runnable walk-through of the game's ad flows that prints what happens and asserts nothing. main
 * starts the ad server and runs the nested Game class through JUnit so that Robolectric hosts
 * AppActivity. It stops the server even if the run throws, prints each failure's trace and exits
 * with 0 or 1. play goes step by step through start, splash, banner, rewarded video, interstitial
 * and full-screen video. Each call is followed by a run that gives its result time to appear.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import adserver.AdServer;

import com.zy.advert.polymers.R;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the stand-in ad server on 127.0.0.1:18080, the game's AppActivity under Robolectric
 * (Android's host here), then the calls that the game's script makes. What reaches the script
 * side prints as gdk.commonListener(...); the SDK's log prints beside it.
 */
public class GameStart {

    public static void main(String[] args) {
        AdServer server = GameHost.startServer();
        Result result;
        try {
            result = JUnitCore.runClasses(Game.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("[game] failed: " + failure.getTrace());
        }
        // The exit code follows the JUnit result, so a calling process can tell whether the
        // walk-through failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Game {
        private AppActivity activity;

        @Test
        public void play() throws InterruptedException {
            // Takes System.out before launch wraps it. The SDK's log lines then print to the
            // console but stay out of the buffer that GameHost.scripts reads.
            ShadowLog.stream = System.out;
            say("1. start: AppActivity launches");
            activity = GameHost.launch();
            // getLastRequestedPermission is not null-checked here, so a start that asks for no
            // permission throws and fails the run.
            say("permissions asked first: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
            say("2. splash: the config arrives, the splash shows and its skip label counts down");
            // Samples the skip label once a second for 9 s; a missing or hidden label prints
            // nothing for that second.
            for (int second = 0; second < 9; second++) {
                run(1000);
                TextView skip = activity.findViewById(R.id.text_skip);
                if (skip != null && skip.getVisibility() == View.VISIBLE) {
                    say("skip label: " + skip.getText());
                }
            }
            say("3. banner: AdSdk.showBannerAd()");
            AdSdk.showBannerAd();
            run(4000);
            say("banner on screen: " + bannerShown());
            say("SDKAgent.closeBanner()");
            SDKAgent.closeBanner();
            run(500);
            say("banner on screen: " + bannerShown());

            say("4. rewarded video: AdSdk.showRewardsVideoAd(\"\")");
            AdSdk.showRewardsVideoAd("");
            // 200 ms is enough for the no-fill toast. The 3 s after it let a video load before the
            // next call.
            run(200);
            say("no-fill toast shown: " + ShadowToast.showedToast("广告未填充!"));
            run(3000);
            AdSdk.showRewardsVideoAd("");
            run(2000);
            say("AdSdk.showRewardsVideoAd with reward data");
            AdSdk.showRewardsVideoAd("{\"rewardName\":\"coin\",\"rewardNum\":10,\"userId\":\"u1\",\"mediaExtra\":\"\"}");
            run(2000);
            say("AdSdk.showRewardsVideoAd with bad JSON: nothing shows");
            // Nothing checks this call; the output simply has no script lines for it.
            AdSdk.showRewardsVideoAd("{bad json");
            run(500);

            say("5. interstitial: AdSdk.showInterstitialAd(\"\")");
            AdSdk.showInterstitialAd("");
            run(4000);
            AdSdk.showInterstitialAd("");
            run(2000);
            say("AdSdk.showInterstitialAd(\"{\\\"gameLevel\\\":3}\")");
            AdSdk.showInterstitialAd("{\"gameLevel\":3}");
            run(2000);

            say("6. full-screen video: AdSdk.showFullScreenVideoAd()");
            AdSdk.showFullScreenVideoAd();
            run(4000);
            AdSdk.showFullScreenVideoAd();
            run(2000);
            say("done");
        }

        /**
         * Searches the content view's children from the top-most down for a non-empty FrameLayout
         * whose gravity pins it to the bottom; the first match decides. It answers yes or "no
         * (hidden)" by that view's visibility, or "no" when no child matches.
         */
        private String bannerShown() {
            View content = activity.findViewById(android.R.id.content);
            // The cast relies on android.R.id.content being a ViewGroup, which it is for an
            // Activity's window.
            android.view.ViewGroup group = (android.view.ViewGroup) content;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child instanceof android.widget.FrameLayout && ((android.widget.FrameLayout) child).getChildCount() > 0
                        && child.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams
                        && (((android.widget.FrameLayout.LayoutParams) child.getLayoutParams()).gravity & android.view.Gravity.BOTTOM) != 0) {
                    return child.getVisibility() == View.VISIBLE ? "yes, at the bottom" : "no (hidden)";
                }
            }
            return "no";
        }

        private static void say(String line) {
            System.out.println("[game] " + line);
        }
    }
}
