package com.zy.advert.polymers.polymer;

/**
 * Which ad server the SDK talks to. RELEASE reads the manifest meta-data "ZY_AD_SERVER", TEST
 * reads "ZY_AD_SERVER_TEST".
 */
public enum ServerType {
    RELEASE, TEST
}
