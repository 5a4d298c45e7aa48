/*
 * An abstract class rather than an interface, so onRewards can have an empty default that apps
 * override only for rewarded videos.
 */
package com.zy.advert.basics.listener;

/**
 * What the app hears of one ad type. onRewards is the only optional callback; it fires when a
 * rewarded video was watched to the end.
 */
public abstract class ZyAdListener {

    public abstract void onLoadSuccess();

    public abstract void onShow();

    public abstract void onClick();

    /**
     * Also called when no ad could be shown, so the app always gets control back.
     */
    public abstract void onClose();

    public void onRewards() {

    }
}
