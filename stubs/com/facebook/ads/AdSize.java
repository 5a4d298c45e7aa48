/*
 * Stand-in for the facebook ad network's SDK: a banner height in dp; the banner fills the width.
 */
package com.facebook.ads;

/**
 * Holds only two banner heights; the real AdSize also has others, such as RECTANGLE_HEIGHT_250.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_90(90);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
