/*
 * Stand-in for the admob ad network's SDK: the banner view. loadAd fills it with a plain view
 * standing for the creative, sized by its AdSize, or fails when it has no ad unit id. It reports
 * an impression each time it is attached to a window; a tap on the creative is a click, a long
 * press closes it. Answers are posted to the main thread. The test devices named by every request
 * loaded are kept, and getRequestedTestDevices lets tests read them.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdView extends FrameLayout {
    /** The error code of a request that cannot be served: here, one without an ad unit id. */
    private static final int ERROR_INVALID_REQUEST = 1;
    private static final Set<String> requestedTestDevices = new LinkedHashSet<>();

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (getChildCount() > 0) adListener.onAdImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        synchronized (requestedTestDevices) {
            requestedTestDevices.addAll(request.getTestDevices());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing ad unit id fails through onAdFailedToLoad with code 1 here, whereas the
            // Mobile Ads SDK's loadAd throws IllegalStateException when the ad size or ad unit id
            // is unset.
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView creative = new TextView(getContext());
            creative.setText("admob banner");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xff6d4c41);
            creative.setGravity(Gravity.CENTER);
            creative.setOnClickListener(v -> adListener.onAdClicked());
            creative.setOnLongClickListener(v -> {
                adListener.onAdClosed();
                return true;
            });
            removeAllViews();
            addView(creative, new LayoutParams((int) (adSize.widthDp * density + 0.5f), (int) (adSize.heightDp * density + 0.5f)));
            adListener.onAdLoaded();
        });
    }

    /** The test device ids named by the requests loaded so far in this process. */
    public static Set<String> getRequestedTestDevices() {
        synchronized (requestedTestDevices) {
            return new LinkedHashSet<>(requestedTestDevices);
        }
    }
}
