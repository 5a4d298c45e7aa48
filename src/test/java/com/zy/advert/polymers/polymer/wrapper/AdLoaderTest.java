/*
 * Feeds AdLoader.loadAds lists of stub models and records which ones it asks to load, to pin down
 * how each event picks a slot. Each stub reports readiness from its isReady field and, instead of
 * loading, appends its name to loads. The load helper clears that list, calls loadAds with a null
 * activity and returns a copy. AdLoader keeps its index between calls, so the order of the calls
 * inside each test is part of what is checked.
 */
package com.zy.advert.polymers.polymer.wrapper;

import static org.junit.Assert.assertEquals;

import com.zy.advert.basics.listener.OnAdListener;
import com.zy.advert.basics.models.ADBaseModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which model AdLoader.loadAds loads for an ad event. Each test first sends "start", which sets
 * the stored index afresh, so the tests don't lean on the index an earlier test left.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * A do-nothing OnAdListener built as a dynamic proxy, so the tests don't have to implement its
     * methods.
     */
    private static final OnAdListener LISTENER = (OnAdListener) Proxy.newProxyInstance(
            AdLoaderTest.class.getClassLoader(), new Class<?>[]{OnAdListener.class}, (p, m, a) -> null);
    private final List<String> loads = new ArrayList<>();

    /**
     * The stub's loadAd only records its name, so a load can be seen without any platform SDK. The
     * name also becomes the subKey, and an app key is set because models without keys are passed
     * over (see the last test).
     */
    private ADBaseModel model(String name, boolean ready) {
        ADBaseModel model = new ADBaseModel() {
            @Override
            public boolean isReady() {
                return isReady;
            }

            @Override
            public void loadAd(android.app.Activity activity) {
                loads.add(name);
            }
        };
        model.isReady = ready;
        model.setPlatformName("gdt");
        model.setAppKey("app");
        model.setSubKey(name);
        return model;
    }

    private ArrayList<ADBaseModel> models(ADBaseModel... models) {
        return new ArrayList<>(Arrays.asList(models));
    }

    private List<String> load(ArrayList<ADBaseModel> list, String event) {
        loads.clear();
        // The null activity goes straight to the stubs, which ignore it.
        AdLoader.loadAds(null, list, LISTENER, event, "interstitial");
        return new ArrayList<>(loads);
    }

    @Test
    public void twoReadyOrEverySlotReadyLoadsNothingButOneReadyOfSeveralLoads() {
        // Two ready models out of four is enough, so start loads nothing. A one-slot list whose
        // slot is ready also loads nothing, while one ready model out of two leads to the unready
        // b being loaded.
        assertEquals(List.of(), load(models(model("a", true), model("b", false),
                model("c", true), model("d", false)), "start"));
        assertEquals(List.of(), load(models(model("a", true)), "start"));
        assertEquals(List.of("b"), load(models(model("a", true), model("b", false)), "start"));
    }

    @Test
    public void successCloseAndStartLoadOneModelFromTheTopPassingOverLoadingOnes() {
        ArrayList<ADBaseModel> list = models(model("a", false), model("b", false), model("c", false));
        assertEquals(List.of("a"), load(list, "start"));
        // A model handed to loadAd stays unready, so success scans from slot 0, skips a because it
        // is already loading and takes b; close then takes c. With all three loading, the last
        // success finds nothing.
        assertEquals(List.of("b"), load(list, "success"));
        assertEquals(List.of("c"), load(list, "close"));
        assertEquals(List.of(), load(list, "success"));
    }

    @Test
    public void failAndOutTimeContinueAfterTheStoredIndexAndStopAtTheEndWithoutWrap() {
        ArrayList<ADBaseModel> list = models(model("a", false), model("b", false), model("c", false));
        assertEquals(List.of("a"), load(list, "start"));
        // fail moves on from the stored index 0 to slot 1.
        assertEquals(List.of("b"), load(list, "fail"));
        // Replacing slot 0 makes no difference to outTime or fail, which only look past the stored
        // index.
        list.set(0, model("a2", false));
        assertEquals(List.of("c"), load(list, "outTime"));
        // At the last slot there is nothing further and no wrap back to slot 0, so both fails load
        // nothing.
        assertEquals(List.of(), load(list, "fail"));
        assertEquals(List.of(), load(list, "fail"));
        // a rescan from the top still finds the fresh model in the first slot
        assertEquals(List.of("a2"), load(list, "success"));
    }

    @Test
    public void readyLastSlotResetsTheIndexToZeroAndLoadsNothing() {
        // c is ready from the start.
        ArrayList<ADBaseModel> list = models(model("a", false), model("b", false), model("c", true));
        assertEquals(List.of("a"), load(list, "start"));
        assertEquals(List.of("b"), load(list, "fail"));
        // After b, the next slot is the ready c, so nothing loads and the index goes back to 0.
        assertEquals(List.of(), load(list, "fail"));
        // index 0 now, so the next fail looks at slot 1 again
        list.set(1, model("b2", false));
        // With the index at 0, fail looks at slot 1, where b2 now sits.
        assertEquals(List.of("b2"), load(list, "fail"));
    }

    @Test
    public void otherEventsAndModelsWithoutKeysLoadNothing() {
        ArrayList<ADBaseModel> list = models(model("a", false));
        // show is not an event that loads.
        assertEquals(List.of(), load(list, "show"));
        // An empty app key alone makes the model be skipped, even on start.
        list.get(0).setAppKey("");
        assertEquals(List.of(), load(list, "start"));
    }
}
