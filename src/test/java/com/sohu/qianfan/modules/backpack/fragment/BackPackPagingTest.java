package com.sohu.qianfan.modules.backpack.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.MyCarBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;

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
 * Paging of the bag's lists (the cars page; its siblings page alike): the first page replaces the
 * list, each load-more asks for the next page and adds to it, nothing is asked past the last page, a
 * failed load-more asks for the same page again, and a failed first load shows the error view, whose
 * tap asks again. Replies are handed to the page as its request hands them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class BackPackPagingTest {

    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void loadMoreAddsPagesUntilTheLast() throws Exception {
        Cars cars = shown();
        assertEquals(Arrays.asList(1), cars.asked);
        reply(cars, 2, 2);
        assertEquals(2, cars.dataList.size());
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, cars.stateView.getViewState());

        loadMore(cars);
        assertEquals(Arrays.asList(1, 2), cars.asked);
        reply(cars, 1, 2);
        assertEquals(3, cars.adapter.getData().size());

        loadMore(cars);
        assertEquals(Arrays.asList(1, 2), cars.asked);
        assertEquals(2, cars.currentPage);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Cars cars = shown();
        reply(cars, 2, 3);
        loadMore(cars);
        PageLoaderManager.getInstance().callOnDataFail(cars, new RuntimeException("offline"));
        loadMore(cars);
        reply(cars, 2, 3);
        loadMore(cars);
        assertEquals(Arrays.asList(1, 2, 2, 3), cars.asked);
    }

    @Test
    public void loadMoreAfterARefreshAsksForTheSecondPage() throws Exception {
        Cars cars = shown();
        reply(cars, 2, 3);
        loadMore(cars);
        PageLoaderManager.getInstance().callOnDataFail(cars, new RuntimeException("offline"));
        cars.refreshView.setRefreshing();
        reply(cars, 2, 3);
        loadMore(cars);
        assertEquals(Arrays.asList(1, 2, 1, 2), cars.asked);
    }

    @Test
    public void failedFirstLoadShowsTheErrorAndItsTapAsksAgain() {
        Cars cars = shown();
        PageLoaderManager.getInstance().callOnDataError(cars, 500, "busy");
        assertEquals(MultiStateView.VIEW_STATE_ERROR, cars.stateView.getViewState());
        cars.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_view).performClick();
        assertEquals(MultiStateView.VIEW_STATE_LOADING, cars.stateView.getViewState());
        assertEquals(Arrays.asList(1, 1), cars.asked);
    }

    /** The cars page as the bag shows it, asking for its pages without the network. */
    public static class Cars extends BackPackCarFragment {
        final List<Integer> asked = new ArrayList<>();

        @Override
        public void requestData() {
            asked.add(currentPage);
        }
    }

    private static Cars shown() {
        BaseActivity bag = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Cars cars = new Cars();
        cars.setArguments(BackPackCarFragment.newInstance(true).getArguments());
        bag.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cars).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return cars;
    }

    private static void reply(Cars cars, int count, int totalPages) {
        PageLoaderManager.getInstance().callOnDataSuccess(cars, Collections.nCopies(count, new MyCarBean()), totalPages);
    }

    /** What the list does when it is scrolled to its end. */
    private static void loadMore(Cars cars) throws Exception {
        Field listener = BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
        listener.setAccessible(true);
        ((BaseQuickAdapter.RequestLoadMoreListener) listener.get(cars.adapter)).onLoadMoreRequested();
    }
}
