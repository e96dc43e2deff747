/*
 * Builds the task activity for a logged-in user and checks its error panel and the buttons of its
 * task list. With no server the list request fails, so the first test waits for the error panel
 * and taps it to ask again. The second test fills the activity's task list directly and lays the
 * RecyclerView out by hand so its view holders exist, then reads each row's button. Waits on
 * network results poll in real time while draining the main looper.
 */
package com.sohu.qianfan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.KeptPrefs;
import app.util.UserPrefs;
import util.MainThread;

/**
 * The task screen (the find tab's and the reward dialog's "tasks"): the list shows its failure and
 * asks again on a tap; below the header row each task's button says whether it is unfinished,
 * claimable or claimed, and a claim asks for a bound phone first, then tells of a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    /**
     * Built fresh in setUp for each test, after the prefs, Fresco and the login are ready.
     */
    private TaskActivity screen;

    /**
     * Clears the session kept by KeptPrefs after each test.
     */
    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        MainThread.release();
        SoLoader.setInTestMode();
        // The hasBeenInitialized guard keeps Fresco from being initialized a second time when a
        // later test runs in the same process.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        UserPrefs.saveLogin("1001");
        screen = Robolectric.buildActivity(TaskActivity.class).setup().get();
        SessionManager.init(screen);
    }

    @Test
    public void theListShowsItsFailureAndATapAsksAgain() throws Exception {
        until(screen.errorLayout);
        // The tap hides the panel while the list asks again, and the second wait sees the panel
        // come back when that request also fails.
        screen.errorLayout.performClick();
        assertFalse(screen.errorLayout.isShown());
        until(screen.errorLayout);
    }

    @Test
    public void eachTaskShowsItsStateAndAClaimNeedsAPhoneFirst() throws Exception {
        // Statuses 1, 0 and 200 give the three button states: claimable, unfinished and claimed.
        // The header row comes first, so position 1 holds task 1.
        screen.tasks.add(task(1, 1));
        screen.tasks.add(task(2, 0));
        screen.tasks.add(task(3, 200));
        screen.adapter.notifyDataSetChanged();
        RecyclerView list = screen.taskList;
        // Nothing draws the list here, so it is made visible, measured and laid out at 1080x1920
        // by hand; only laid-out rows have view holders to find.
        list.setVisibility(View.VISIBLE);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Three tasks plus the header row give four items.
        assertEquals(4, screen.adapter.getItemCount());
        assertEquals("未完成", button(list, 2).getText().toString());
        assertEquals("已领取", button(list, 3).getText().toString());

        // Without a saved mobile number, the claim opens a ConfirmDialog instead of sending a
        // request.
        button(list, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // With a phone number saved, the same tap sends the claim, and the test polls for up to
        // about thirty seconds for the failure toast.
        UserPrefs.saveMobile("13912345678");
        button(list, 1).performClick();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_qf_toast);
        assertEquals("网络连接失败，请重试！", toast.getText().toString());
        // After the failure the button still offers the claim.
        assertEquals("领取", button(list, 1).getText().toString());
    }

    private static TaskInfo task(int id, int status) {
        TaskInfo task = new TaskInfo();
        task.id = id;
        task.title = "t" + id;
        task.icon = "i" + id + ".png";
        task.status = status;
        return task;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for such a position.
     */
    private static TextView button(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.task_btn);
    }

    /**
     * Polls up to 300 times at 100 ms, draining the main looper each time, then asserts that the
     * view is visible, so a timeout fails the test instead of hanging it.
     */
    private static void until(View view) throws InterruptedException {
        for (int i = 0; i < 300 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
