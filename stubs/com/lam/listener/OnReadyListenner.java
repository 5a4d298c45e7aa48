/*
 * Stand-in for the lam video ad network's SDK: the answer to LamVideo.inReady, on the main thread.
 */
package com.lam.listener;

public interface OnReadyListenner {
    void onIsReady();

    void onNotReady(String message);
}
