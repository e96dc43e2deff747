/*
 * Checks how HotFragment builds its list from the home reply: bindHomeMessage fills itemList and
 * index, and filterAnchors trims a later page against the rows already shown. Setup stores the
 * headline-anchor switch as on and calls SwitchConfig.init so the app reads it. Teardown puts back
 * the recorded value and reads it again. shown() attaches the fragment to a started activity so
 * that views such as stateView exist before bindHomeMessage runs.
 */
package com.sohu.qianfan.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.preference.QFPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.runtime.SwitchConfig;

/**
 * The hot list from the server's home reply: the headline anchor first, then each room once (the
 * headline's room and repeats dropped), the paging offset counting the rooms kept; a later page
 * adds only rooms not yet shown; a new reply starts over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class HotListTest {

    /**
     * The switch value found before the test, written back in restore.
     */
    private boolean headAnchor;

    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
        // The server's switch for the headline anchor, as the app keeps it and reads it at its start.
        headAnchor = QFPreference.get(HomePage.class).isHeadAnchor();
        QFPreference.get(HomePage.class).setHeadAnchor(true);
        // init runs after the write, so the switch is read with the headline turned on. The
        // headline row this test expects depends on that.
        SwitchConfig.init();
    }

    @After
    public void restore() {
        QFPreference.get(HomePage.class).setHeadAnchor(headAnchor);
        // The restored value is read again, so later tests don't inherit the switch forced on
        // here.
        SwitchConfig.init();
    }

    @Test
    public void eachRoomIsListedOnceAcrossThePages() {
        HotFragment hot = shown();
        // Traced: the headline on room r1 becomes a type-3 row. Among the anchors, r1 is dropped
        // as the headline's room and the second r2 as a repeat, which leaves 3:r1, 2:r2, 2:r3.
        hot.bindHomeMessage(new Gson().fromJson("{\"headline\":{\"uid\":\"u1\",\"roomid\":\"r1\"},\"anchors\":["
                + "{\"roomid\":\"r1\"},{\"roomid\":\"r2\"},{\"roomid\":\"r2\"},{\"roomid\":\"r3\"}]}", HomeMessageBean.class));
        assertEquals(Arrays.asList("3:r1", "2:r2", "2:r3"), rows(hot.itemList));
        // 2 is r2 plus r3: the headline row and the dropped anchors do not count.
        assertEquals(2, hot.index);
        // Once there are rows, the state view is expected to switch to its content state.
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, hot.stateView.getViewState());

        // A mutable list is needed because filterAnchors is expected to remove entries from the
        // list it is given.
        List<HomePageAnchorBean> next = new ArrayList<>(Arrays.asList(anchor("r3"), anchor("r4"), anchor("r1")));
        // r3 is already shown and r1 is the headline's room, so only r4 comes back, as a type-2
        // row.
        assertEquals(Arrays.asList("2:r4"), rows(hot.filterAnchors(next)));
        // The list passed in shrinks to the one kept anchor as well.
        assertEquals(1, next.size());

        // A new reply without a headline replaces the whole list. r2 is accepted again and no
        // type-3 row appears.
        hot.bindHomeMessage(new Gson().fromJson("{\"anchors\":[{\"roomid\":\"r2\"}]}", HomeMessageBean.class));
        assertEquals(Arrays.asList("2:r2"), rows(hot.itemList));
    }

    private static HotFragment shown() {
        // setup() moves the activity through create, start and resume, so it can take a fragment.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HotFragment hot = new HotFragment();
        // commitNow attaches the fragment at once, not on a later pass of the main looper.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        // Idling the main looper runs the work the fragment posted while attaching, before the
        // test binds data.
        shadowOf(Looper.getMainLooper()).idle();
        return hot;
    }

    private static HomePageAnchorBean anchor(String room) {
        HomePageAnchorBean anchor = new HomePageAnchorBean();
        anchor.setRoomid(room);
        return anchor;
    }

    /**
     * Each row becomes "type:roomid". The cast assumes every item, the headline row included,
     * holds a HomePageAnchorBean; any other value would throw ClassCastException.
     */
    private static List<String> rows(List<ItemBean> items) {
        List<String> rows = new ArrayList<>();
        for (ItemBean item : items) {
            rows.add(item.getType() + ":" + ((HomePageAnchorBean) item.getValue()).getRoomid());
        }
        return rows;
    }
}
