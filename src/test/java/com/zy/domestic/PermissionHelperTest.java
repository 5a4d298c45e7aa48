/*
 * Registers a Robolectric activity through BaseAgent.onCreate, so the permission request made by
 * PermissionManager is recorded on that activity. It then drives requestPermissions and
 * handlePermissionResult and counts callback runs in calls. The first half covers the
 * missing-permission path; the second grants the rest and checks the immediate path on the same
 * static state.
 */
package com.zy.domestic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zy.advert.basics.BaseAgent;
import com.zy.advert.basics.listener.CallBack;
import com.zy.advert.basics.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The domestic permission request: the caller hears back at once when all is granted, otherwise
 * only once the dialog's 1001 result comes. One test, since the helper remembers a full grant.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private int calls;

    @Test
    public void missingPermissionsWaitForTheDialogResultAndGrantedOnesCallBackAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAgent.onCreate(activity);
        // Phone state is granted up front, so only storage and coarse location are asked for, in
        // that order.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        CallBack callBack = new CallBack() {
            @Override
            public void callback() {
                calls++;
            }
        };

        PermissionManager.requestPermissions(callBack);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION"}, request.requestedPermissions);
        assertTrue(Constant.showPermission);
        assertEquals(0, calls);
        // 1002 is not this dialog's code, so there is no callback and showPermission stays set.
        PermissionManager.handlePermissionResult(1002);
        assertEquals(0, calls);
        assertTrue(Constant.showPermission);
        PermissionManager.handlePermissionResult(1001);
        // The second 1001 is ignored, so the callback runs only once.
        PermissionManager.handlePermissionResult(1001);
        assertEquals(1, calls);
        assertFalse(Constant.showPermission);

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // With everything granted, the callback runs at once (calls goes to 2), and the unchanged
        // last request shows that no new dialog was asked for.
        PermissionManager.requestPermissions(callBack);
        assertEquals(2, calls);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
