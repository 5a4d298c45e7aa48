/*
 * Checks the consent flow when the server config marks the user as in the EU. The GDPR dialog
 * shows before any network starts and is rebuilt when the screen turns to landscape. Agree starts
 * the ad platforms and unregisters the orientation sensor. The test then reopens the dialog,
 * declines, clears the in-memory state and checks that loadGdprState reads the stored Disagree
 * back. The config is replaced before launch so that the start fetches it, and an accelerometer is
 * registered before launch so the dialog has a sensor to listen to.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import adserver.AdServer;

import com.zy.advert.basics.utils.Constant;
import com.zy.advert.basics.utils.GDPRState;
import com.zy.advert.polymers.polymer.dialog.GdprDialog;
import com.zy.advert.polymers.polymer.ui.GdprManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** The start in the EU: consent is asked before the ad networks start. */
@RunWith(RobolectricTestRunner.class)
public class GdprJobTest {

    @Test
    public void euConfigAsksConsentAndAgreeStartsTheNetworks() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            // One network and no splash entries, with eu set to 1 and country code DE; the eu flag
            // is what makes this an EU start.
            server.put("config", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"adinfo\":[{\"source\":\"bird\","
                    + "\"appKey\":\"bird-app-1\"}],\"splash\":[],\"ad_ip\":{\"eu\":\"1\",\"countryCode\":\"DE\"}}}");
            SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            GameHost.launch();
            run(2000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof GdprDialog && dialog.isShowing());
            // Still false while the dialog is open, which shows that the networks wait for
            // consent.
            assertFalse(Constant.isInitAdPlatform);
            // the screen turns: the dialog is built again for it
            RuntimeEnvironment.setQualifiers("+land");
            // The landscape qualifier supplies landscape resources, and this event, with gravity
            // along x, is the tilt a device on its side reports; after both, the dialog must be a
            // new instance.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {10, 0, 0}).build());
            run(500);
            assertNotSame(dialog, ShadowDialog.getLatestDialog());
            click("Agree");
            assertEquals(GDPRState.AGREE, Constant.gdprState);
            assertTrue(Constant.isInitAdPlatform);
            // the answer stops the orientation sensor
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
            // asked again and declined: the next start reads the answer that was kept
            GdprManager.getInstance().showDialog(null);
            run(500);
            click("Disagree");
            // Resetting the static state first makes the next assertions prove that the value came
            // from storage and not from the click.
            Constant.gdprState = GDPRState.UNINT;
            assertTrue(GdprManager.getInstance().loadGdprState(RuntimeEnvironment.getApplication()));
            assertEquals(GDPRState.DISAGREE, Constant.gdprState);
        } finally {
            server.stop();
        }
    }

    /**
     * Clicks the view in the latest dialog whose text equals the answer exactly. findViewsWithText
     * matches substrings regardless of case, so "Agree" alone would also find "Disagree". It
     * throws if no view matches and assumes every match is a TextView, then waits 1 s for the
     * answer to take effect.
     */
    private static void click(String answer) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> answer.equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        run(1000);
    }
}
