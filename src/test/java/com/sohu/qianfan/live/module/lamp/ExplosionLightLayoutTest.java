/*
 * Queues a broken-light broadcast with a mark on a layout inside a live activity, releases the
 * layout at once, lets 22 seconds of main-looper time pass and checks that no dialog was ever
 * shown.
 */
package com.sohu.qianfan.live.module.lamp;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util.KeptPrefs;

/** A room cleared while a broken light with a mark runs: its end opens no rob round for it. */
@RunWith(RobolectricTestRunner.class)
public class ExplosionLightLayoutTest {

    @Test
    public void aClearedRoomEndsNoBrokenLight() throws Exception {
        KeptPrefs.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExplosionLightLayout layout = new ExplosionLightLayout(activity);
        activity.setContentView(layout);
        layout.progress = new ExplosionLightProgress(activity);
        // The broadcast is built from null, and only its mark is set.
        CustomRoomBroadcastMessage.BrokenLightBroadcast light = new CustomRoomBroadcastMessage.BrokenLightBroadcast(null);
        light.mark = "m1";
        layout.enqueueBrokenLight(light);
        layout.release();
        // idleFor moves the looper's clock and runs every task that falls due within 22 s, so a
        // delayed end of the light would run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
