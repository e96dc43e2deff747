/*
 * Adds both red packet fragments to one bare activity, each subclassed so that showNetworkError
 * only counts its calls instead of showing anything. A load-more sets each fragment's page to 2.
 * With no server the request then fails, and the test waits until both failure counts rise. A
 * second load-more after the failure still gives page 2, which shows that the failed page is asked
 * for again rather than skipped.
 */
package com.sohu.qianfan.ui.fragment;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The pirate red packet ranks and lists: a failed load-more leaves the page to ask for again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class PirateRedPacketRankListTest {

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
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Ranks ranks = new Ranks();
        Robbed robbed = new Robbed();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Both fragments go into android.R.id.content with commitNow, so each is attached before
        // its load is called.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranks).commitNow();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, robbed).commitNow();
        ranks.loadMore();
        // The rob list is loaded with false, true; after this call, as after ranks.loadMore, its
        // page reads 2.
        robbed.loadData(false, true);
        assertEquals(2, ranks.page);
        assertEquals(2, robbed.page);
        // No server answers here, so the load-mores fail.
        for (int i = 0; i < 300 && (ranks.failures == 0 || robbed.failures == 0); i++) {
            // Idles the looper before each sleep, polling up to 300 times, about thirty seconds,
            // until both counts are above zero.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(ranks.failures > 0 && robbed.failures > 0);
        // Loading again after the failure gives page 2 once more, not 3.
        ranks.loadMore();
        robbed.loadData(false, true);
        assertEquals(2, ranks.page);
        assertEquals(2, robbed.page);
    }

    /**
     * Counts calls to showNetworkError; the count is how the test knows the load failed.
     */
    public static class Robbed extends PirateRedPacketMyRobFragment {
        int failures;

        @Override
        protected void showNetworkError() {
            failures++;
        }
    }

    public static class Ranks extends PirateRedPacketAllRankFragment {
        int failures;

        @Override
        protected void showNetworkError() {
            failures++;
        }
    }
}
