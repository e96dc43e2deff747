/*
 * Drives the prize record page through a subclass whose loadData only notes the page it is asked
 * for, and feeds results to the page loader by hand. The order is a success with an empty list and
 * 3, a load-more, a failure, the refresh spinner stopped, another success and another load-more.
 * The pages asked must run 1, 2, 1, 2: after the failure, paging starts again from the first page
 * rather than going on from where it failed.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The prize record: a pull to refresh after a failed load-more starts the paging anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class MineAwardRecordTest {

    /**
     * SoLoader goes into test mode, and the default uncaught-exception handler is kept around the
     * lazy start of the application, so one the application installs is not left set.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void aRefreshAfterAFailedLoadMorePagesOnFromTheFirstPage() throws Exception {
        Records records = Robolectric.buildActivity(Records.class).setup().get();
        PageLoaderManager.getInstance().callOnDataSuccess(records, Collections.<UserLucky>emptyList(), 3);
        loadMore(records);
        PageLoaderManager.getInstance().callOnDataFail(records, new RuntimeException("offline"));
        // Stops the refresh spinner, as a finished pull to refresh would.
        records.refreshView.setRefreshing(false);
        PageLoaderManager.getInstance().callOnDataSuccess(records, Collections.<UserLucky>emptyList(), 3);
        loadMore(records);
        // Each number is the page loadData saw, in call order.
        assertEquals(Arrays.asList(1, 2, 1, 2), records.asked);
    }

    /** The record page, asking for its pages without the network. */
    public static class Records extends MineAwardRecordActivity {
        /**
         * Pages in the order loadData was called, each read from mPage at the time of its call.
         */
        final List<Integer> asked = new ArrayList<>();

        @Override
        public void loadData() {
            // No request goes out; only the page number is recorded.
            asked.add(mPage);
        }
    }

    /** What the list does when it is scrolled to its end. */
    private static void loadMore(Records records) throws Exception {
        // The adapter's load-more listener is read through reflection and called the way scrolling
        // to the list's end calls it.
        Field listener = BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
        listener.setAccessible(true);
        ((BaseQuickAdapter.RequestLoadMoreListener) listener.get(records.adapter)).onLoadMoreRequested();
    }
}
