/*
 * Checks three parts of the task centre. In the sign-in strip, a row's look depends on how many
 * days are signed and whether today is signed. In the task list, tapping the go-live task can lead
 * elsewhere. The newcomer fragment removes itself once every task is finished. Rows are checked by
 * binding adapters into a fresh RecyclerView that is laid out off screen. Status 2 stands for a
 * finished task throughout.
 */
package com.sohu.qianfan.modules.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.modules.taskcenter.adapter.SignAdapter;
import com.sohu.qianfan.modules.taskcenter.adapter.TaskAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;
import com.sohu.qianfan.modules.taskcenter.fragment.GreenHandTaskFragment;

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

/**
 * The task centre: the sign-in strip's days (claimed, today's, still to come with the days left),
 * where a "do the task" tap of the go-live task leads, and the newcomer list that leaves once every
 * task in it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class TaskCenterTest {

    /**
     * SoLoader is put in test mode before the application starts. The default uncaught-exception
     * handler is saved before the lazily loaded application is created and restored afterwards, so
     * a handler set during startup does not stay for the test run.
     */
    @Before
    public void app() {
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }

    @Test
    public void signInDaysAreClaimedTodaysOrStillToCome() {
        // The gifts are for days 1 to 5, named g1 to g5, so each row's position is its day minus
        // one.
        List<SignListBean.GiftBean> gifts = new ArrayList<>();
        for (int day = 1; day <= 5; day++) {
            SignListBean.GiftBean gift = new SignListBean.GiftBean();
            gift.setDays(day);
            gift.setGiftName("g" + day);
            gifts.add(gift);
        }
        SignAdapter strip = new SignAdapter(gifts);
        // With two days signed, rows 0 and 1 are claimed, row 2 (day 3) is today's, and g3 is the
        // gift now being worked toward.
        strip.setSignedDays(2);
        assertEquals("g3", strip.getCurrentGiftName());

        // A claimed row shows the gift icon and no sign button.
        assertTrue(shown(bind(strip, 1), R.id.task_center_sign_item_iv_gift_icon));
        assertFalse(shown(bind(strip, 1), R.id.task_center_sign_item_tv_sign));
        assertTrue(shown(bind(strip, 2), R.id.task_center_sign_item_tv_sign));
        assertFalse(shown(bind(strip, 2), R.id.task_center_sign_item_iv_gift_icon));
        // The icon's tag counts the days still to go: day 5 minus 2 signed days gives 3.
        assertEquals("还需3天可领取g5金豆", bind(strip, 4).getView(R.id.task_center_sign_item_iv_gift_icon).getTag());

        // Once today is signed, today's row loses its sign button and counts down instead: day 3
        // minus 2 gives 1.
        strip.setTodaySigned(true);
        BaseViewHolder today = bind(strip, 2);
        assertFalse(shown(today, R.id.task_center_sign_item_tv_sign));
        assertEquals("还需1天可领取g3金豆", today.getView(R.id.task_center_sign_item_iv_gift_icon).getTag());

        // With all five days signed there is no next gift, so the name no longer comes from the
        // list.
        strip.setSignedDays(5);
        assertEquals("200", strip.getCurrentGiftName());
    }

    @Test
    public void goLiveTaskLeadsToTheFirstUnfinishedTaskBeforeIt() {
        // The jump values tell the rows apart. Jump 10 marks the go-live task, which sits last
        // behind one finished task and one unfinished one.
        TaskBean done = task(2, 3);
        TaskBean todo = task(0, 4);
        TaskBean goLive = task(0, 10);
        TaskAdapter list = new TaskAdapter(new ArrayList<>(Arrays.asList(done, todo, goLive)));
        List<Object[]> taps = new ArrayList<>();
        list.setListener((task, position, jumpTo) -> taps.add(new Object[]{task, position, jumpTo}));
        bind(list, 2).getView(R.id.task_center_item_tv_status).performClick();
        assertSame(todo, taps.get(0)[0]);
        assertEquals(1, taps.get(0)[1]);
        assertEquals(10, taps.get(0)[2]);

        todo.setStatus(2);
        bind(list, 2).getView(R.id.task_center_item_tv_status).performClick();
        assertSame(goLive, taps.get(1)[0]);
        assertEquals(2, taps.get(1)[1]);
    }

    @Test
    public void newcomerTasksLeaveOnceAllAreDone() {
        BaseActivity centre = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GreenHandTaskFragment newcomer = new GreenHandTaskFragment();
        centre.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newcomer).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // One of the two tasks is unfinished, so the list keeps both and the fragment stays.
        newcomer.updateTasks(tasks(task(2, 1), task(0, 2)));
        assertEquals(2, newcomer.adapter.getData().size());
        // A null task list is ignored: the rows and the fragment stay as they were.
        newcomer.updateTasks(null);
        assertEquals(2, newcomer.adapter.getData().size());
        assertTrue(newcomer.isAdded());

        // With both tasks finished, the fragment takes itself out. The looper is drained so the
        // removal runs before the checks.
        newcomer.updateTasks(tasks(task(2, 1), task(2, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newcomer.isAdded());
        assertNull(centre.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    private static TaskBean task(int status, int jump) {
        TaskBean task = new TaskBean();
        task.setStatus(status);
        task.setJump(jump);
        task.setTitle("t" + jump);
        return task;
    }

    private static TaskListBean tasks(TaskBean... junior) {
        TaskListBean result = new TaskListBean();
        result.setJunior(new ArrayList<>(Arrays.asList(junior)));
        return result;
    }

    /** The adapter's row at the position, as a list on the screen binds it now. */
    private static BaseViewHolder bind(BaseQuickAdapter<?, ?> adapter, int position) {
        // A new RecyclerView is made on each call, so each bind shows the adapter's state at that
        // moment.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // The list is measured at 10000 pixels tall so every row in these short lists is laid out.
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static boolean shown(BaseViewHolder holder, int id) {
        return holder.getView(id).getVisibility() == View.VISIBLE;
    }
}
