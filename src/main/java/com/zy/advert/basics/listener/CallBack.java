/*
 * Gives empty bodies for every OnCallBack overload, so a caller can override just the one it
 * needs.
 */
package com.zy.advert.basics.listener;

public class CallBack implements OnCallBack {

    @Override
    public void callback() {

    }

    @Override
    public void callback(String str) {
        //          回调信息
    }

    @Override
    public void callback(String str, int type) {
        //          回调信息 、回调类型
    }
}
