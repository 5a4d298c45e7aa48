/*
 * Checks the MD5 signs AdRequestParams builds from Constant.channel, a middle value and
 * Constant.appKey, and the request maps that carry them. The params object is a singleton, so
 * signs cached in one test are still there in the next. setUp resets channel to 7 and appKey to
 * "key" before each test.
 */
package com.zy.advert.polymers.polymer.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Build;

import com.zy.advert.basics.utils.Constant;
import com.zy.advert.polymers.polymer.util.Md5Utils;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request signs the ad server checks, and the fields that carry them. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest {
    private final AdRequestParams params = AdRequestParams.getInstance();

    @Before
    public void setUp() {
        Constant.channel = 7;
        Constant.appKey = "key";
    }

    @Test
    public void commonSignIsKeptUntilClearedAndLaunchParamsSetUserIdBeforeSigning() {
        Constant.USER_ID = "u1";
        params.clearCommonSign();
        // The common sign is md5 of channel, USER_ID and appKey joined, here "7" + "u1" + "key".
        assertEquals(Md5Utils.md5("7u1key"), params.getCommonSign());
        Constant.USER_ID = "u2";
        // The sign is still built from u1: the cached value ignores the changed user id until
        // clearCommonSign is called.
        assertEquals(Md5Utils.md5("7u1key"), params.getCommonSign());
        params.clearCommonSign();
        assertEquals(Md5Utils.md5("7u2key"), params.getCommonSign());

        params.clearCommonSign();
        // buildLaunchParams replaces USER_ID with its own value before signing, so both the sign
        // and the imei field use the new id.
        HashMap<String, Object> launch = params.buildLaunchParams(RuntimeEnvironment.getApplication(), "10.0.0.9");
        assertNotEquals("u2", Constant.USER_ID);
        assertEquals(Constant.USER_ID, launch.get("imei"));
        assertEquals(Md5Utils.md5("7" + Constant.USER_ID + "key"), launch.get("sign"));
        assertEquals("10.0.0.9", launch.get("ipAddress"));
        assertEquals("key", launch.get("appKey"));
        assertEquals(7, launch.get("channel"));
    }

    @Test
    public void modelSignAndPerTypeAdSignsFeedTheirRequests() {
        // The model sign puts Build.MODEL in the middle instead of the user id.
        String modelSign = Md5Utils.md5("7" + Build.MODEL + "key");
        HashMap<String, Object> init = params.buildInitParams();
        assertEquals(modelSign, init.get("sign"));
        assertEquals(Build.MODEL, init.get("model"));

        HashMap<String, Object> ad = params.buildAdParams("rewarded_video");
        assertEquals("rewarded_video", ad.get("adType"));
        // The ad sign puts the ad type in the middle: "7" + "rewarded_video" + "key".
        assertEquals(Md5Utils.md5("7rewarded_videokey"), ad.get("sign"));

        // the four known types keep their first sign; any other type is signed afresh
        Constant.appKey = "other";
        // rewarded_video was signed above, so its sign stays on the old key even though appKey is
        // now "other".
        assertEquals(Md5Utils.md5("7rewarded_videokey"), params.getAdSign("rewarded_video"));
        // native is signed with the current key, "other".
        assertEquals(Md5Utils.md5("7nativeother"), params.getAdSign("native"));
    }
}
