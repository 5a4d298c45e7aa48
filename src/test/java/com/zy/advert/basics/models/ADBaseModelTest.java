/*
 * Tests ADBaseModel's load time-out, loading window and listener reports under Robolectric's
 * paused main looper and fake clock, then checks models from three networks. listen wires each
 * model to a proxy OnAdListener that records every callback as text in heard, and it can show a
 * model from inside onAdLoad. Time moves only through idleFor on the main looper or
 * ShadowSystemClock, so the tests follow fake time, not wall time.
 */
package com.zy.advert.basics.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.bird.ADRewardVideoModelOfBird;
import com.zy.advert.polymers.gdt.ADRewardsVideoModelOfGdt;
import com.zy.advert.polymers.ttad.AdFullInterstitialModelOfTT;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The 10 s load time-out and the loading window the loader uses to pass models over, then what the
 * networks' models report and how long they stay ready.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented so that System.currentTimeMillis in the model follows the looper's fake clock
@Config(instrumentedPackages = "com.zy.advert.basics.models")
public class ADBaseModelTest {
    /**
     * Each entry reads "platform method[args]", e.g. "gdt onAdError[gdt, app, sub, -1, outTime, m,
     * null]", and the assertions compare entries whole.
     */
    private final List<String> heard = new ArrayList<>();
    /** A model that the listener shows as soon as it hears of its load, as a game may. */
    private ADBaseModel showOnLoad;

    /**
     * An anonymous ADBaseModel whose isReady returns the inherited field, so the tests see the
     * base class's ready state directly.
     */
    private ADBaseModel model(String platform) {
        return listen(new ADBaseModel() {
            @Override
            public boolean isReady() {
                return isReady;
            }
        }, platform);
    }

    private <T extends ADBaseModel> T listen(T model, String platform) {
        model.setPlatformName(platform);
        model.setAppKey("app");
        model.setSubKey("sub");
        model.setAdMedia("m");
        // One dynamic proxy answers every OnAdListener method, so no callback needs its own stub.
        // Each call returns null after being recorded.
        model.setAdListener((OnAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnAdListener.class}, (proxy, method, args) -> {
                    heard.add(platform + " " + method.getName() + Arrays.toString(args));
                    // Showing from inside onAdLoad checks that a model can be shown during its own
                    // load callback.
                    if ("onAdLoad".equals(method.getName()) && showOnLoad != null) {
                        showOnLoad.showAd();
                    }
                    return null;
                }));
        return model;
    }

    private static void idle(long seconds) {
        // Runs the main-looper tasks that fall due within the given seconds and moves the fake
        // clock forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadWithoutAnswerReportsOutTimeErrorAfterTenSeconds() {
        ADBaseModel model = model("gdt");
        model.isLoading = true;
        model.startCheckLoadTime();
        // At 9999 ms nothing has fired. One more millisecond reaches the 10 s mark, and the
        // time-out reports outTime with code -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(List.of(), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("gdt onAdError[gdt, app, sub, -1, outTime, m, null]"), heard);
        // The time-out also clears isLoading.
        assertFalse(model.isLoading);
    }

    @Test
    public void loadOrFailureBeforeTenSecondsCancelsTheTimeout() {
        ADBaseModel loaded = model("bird");
        ADBaseModel failed = model("lam");
        loaded.startCheckLoadTime();
        failed.startCheckLoadTime();
        // A load and a load failure each cancel their pending time-out, so 20 s later only these
        // two reports exist.
        loaded.onAdLoad();
        failed.onAdLoadFail(3, "no fill");
        idle(20);
        assertEquals(List.of("bird onAdLoad[bird, app, sub, m, null]",
                "lam onAdLoadFail[lam, app, sub, 3, no fill, m, null]"), heard);
        assertTrue(loaded.isReady);
    }

    @Test
    public void loadingWindowIsThirtySecondsAndNeverStartedIsNotLoading() {
        ADBaseModel model = model("gdt");
        // isLoading set without a started load check is not a valid loading state, and asking
        // resets the flag to false.
        model.isLoading = true;
        assertFalse(model.isValidLoading());
        assertFalse(model.isLoading);
        model.startCheckLoadTime();
        // With the start and the failure at the same moment, 29 s is inside the 30 s window and 30
        // s is outside it.
        model.onAdLoadFail(1, "x");
        idle(29);
        assertTrue(model.isValidLoading());
        idle(1);
        assertFalse(model.isValidLoading());
    }

    @Test
    public void facebookLoadingWindowIsSixtySeconds() {
        ADBaseModel model = model("facebook");
        model.startCheckLoadTime();
        model.onAdLoadFail(1, "x");
        // The "facebook" platform gets 60 s instead of 30: at 45 s loading is still valid, and at
        // 60 s it is not.
        idle(45);
        assertTrue(model.isValidLoading());
        idle(15);
        assertFalse(model.isValidLoading());
    }

    private static Activity currentActivity() {
        // The built activity is registered with BaseAgent before the models load or show with it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.onCreate(activity);
        return activity;
    }

    @Test
    public void birdVideoShownWithoutOnlineConfigReportsAShowFailure() {
        currentActivity();
        // Shown without a load or an online config, the bird video reports exactly one show
        // failure, with code -3 and a message starting "error:".
        listen(new ADRewardVideoModelOfBird(), "bird").showAd();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("bird onAdShowFail[bird, app, sub, -3, error:"));
    }

    @Test
    public void gdtVideoIsNotReadyOnceItExpires() {
        ADRewardsVideoModelOfGdt gdt = listen(new ADRewardsVideoModelOfGdt(), "gdt");
        gdt.loadAd(currentActivity());
        // One second lets the load's main-thread work run, so the model becomes ready.
        idle(1);
        assertTrue(gdt.isReady());
        // After 30 fake minutes the gdt video reports not ready, with no new callback needed.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertFalse(gdt.isReady());
    }

    @Test
    public void toutiaoFullScreenVideoShownWhenItsLoadIsHeardPlays() {
        AdFullInterstitialModelOfTT toutiao = listen(new AdFullInterstitialModelOfTT(), "toutiao");
        // Makes the listener show this model as soon as it hears onAdLoad.
        showOnLoad = toutiao;
        toutiao.loadAd(currentActivity());
        idle(1);
        // The order shows that the show starts inside the load callback and runs through
        // completion and close within one idle second.
        assertEquals(List.of("toutiao onAdLoad[toutiao, app, sub, m, null]", "toutiao onAdShow[toutiao, app, sub, m, null]",
                "toutiao onAdCompleted[toutiao, app, sub, m, null]", "toutiao onAdClosed[toutiao, app, sub, m, null]"), heard);
    }
}
