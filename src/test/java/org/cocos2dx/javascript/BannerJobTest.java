/*
 * Launches the game activity against the local AdServer, asks for a banner through the
 * script-facing AdSdk, and finds the banner container among the content view's children by its
 * bottom gravity. The container's visibility is the whole check: visible with a BannerView inside
 * after the load, and gone after SDKAgent.closeBanner.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.qq.e.ads.banner.BannerView;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner: shown at the bottom once a load succeeds, hidden by closeBanner. */
@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {

    @Test
    public void bannerShowsAtTheBottomAfterItsLoadAndCloseBannerHidesIt() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            AppActivity activity = GameHost.launch();
            run(2000);
            // the first call finds no ad list; the load it starts brings the banner up on its own
            AdSdk.showBannerAd();
            // Four seconds gives the ad-list load and the banner load time to finish before the
            // container is looked up.
            run(4000);
            FrameLayout banner = bottomContainer(activity);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertTrue(banner.getChildAt(0) instanceof BannerView);
            // The banner is closed through SDKAgent directly rather than through AdSdk.
            SDKAgent.closeBanner();
            run(300);
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Takes the first child of android.R.id.content whose FrameLayout params include
     * Gravity.BOTTOM. The mask test also accepts BOTTOM combined with a horizontal gravity such as
     * CENTER_HORIZONTAL.
     */
    private static FrameLayout bottomContainer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup.LayoutParams params = content.getChildAt(i).getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams
                    && (((FrameLayout.LayoutParams) params).gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                return (FrameLayout) content.getChildAt(i);
            }
        }
        // Fails with a clear message instead of a null or cast error later on.
        throw new AssertionError("no banner container at the bottom");
    }
}
