/*
 * Samples the default splash once a second for 8 s and collects each distinct visible skip label.
 * Each time, it checks that the label is the top-most child of its parent, so it is drawn above
 * the ad. The last four labels must count from Skip 4 down to Skip 1. The game-launch log line
 * must appear, and the label must be gone from the view tree.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.zy.advert.polymers.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The splash: shown with a counting skip label above the ad, then timed out into the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Test
    public void splashCountsDownThenTimesOutIntoTheGameAndIsRemoved() throws Exception {
        AdServer server = GameHost.startServer();
        try {
            AppActivity activity = GameHost.launch();
            List<String> labels = new ArrayList<>();
            for (int second = 0; second < 8; second++) {
                run(1000);
                TextView skip = activity.findViewById(R.id.text_skip);
                String label = skip != null && skip.getVisibility() == View.VISIBLE ? skip.getText().toString() : null;
                // Only new labels are recorded and checked, so a label that stays for two samples
                // counts once, and a text seen earlier is never added again.
                if (label != null && !labels.contains(label)) {
                    labels.add(label);
                    ViewGroup content = (ViewGroup) skip.getParent();
                    assertSame(skip, content.getChildAt(content.getChildCount() - 1));
                }
            }
            // Only the tail is compared, so earlier labels do not matter, but fewer than four
            // distinct labels makes subList throw.
            assertEquals(List.of("Skip 4", "Skip 3", "Skip 2", "Skip 1"), labels.subList(labels.size() - 4, labels.size()));
            assertTrue(ShadowLog.getLogsForTag("zy_").stream().anyMatch(l -> "zy_game launch".equals(l.msg)));
            // the label leaves with its round, so none piles up for the next
            assertNull(activity.findViewById(R.id.text_skip));
        } finally {
            server.stop();
        }
    }
}
