/*
 * Stand-in for the gdt ad network's SDK: the banner view. loadAD fills it with a plain view
 * standing for the creative; each time it is attached to a window it reports an exposure, and
 * while attached it reports one more per refresh period (a new creative). A tap on the creative is
 * a click, a long press closes it. Answers are posted to the main thread.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private static final int ERROR_NO_ID = 4001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private BannerADListener listener;
    private int refreshSeconds;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow() && refreshSeconds > 0) {
                listener.onADExposure();
                handler.postDelayed(this, refreshSeconds * 1000L);
            }
        }
    };

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (getChildCount() == 0) return;
                listener.onADExposure();
                handler.removeCallbacks(refresh);
                if (refreshSeconds > 0) {
                    handler.postDelayed(refresh, refreshSeconds * 1000L);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(refresh);
            }
        });
    }

    /** Seconds between creatives while attached; 0 keeps one creative. */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(ERROR_NO_ID, "gdt banner without app id or placement id"));
                return;
            }
            TextView creative = new TextView(getContext());
            creative.setText("gdt banner");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xff1e88e5);
            creative.setGravity(Gravity.CENTER);
            creative.setOnClickListener(v -> listener.onADClicked());
            creative.setOnLongClickListener(v -> {
                listener.onADClosed();
                return true;
            });
            removeAllViews();
            addView(creative);
            listener.onADReceiv();
        });
    }
}
