/*
 * Stand-in for the toutiao ad network's SDK: the "not interested" choice on an express ad. The
 * project uses only its callback, set through TTNativeExpressAd.setDislikeCallback.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Carries only the callback; the real type can also show its dislike dialog.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
