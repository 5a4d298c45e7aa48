/*
 * Stand-in for the facebook ad network's SDK: the banner view for one placement. loadAd fills it
 * with a plain view standing for the creative, as high as its AdSize, or fails when it has no
 * placement id. It logs an impression each time it is attached to a window; a tap on the creative
 * is a click, a long press closes it. Answers are posted to the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private static final int ERROR_NO_PLACEMENT = 1001;

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Logs on any attach, even off screen, where the real SDK waits until the ad is
                // seen.
                if (getChildCount() > 0 && listener != null) listener.onLoggingImpression(AdView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No request reaches the ad service, unlike the real loadAd.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(ERROR_NO_PLACEMENT, "facebook banner without a placement id"));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView creative = new TextView(getContext());
            creative.setText("facebook banner");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xff1565c0);
            creative.setGravity(Gravity.CENTER);
            creative.setOnClickListener(v -> listener.onAdClicked(this));
            creative.setOnLongClickListener(v -> {
                listener.onAdClosed(this);
                return true;
            });
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (adSize.heightDp * density + 0.5f)));
            listener.onAdLoaded(this);
        });
    }
}
