/*
 * Checks that a search results fragment, hosted in a bare activity, updates the follow flag of the
 * matching result bean when a focus_change broadcast is sent. The test fills the fragment's
 * adapter directly with two beans and sends broadcasts from the host activity. It drains the main
 * looper after each batch so that the queued receivers have run before the flags are read. The
 * broadcasts that lack an extra are sent together and are checked only against the second bean.
 */
package com.sohu.qianfan.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.search.bean.SearchAnchorBean;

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

/**
 * Search results keep their follow buttons in step with follows made anywhere in the app (the
 * app's "focus_change" broadcast): the row of that user turns followed or not, and a broadcast
 * that does not name both the user and the state changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class SearchResultsFollowTest {

    /**
     * Puts SoLoader in test mode before the lazily created application is first reached. The
     * default uncaught-exception handler is saved before that first access and put back after it,
     * so any handler set while the application starts does not stay on for the test.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void followChangesReachTheRowOfThatUser() {
        // The fragment is added with commitNow, so it is attached synchronously before its adapter
        // is used.
        BaseActivity search = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SearchContentFragment results = new SearchContentFragment();
        search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();
        SearchAnchorBean ann = anchor("u1");
        SearchAnchorBean bo = anchor("u2");
        // The same bean objects are read back below, so the receiver has to change them in place
        // for the assertions to see it.
        results.adapter.setNewData(new ArrayList<>(Arrays.asList(ann, bo)));

        search.sendBroadcast(new Intent("focus_change").putExtra("uid", "u1").putExtra("focus", true));
        // Idling the main looper delivers the queued broadcast; without it the assertions would
        // run before the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ann.getIs_focus());
        assertEquals(0, bo.getIs_focus());

        // One broadcast has no uid and the next has no focus extra; bo staying at 0 shows that
        // neither changed u2.
        search.sendBroadcast(new Intent("focus_change").putExtra("focus", true));
        search.sendBroadcast(new Intent("focus_change").putExtra("uid", "u2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bo.getIs_focus());

        // focus false turns u1 back to 0, so the flag is set in both directions and not only
        // raised.
        search.sendBroadcast(new Intent("focus_change").putExtra("uid", "u1").putExtra("focus", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ann.getIs_focus());
    }

    /**
     * Builds a bean with only its uid set, so its follow flag starts at the bean's default, which
     * the first check expects to be 0 for u2.
     */
    private static SearchAnchorBean anchor(String uid) {
        SearchAnchorBean anchor = new SearchAnchorBean();
        anchor.setUid(uid);
        return anchor;
    }
}
