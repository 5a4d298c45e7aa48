/*
 * Takes no arguments, so the app learns only that it may go on.
 */
package com.zy.advert.basics.listener;

/**
 * Set on the online config of a splash; told once the splash is over and the app may go on.
 */
public interface OnSplashListeners {
    void onAdShouldLaunch();
}
