/*
 * Hosts a space's video fragment for user 1001 in a bare activity, sends the activity to the
 * background and back through its lifecycle controller, then reads the stat reporter's listener
 * map. The map is reached through StatReporter's singleton instance, so registrations made by the
 * fragment are visible to the test without any reference to the fragment. The test checks that
 * listeners for types 7 and 8 are present once the activity has resumed again.
 */
package com.sohu.qianfan.space.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.batch.StatReporter;

/**
 * A space's video list counts its videos shown and left (stat types 7 and 8) again when the
 * screen comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class SpaceVideoStatsTest {

    /**
     * Same application setup: SoLoader test mode, then the first access to the application with
     * the default uncaught-exception handler saved and put back.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void videoStatsCountAgainAfterTheBackground() {
        ActivityController<BaseActivity> space = Robolectric.buildActivity(BaseActivity.class).setup();
        // commitNow attaches the fragment synchronously, and idling the looper then runs whatever
        // it posted while starting.
        space.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SpaceVideoFragment.newInstance("1001")).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Walks the activity through pause, stop, restart, start and resume in that order, as
        // happens when it returns from the background.
        space.pause().stop().restart().start().resume();
        assertTrue(StatReporter.getInstance().listeners.containsKey(7));
        assertTrue(StatReporter.getInstance().listeners.containsKey(8));
    }
}
