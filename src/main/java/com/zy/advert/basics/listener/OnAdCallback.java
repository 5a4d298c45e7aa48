/*
 * Has one method with no arguments, so it signals only that something ended.
 */
package com.zy.advert.basics.listener;

/**
 * Told once when a flow the caller waits on has ended, e.g. the permission request.
 */
public interface OnAdCallback {
    void onClose();
}
