/*
 * Builds the consent dialog entirely in code, with no layout XML: a vertical LinearLayout holds
 * the message text above a row of two equal-width buttons. Each button's click listener writes its
 * fixed GDPRState into the static Constant.gdprState and then dismisses the dialog, so whoever
 * listens for the dismiss reads the choice from there. Cancelling is turned off, so the dialog
 * closes only on a button press or a direct dismiss call.
 */
package com.zy.advert.polymers.polymer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.advert.basics.utils.AppUtils;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.GDPRState;
import com.zy.advert.polymers.R;

/**
 * GDPR 授权弹窗: a message and the two choices Agree and Disagree. Choosing sets
 * Constant.gdprState and dismisses; GdprManager's dismiss listener takes it from there. The
 * dialog cannot be cancelled without a choice.
 */
public class GdprDialog extends Dialog {
    /**
     * The orientation the dialog was built for; GdprManager rebuilds it when the screen turns.
     */
    private final boolean landscape;

    public GdprDialog(Activity activity) {
        super(activity);
        landscape = AppUtils.isLandScapeScreen(activity);
        // Must run before setContentView, which comes last here; requesting a window feature after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 16 dp in pixels, used as the padding on all four sides of the root and as the gap above
        // the buttons.
        int padding = dp2px(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText(R.string.sdk_gdpr_message);
        message.setTextSize(16);
        root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The two buttons share the row equally.
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        // Disagree is added first, so in a left-to-right layout it sits on the left and Agree on
        // the right.
        buttons.addView(createButton(activity, R.string.sdk_gdpr_disagree, GDPRState.DISAGREE),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(createButton(activity, R.string.sdk_gdpr_agree, GDPRState.AGREE),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * state is final so that the anonymous click listener can capture it.
     */
    private Button createButton(Activity activity, int textId, final GDPRState state) {
        Button button = new Button(activity);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.gdprState = state;
                dismiss();
            }
        });
        return button;
    }

    /**
     * @return whether the screen was landscape when the dialog was built
     */
    public boolean isLandscape() {
        return landscape;
    }

    private static int dp2px(Activity activity, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 16 dp at
        // density 1.8 is 28.8, plus 0.5 gives 29.3, which becomes 29 where a plain cast would give
        // 28.
        return (int) (dpValue * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
