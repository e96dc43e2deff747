/*
 * Opens the short-video ranking activity with no server answering and checks which panel of its
 * loading layout is visible once the request has ended. The request runs off the main thread, so
 * the test polls the call dispatcher's running and waiting queues before draining the main looper.
 */
package com.sohu.qianfan.shortvideo.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.view.LoadingFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.CallDispatcher;
import app.util.KeptPrefs;
import util.MainThread;

/**
 * The short-video ranking: a ranking that fails to load (no server answers) shows the error panel, not
 * the loading one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRankingTest {

    /**
     * SoLoader is switched to test mode before Fresco is initialized. The hasBeenInitialized guard
     * keeps Fresco from being initialized twice in one process.
     */
    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        MainThread.release();
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFailedRankingShowsTheErrorPanel() throws Exception {
        ShortVideoRankingActivity screen = Robolectric.buildActivity(ShortVideoRankingActivity.class).setup().get();
        CallDispatcher calls = CallDispatcher.getInstance();
        // Polls up to 100 times at 100 ms, about ten seconds, until both queues are empty; it
        // falls through to the assertions even if they never empty.
        for (int i = 0; i < 100 && !(calls.runningCalls.isEmpty() && calls.waitingCalls.isEmpty()); i++) {
            Thread.sleep(100);
        }
        // Drains the callbacks posted to the main thread by the finished call, so the panels have
        // been switched before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        LoadingFrameLayout loading = screen.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getErrorLayout().getVisibility());
        assertEquals(View.GONE, loading.getLoadingLayout().getVisibility());
    }
}
