/*
 * GdprDialog's two buttons store AGREE and DISAGREE, one each.
 */
package com.zy.advert.basics.utils;

/**
 * The user's answer to the GDPR consent dialog, kept in Constant.gdprState. UNINT means the user
 * has not answered yet.
 */
public enum GDPRState {
    UNINT,
    AGREE,
    DISAGREE
}
