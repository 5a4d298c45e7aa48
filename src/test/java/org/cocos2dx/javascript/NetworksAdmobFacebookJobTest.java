/*
 * Runs the networks job with bird's splash, admob and facebook banners and lam's rewarded video.
 * It then checks that the test device IDs NetworksJob sets through SDKAgent reached both networks'
 * SDKs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdView;

/** admob's and facebook's banners, with the test devices the game set; bird's splash; lam's rewarded video. */
public class NetworksAdmobFacebookJobTest extends NetworksJob {
    public NetworksAdmobFacebookJobTest() {
        super("bird", "banner:admob,facebook", "rewarded_video:lam");
    }

    @Override
    void check() {
        assertTrue(AdView.getRequestedTestDevices().contains("admob-test-device"));
        assertTrue(AdSettings.getTestDevices().contains("facebook-test-device"));
    }
}
