/*
 * Stand-in for the facebook ad network's SDK: an ad, as passed to each AdListener callback.
 */
package com.facebook.ads;

/**
 * Only the placement id here; the real Ad also has loadAd and destroy.
 */
public interface Ad {
    String getPlacementId();
}
