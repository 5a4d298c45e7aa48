/*
 * Runs the networks job with gdt's splash, and with gdt ordered before bird for banner,
 * interstitial and rewarded video.
 */
package org.cocos2dx.javascript;

/** gdt and bird: banner, interstitial, rewarded video; gdt's splash. */
public class NetworksGdtBirdJobTest extends NetworksJob {
    public NetworksGdtBirdJobTest() {
        super("gdt", "banner:gdt,bird", "interstitial:gdt,bird", "rewarded_video:gdt,bird");
    }
}
