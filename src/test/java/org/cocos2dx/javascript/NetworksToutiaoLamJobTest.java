/*
 * Runs the networks job with toutiao's splash and toutiao for every type, with lam ordered ahead
 * of toutiao for interstitials.
 */
package org.cocos2dx.javascript;

/** toutiao: every ad type; lam: interstitial (lam has one video for both types). */
public class NetworksToutiaoLamJobTest extends NetworksJob {
    public NetworksToutiaoLamJobTest() {
        super("toutiao", "banner:toutiao", "interstitial:lam,toutiao", "rewarded_video:toutiao",
                "fullscreen_video:toutiao");
    }
}
