/*
 * Has one constant, so the release server is the only one that can be chosen.
 */
package com.zy.advert.polymers.polymer;

/**
 * Which ad server the SDK talks to. RELEASE reads the manifest meta-data "ZY_AD_SERVER".
 */
public enum ServerType {
    RELEASE
}
