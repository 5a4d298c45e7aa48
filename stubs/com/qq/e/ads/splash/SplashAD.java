/*
 * Stand-in for the gdt ad network's SDK: a splash, loaded and shown as it is constructed. It puts a
 * plain view standing for the creative into the given container, reports present and exposure,
 * and 6 seconds later reports its dismissal, unless the host has taken the view down by then. A tap
 * on the view is a click. Answers are posted to the main thread.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final int ERROR_NO_ID = 4001;
    private static final long SPLASH_MILLIS = 6000;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(ERROR_NO_ID, "gdt splash without app id or placement id"));
                return;
            }
            TextView creative = new TextView(activity);
            creative.setText("gdt splash");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(0xff43a047);
            creative.setGravity(Gravity.CENTER);
            creative.setOnClickListener(v -> listener.onADClicked());
            container.addView(creative);
            listener.onADPresent();
            listener.onADExposure();
            // Only the dismissal is timed, and onADTick is never called, whereas the SDK's splash
            // reports the remaining countdown through onADTick while it is shown.
            handler.postDelayed(() -> {
                if (creative.getParent() != null) listener.onADDismissed();
            }, SPLASH_MILLIS);
        });
    }
}
