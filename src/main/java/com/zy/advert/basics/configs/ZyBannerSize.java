/*
 * Lists the two banner sizes a config can ask for.
 */
package com.zy.advert.basics.configs;

/**
 * Banner sizes in dp. Callers test only for BANNER_320_100; any other value, null included, is
 * laid out as 320x50.
 */
public enum ZyBannerSize {
    BANNER_320_50,
    BANNER_320_100
}
