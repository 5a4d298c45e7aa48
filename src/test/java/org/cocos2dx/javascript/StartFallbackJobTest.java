/*
 * Lets a first start fetch the config, stops the server, then calls SDKAgent.initOnStartActivity
 * again with the app's id and channel and expects initSuccess within 2 s. The first run(2000)
 * gives the config time to be kept before the server goes away.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHost.run;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import com.zy.advert.polymers.R;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start without a server: the config cached by the last start is used. */
@RunWith(RobolectricTestRunner.class)
public class StartFallbackJobTest {

    @Test
    public void startWithServerDownUsesTheCachedConfig() throws Exception {
        AdServer server = GameHost.startServer();
        AppActivity activity = GameHost.launch();
        run(2000);
        server.stop();
        AtomicBoolean success = new AtomicBoolean();
        SDKAgent.initOnStartActivity(activity, activity.getString(R.string.zy_app_id),
                activity.getResources().getInteger(R.integer.zy_channel), new InitCallBack() {
                    @Override
                    public void initSuccess() {
                        success.set(true);
                    }

                    @Override
                    public void initFail(String message) {
                    }
                });
        run(2000);
        assertTrue(success.get());
    }
}
