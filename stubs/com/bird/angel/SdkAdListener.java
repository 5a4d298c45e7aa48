/*
 * Stand-in for the bird ad network's SDK: the callbacks one ad load answers through, on the main
 * thread.
 */
package com.bird.angel;

import android.view.View;

import java.util.List;

public interface SdkAdListener {
    void onError(int code, String message);

    /** The view stands for the creative (banner, splash); it is null for interstitials and videos. */
    void onAdLoad(View view);

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdTimeOver();

    void onAdClose();

    void onReward(boolean verified, int amount, String name);

    void onNativeAdLoad(List<NativeAd> ads);
}
