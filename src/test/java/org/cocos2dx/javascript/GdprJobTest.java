package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import adserver.AdServer;

import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.GDPRState;
import com.zy.advert.polymers.polymer.dialog.GdprDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 in the EU: consent is asked before the ad networks start. */
@RunWith(RobolectricTestRunner.class)
public class GdprJobTest {

    @Test
    public void euConfigAsksConsentAndAgreeStartsTheNetworks() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            server.put("config", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"adinfo\":[{\"source\":\"bird\","
                    + "\"appKey\":\"bird-app-1\"}],\"splash\":[],\"ad_ip\":{\"eu\":\"1\",\"countryCode\":\"DE\"}}}");
            GameHost.launch();
            run(2000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof GdprDialog && dialog.isShowing());
            assertFalse(Constant.isInitAdPlatform);
            ArrayList<View> agree = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(agree, "Agree", View.FIND_VIEWS_WITH_TEXT);
            agree.stream().filter(v -> "Agree".equals(((TextView) v).getText().toString())).findFirst().get().performClick();
            run(1000);
            assertEquals(GDPRState.AGREE, Constant.gdprState);
            assertTrue(Constant.isInitAdPlatform);
        } finally {
            server.stop();
        }
    }
}
