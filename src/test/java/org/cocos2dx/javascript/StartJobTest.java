/*
 * Checks the domestic start in order. READ_PHONE_STATE is among the requested permissions, and the
 * permission log line comes before the config's success line. The server receives an app_launch
 * post that carries the config's CN country code. The splash's skip label is visible 2 s after
 * launch.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import adserver.AdServer;

import com.zy.advert.polymers.R;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: permissions first, then the config fetched, decrypted, applied, initSuccess. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void domesticStartAsksPermissionsThenAppliesTheServerConfigAndReportsInitSuccess() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            AppActivity activity = GameHost.launch();
            run(2000);
            assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    .contains("android.permission.READ_PHONE_STATE"));
            List<String> logs = ShadowLog.getLogsForTag("zy_").stream().map(l -> l.msg).collect(Collectors.toList());
            int asked = logs.indexOf("zy_applyPermission");
            // indexOf gives -1 for a missing line: asked must be found, and a missing config line
            // fails the comparison.
            assertTrue(asked >= 0 && asked < logs.indexOf("zy_config onComplete,code:200 msg:ok"));
            // applied: the launch is tracked with the config's country code
            assertTrue(server.trackedPosts().stream()
                    .anyMatch(p -> "app_launch".equals(p.get("token")) && "CN".equals(p.get("pcode"))));
            // initSuccess: AppActivity's callback prepares and shows the configured splash
            assertEquals(View.VISIBLE, activity.findViewById(R.id.text_skip).getVisibility());
        } finally {
            server.stop();
        }
    }
}
