/*
 * Encrypts reply bodies the way the ad server does and passes them to AdConfigManager,
 * AdControlLoader and AdListLoader. A body under any other key must be dropped without touching
 * the cache or the models, while one under the right key must be parsed and stored. Every key is
 * the md5 of a request sign followed by a second part, so each test rebuilds the sign from the
 * constants set in setUp. Loader entries that may block in Looper.loop() run through
 * runOnLooperlessThread, which afterwards idles the main looper so that posted work lands before
 * the asserts.
 */
package com.zy.advert.polymers.polymer.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.models.ADBaseModel;
import com.zy.advert.basics.utils.Cache;
import com.zy.advert.basics.utils.Constant;
import com.zy.advert.polymers.polymer.callback.InitCallBack;
import com.zy.advert.polymers.polymer.util.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each reply (config, control, ad list) decrypts only under the key the SDK derives for it, and
 * the control and ad-list loaders fall back to the body they cached when the server can't be
 * reached. The config cache fallback is the start fallback job's.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyKeysTest {
    /**
     * Two ad entries with order 1 (bird) and 2 (gdt); the asserts below show the loaded list comes
     * out as gdt-1 and then bird-1.
     */
    private static final String BANNERS = "{\"code\":\"200\",\"data\":{\"adinfo\":["
            + "{\"source\":\"bird\",\"appKey\":\"b\",\"subKey\":\"bird-1\",\"order\":1},"
            + "{\"source\":\"gdt\",\"appKey\":\"g\",\"subKey\":\"gdt-1\",\"order\":2}]}}";
    /**
     * This is the same singleton the loaders sign with, so the sign getters here return the values
     * they use.
     */
    private final AdRequestParams params = AdRequestParams.getInstance();
    private Cache cache;

    @Before
    public void setUp() {
        Constant.channel = 7;
        Constant.appKey = "key";
        Constant.USER_ID = "user";
        BaseAgent.setApplication(RuntimeEnvironment.getApplication());
        cache = Cache.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What the ad server does: DES/ECB of the JSON under the first 8 bytes of the key, Base64. */
    static String encrypt(String key, String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Runs a loader entry that may end in Looper.loop() on a thread of its own, until it waits or
     * ends, then lets the main looper run what the entry posted to it.
     */
    private static void runOnLooperlessThread(Runnable task) throws InterruptedException {
        // A fresh thread keeps a blocking Looper.loop() off the test thread.
        Thread thread = new Thread(task);
        // As a daemon, a thread left waiting in its loop doesn't keep the JVM alive after the
        // tests.
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 10000;
        // Polling stops when the thread parks (WAITING, as in an idle loop), when it ends, or
        // after 10 seconds.
        while (thread.getState() != Thread.State.WAITING && thread.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs whatever the task posted to the main looper, such as callbacks, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> subKeys(ArrayList<? extends ADBaseModel> models) {
        List<String> keys = new ArrayList<>();
        for (ADBaseModel model : models) {
            keys.add(model.getSubKey());
        }
        return keys;
    }

    @Test
    public void configDecryptsUnderCommonSignPlusAppKeyAndIsCached() throws Exception {
        String json = "{\"code\":\"200\",\"data\":{\"ad_ip\":{\"eu\":\"0\",\"countryCode\":\"CN\"}}}";
        // This is the common sign for channel 7, user "user" and key "key".
        String sign = Md5Utils.md5("7userkey");
        List<String> calls = new ArrayList<>();
        // the launch event would wait on the advertising-id service, which only the main looper answers
        Constant.trackLaunchState = true;
        InitCallBack callBack = new InitCallBack() {
            @Override
            public void initSuccess() {
                calls.add("success");
            }

            @Override
            public void initFail(String msg) {
                calls.add("fail " + msg);
            }
        };
        // Wrong key: the sign is followed by the channel "7" instead of the app key.
        String wrong = encrypt(Md5Utils.md5(sign + "7"), json);
        runOnLooperlessThread(() -> AdConfigManager.getInstance().init(wrong, true, callBack));
        // A body that fails to decrypt fails quietly: there is no callback, the config flag stays
        // false and nothing is cached.
        assertEquals(List.of(), calls);
        assertFalse(Constant.configInitState);
        assertNull(cache.get("configKey"));

        // Right key: md5 of the common sign followed by appKey. On success, Constant.pCode takes
        // the countryCode and the encrypted body is cached under configKey.
        String right = encrypt(Md5Utils.md5(sign + "key"), json);
        runOnLooperlessThread(() -> AdConfigManager.getInstance().init(right, true, callBack));
        assertEquals(List.of("success"), calls);
        assertTrue(Constant.configInitState);
        assertEquals("CN", Constant.pCode);
        assertEquals(right, cache.get("configKey"));
    }

    @Test
    public void controlReadsTheCacheUntilAReplyDecryptsUnderModelSignPlusChannel() throws Exception {
        // The control key is md5 of the model sign followed by the channel.
        String key = Md5Utils.md5(params.getModelSign() + "7");
        String cached = encrypt(key, "{\"code\":\"200\",\"data\":{\"ad_ctrl\":{\"interstitial\":\"1\"}}}");
        // The body is seeded into the cache, and getAdControlInfo reads it because no reply has
        // arrived yet.
        cache.put("controlKey", cached);
        AdControlLoader loader = AdControlLoader.getInstance();
        assertEquals("1", loader.getAdControlInfo().getInterstitial());

        String fresh = "{\"code\":\"200\",\"data\":{\"ad_ctrl\":{\"banner\":\"1\",\"interstitial\":\"0\"}}}";
        // This one is encrypted with appKey instead of the channel, so it doesn't decrypt, and
        // both the cached control and the cache entry stay as they were.
        loader.onSuccess(encrypt(Md5Utils.md5(params.getModelSign() + "key"), fresh), null);
        assertEquals("1", loader.getAdControlInfo().getInterstitial());
        assertEquals(cached, cache.get("controlKey"));

        String good = encrypt(key, fresh);
        // Under the right key, the fresh control replaces the old one and its encrypted body
        // replaces the cache entry.
        loader.onSuccess(good, null);
        assertEquals("1", loader.getAdControlInfo().getBanner());
        assertEquals("0", loader.getAdControlInfo().getInterstitial());
        assertEquals(good, cache.get("controlKey"));
    }

    @Test
    public void adListDecryptsUnderAdSignPlusTypeAndIsCached() throws Exception {
        // This is the ad sign for the banner type.
        String sign = Md5Utils.md5("7bannerkey");
        // The key ends in "interstitial" while the reply is for banner, so nothing decrypts: there
        // are no banners and no cache entry.
        runOnLooperlessThread(() -> onSuccess(Md5Utils.md5(sign + "interstitial")));
        assertEquals(List.of(), subKeys(AdModelStore.getBanners()));
        assertNull(cache.get("bannerKey"));

        String body = encrypt(Md5Utils.md5(sign + "banner"), BANNERS);
        runOnLooperlessThread(() -> AdListLoader.getInstance().onSuccess(body, "banner"));
        // The order becomes gdt-1 then bird-1, the reverse of the order in the body.
        assertEquals(List.of("gdt-1", "bird-1"), subKeys(AdModelStore.getBanners()));
        assertEquals(body, cache.get("bannerKey"));
    }

    /**
     * Wraps the checked exception from encrypt so that the call fits in a Runnable.
     */
    private void onSuccess(String key) {
        try {
            AdListLoader.getInstance().onSuccess(encrypt(key, BANNERS), "banner");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedAdListRequestUsesTheCachedBodyOfItsType() throws Exception {
        String json = BANNERS.replace("-1", "-inters");
        // The interstitial cache entry is intersKey, and its body is encrypted under the same
        // scheme as a live reply: md5 of the interstitial ad sign followed by "interstitial".
        cache.put("intersKey", encrypt(Md5Utils.md5(Md5Utils.md5("7interstitialkey") + "interstitial"), json));
        // A failed request for interstitials decrypts the cached body and fills the interstitial
        // store from it.
        runOnLooperlessThread(() -> AdListLoader.getInstance().onFailure("interstitial"));
        assertEquals(List.of("gdt-inters", "bird-inters"), subKeys(AdModelStore.getInterstitials()));
    }
}
