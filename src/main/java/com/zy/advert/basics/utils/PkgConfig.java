/*
 * Compile-time constants for the SDK version string and the overseas-build flag.
 */
package com.zy.advert.basics.utils;

public class PkgConfig {

    //SDK版本
    public final static String SDK_VERSION = "10015";

    //是否是海外版本
    public final static boolean OVERSEAS = false;
}
