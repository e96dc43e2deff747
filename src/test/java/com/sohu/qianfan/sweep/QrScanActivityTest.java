/*
 * Feeds decoded QR text straight into the scan activity's onQRCodeRead, then checks the not-found
 * label and the activities started. The camera feature and one back-facing camera are registered
 * with Robolectric before the activity is built. The first case is timed on the looper clock. The
 * second needs a network request to fail, so it polls in real time.
 */
package com.sohu.qianfan.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import app.util.KeptPrefs;
import util.MainThread;

/**
 * Scanning a TV's code (live settings' scan): a code that is no address, and an address whose
 * server does not answer, both show "not found" for three seconds and open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {

    /**
     * Clears the session kept by KeptPrefs after the test.
     */
    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Test
    public void aCodeThatLeadsNowhereShowsNotFoundForAWhile() throws Exception {
        KeptPrefs.install();
        MainThread.release();
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature and a back-facing camera at index 0 are registered before setup, so
        // the activity starts with a camera present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class).setup().get();
        SessionManager.init(scan);
        // Plain text that is no address shows the label at once; three seconds of looper time
        // later it is invisible again.
        scan.onQRCodeRead("hello", null);
        assertEquals(View.VISIBLE, scan.tvNotFound.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, scan.tvNotFound.getVisibility());

        // For an address that gets no answer, the test polls up to 300 times at 100 ms, about
        // thirty seconds, draining the looper each time until the label shows.
        scan.onQRCodeRead("https://tv.qf.example/scan?code=1", null);
        for (int i = 0; i < 300 && scan.tvNotFound.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, scan.tvNotFound.getVisibility());
        // No activity was started, so the failed lookup opened nothing.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
