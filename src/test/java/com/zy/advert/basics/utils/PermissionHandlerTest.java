/*
 * Drives PermissionHandler.requestPermission on a Robolectric activity, reads back the request the
 * shadow activity recorded, and then feeds results in through onRequestPermissionsResult. The
 * closes counter is the state the callbacks share, so the assertions count how often the handler
 * ran a callback. The second half reuses the same activity and the handler's static state after
 * every permission has been granted.
 */
package com.zy.advert.basics.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * PermissionHandler asks for the missing permissions with code 1001 and closes the caller's
 * callback on that result only; once all are granted it asks nothing. One test, since the
 * handler remembers a full grant.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHandlerTest {
    /**
     * Both lambdas add to this counter, so a final value of 1 shows that neither the duplicate
     * 1001 result nor the full-grant path ran a callback again.
     */
    private int closes;

    @Test
    public void missingPermissionsAreAskedAndOnlyTheirResultClosesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Coarse location is granted up front, which is why the request below lists only phone
        // state and storage, in that order.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");

        PermissionHandler.requestPermission(activity, () -> closes++);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
        assertTrue(Constant.showPermission);
        // A foreign code such as 7 leaves the callback unrun.
        PermissionHandler.onRequestPermissionsResult(7);
        assertEquals(0, closes);
        PermissionHandler.onRequestPermissionsResult(1001);
        // The repeated 1001 shows that a request's callback runs at most once.
        PermissionHandler.onRequestPermissionsResult(1001);
        assertEquals(1, closes);
        assertFalse(Constant.showPermission);
        // A result alone does not count as a grant: both permissions are still denied in the
        // shadow app.
        assertFalse(PermissionHandler.hasPermission());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        PermissionHandler.requestPermission(activity, () -> closes++);
        // The same request object means no new dialog was asked for once everything is granted.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(PermissionHandler.hasPermission());
        assertFalse(Constant.showPermission);
        // With nothing asked, a stray 1001 result never reaches the second callback.
        PermissionHandler.onRequestPermissionsResult(1001);
        assertEquals(1, closes);
    }
}
