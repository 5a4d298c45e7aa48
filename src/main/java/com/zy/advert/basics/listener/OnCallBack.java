/*
 * Declares three callback overloads: none, a message, or a message with an int type.
 */
package com.zy.advert.basics.listener;

public interface OnCallBack {
    void callback();

    void callback(String str);

    void callback(String str, int type);
}
