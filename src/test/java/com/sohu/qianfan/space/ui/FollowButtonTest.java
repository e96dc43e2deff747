/*
 * Checks the follow button of a space's head fragment without attaching the fragment to any
 * activity. The test gives it a plain Button and a head bean directly, then calls
 * updateFollowButton and onEvent itself. Events of type 2 carry the new follow state in flag, and
 * each one must update the bean's like field, the button text and the toast. The main looper is
 * drained before each toast is read so the toast has been posted.
 */
package com.sohu.qianfan.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.bean.SpaceHeadBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import app.runtime.Event;

/**
 * The follow button of a user's space: it reads "已关注" for a followed user (a tap then asks before
 * unfollowing) and "关注" for one not followed (a tap follows), and a follow change from the
 * server's answer turns it over with its toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class FollowButtonTest {

    /**
     * Same application setup as the other tests here: SoLoader test mode first, then the first
     * access to the application with the default uncaught-exception handler saved and put back.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void buttonSaysWhetherTheUserIsFollowedAndTurnsOnAChange() {
        // The fragment is created but never added; its button and bean are set by hand instead.
        SpaceHeadFragment2 head = new SpaceHeadFragment2();
        head.focusButton = new Button(RuntimeEnvironment.getApplication());
        head.headBean = new SpaceHeadBean();
        head.headBean.like = true;
        head.updateFollowButton();
        assertEquals("已关注", head.focusButton.getText().toString());

        // Event type 2 with flag false turns the bean's like to false, sets the not-followed text
        // on the button and shows the unfollow toast.
        Event unfollowed = new Event(2);
        unfollowed.flag = false;
        head.onEvent(unfollowed);
        assertFalse(head.headBean.like);
        assertEquals("关注", head.focusButton.getText().toString());
        assertEquals("取消关注成功", toast());

        // The same event type with flag true turns everything back, so one event type carries both
        // directions.
        Event followed = new Event(2);
        followed.flag = true;
        head.onEvent(followed);
        assertTrue(head.headBean.like);
        assertEquals("已关注", head.focusButton.getText().toString());
        assertEquals("关注成功", toast());
    }

    /**
     * Dereferences the latest toast without a null check, so a missing toast fails the test with
     * an exception rather than an assertion.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast);
        return text.getText().toString();
    }
}
