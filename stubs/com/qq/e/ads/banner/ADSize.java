/*
 * Stand-in for the gdt ad network's SDK: the banner sizes a BannerView is built for.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
