package com.zy.advert.basics.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zy.advert.basics.listener.OnAdListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 10 s load time-out and the loading window the loader uses to pass models over. */
@RunWith(RobolectricTestRunner.class)
// instrumented so that System.currentTimeMillis in the model follows the looper's fake clock
@Config(instrumentedPackages = "com.zy.advert.basics.models")
public class ADBaseModelTest {
    private final List<String> heard = new ArrayList<>();

    private ADBaseModel model(String platform) {
        ADBaseModel model = new ADBaseModel() {
            @Override
            public boolean isReady() {
                return isReady;
            }
        };
        model.setPlatformName(platform);
        model.setAppKey("app");
        model.setSubKey("sub");
        model.setAdMedia("m");
        model.setAdListener((OnAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnAdListener.class}, (proxy, method, args) -> {
                    heard.add(platform + " " + method.getName() + Arrays.toString(args));
                    return null;
                }));
        return model;
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadWithoutAnswerReportsOutTimeErrorAfterTenSeconds() {
        ADBaseModel model = model("gdt");
        model.isLoading = true;
        model.startCheckLoadTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(List.of(), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("gdt onAdError[gdt, app, sub, -1, outTime, m, null]"), heard);
        assertFalse(model.isLoading);
    }

    @Test
    public void loadOrFailureBeforeTenSecondsCancelsTheTimeout() {
        ADBaseModel loaded = model("bird");
        ADBaseModel failed = model("lam");
        loaded.startCheckLoadTime();
        failed.startCheckLoadTime();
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
        model.isLoading = true;
        assertFalse(model.isValidLoading());
        assertFalse(model.isLoading);
        model.startCheckLoadTime();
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
        idle(45);
        assertTrue(model.isValidLoading());
        idle(15);
        assertFalse(model.isValidLoading());
    }
}
