/*
 * Stand-in for the lam video ad network's SDK: the callbacks of one video play, on the main thread.
 */
package com.lam.listener;

public interface OnPlayListenner {
    void onPlayFinish();

    void onDownloadAction();

    void onVideoDetailClose();

    void onPlayFail(String message);
}
