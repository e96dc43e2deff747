/*
 * Checks PermissionManager.request with the camera permission. An already granted permission is
 * reported at once. Otherwise the system dialog is asked for through a headless
 * PermissionApplyDialogFragment, and its result is relayed to the callback. A denial marked
 * lasting is remembered, so a later request from another activity reports it without asking again.
 */
package com.sohu.qianfan.qfpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The permission flow: granted goes straight on, else the system asks, and a lasting denial asks no more. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final List<String> results = new ArrayList<>();
    /**
     * Only onGranted and onDenied are overridden. A denial is recorded by its first permission and
     * its lasting flag.
     */
    private final PermissionManager.PermissionCallbackAdapter callback = new PermissionManager.PermissionCallbackAdapter() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied(List<PermissionManager.NoPermission> noPermissions) {
            results.add("denied " + noPermissions.get(0).permission + " always=" + noPermissions.get(0).isAlwaysDenied);
        }
    };

    @Test
    public void grantedPermissionNeedsNoRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the permission granted, the callback is called during request itself, and no
        // permission screen is started.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        PermissionManager.request(activity, CAMERA, callback);

        assertEquals(List.of("granted"), results);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionIsAskedOnceThenReportedWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionManager.request(activity, CAMERA, callback);
        // Robolectric records the system permission request as a started intent carrying the asked
        // names.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(CAMERA, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // While the request is open, nothing has been reported yet.
        assertTrue(results.isEmpty());

        // The helper fragment is found on the activity's framework fragment manager under its tag.
        // The system's answer is handed to it directly.
        PermissionApplyDialogFragment fragment = (PermissionApplyDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(PermissionApplyDialogFragment.TAG);
        fragment.onRequestPermissionsResult(PermissionApplyDialogFragment.REQUEST_CODE, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied android.permission.CAMERA always=true"), results);

        // A fresh activity shows the denial is remembered beyond the first activity. It is
        // reported at once, with no new request started.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.request(next, CAMERA, callback);
        assertEquals("denied android.permission.CAMERA always=true", results.get(1));
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
