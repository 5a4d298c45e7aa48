/*
 * Stand-in for the facebook ad network's SDK: the callbacks of a banner AdView, on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClosed(Ad ad);
}
