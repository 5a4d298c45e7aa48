/*
 * Starts the ad SDK from the game's activity and passes its lifecycle and permission results to
 * SDKAgent. onCreate makes its calls in a fixed order: application-level init with the statistics
 * keys, SDKAgent.onCreate, AdSdk setup, then start-activity init. The success callback of that
 * last step builds a splash config and shows a splash when one is available.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.zy.advert.basics.configs.ADOnlineConfig;
import com.zy.advert.basics.listener.OnSplashListeners;
import com.zy.advert.basics.utils.LogUtils;
import com.zy.advert.polymers.R;
import com.zy.advert.polymers.polymer.ServerType;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.wrapper.SDKAgent;

/**
 * The game's activity: it sets the ad SDK going and hands it its lifecycle, while the game's
 * script reaches the ads through AdSdk's static methods.
 */
public class AppActivity extends Activity {
    /**
     * The same page name goes to both onResume and onPause so the statistics SDK can pair each
     * visit.
     */
    private static final String PAGE = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id and channel come from resources, and both init calls below use the same
        // values.
        String appId = getString(R.string.zy_app_id);
        int channel = getResources().getInteger(R.integer.zy_channel);
        // appKey, bannerPlacementId and interstitialPlacementId carry the Umeng app key, Umeng's
        // message secret and the AppsFlyer dev key.
        SDKAgent.initOnApplication(getApplication(), appId, getString(R.string.um_app_key),
                getString(R.string.um_message_secret), getString(R.string.af_dev_key), channel,
                ServerType.RELEASE, true);
        SDKAgent.onCreate(this);
        AdSdk.getInstance().init(this);
        SDKAgent.initOnStartActivity(this, appId, channel, new InitCallBack() {
            @Override
            public void initSuccess() {
                // The config asks for 1080 by 1920 pixel images, a portrait size.
                ADOnlineConfig config = new ADOnlineConfig.Builder()
                        .setImageSize(1080, 1920)
                        .setSplashListener(new OnSplashListeners() {
                            @Override
                            public void onAdShouldLaunch() {
                                LogUtils.d("zy_game launch");
                            }
                        })
                        .build();
                // showSplash runs only when hasSplash reports a splash for this config, so without
                // one the game continues with no splash.
                if (SDKAgent.hasSplash(config)) {
                    SDKAgent.showSplash();
                }
            }

            @Override
            public void initFail(String message) {
                // A failed init is only logged. No retry is made here.
                LogUtils.d("zy_game init fail:" + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this, PAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this, PAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDKAgent.onDestroy takes no arguments and runs after the activity's own onDestroy.
        SDKAgent.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the SDK's permission flow continue once the user answers.
        SDKAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
