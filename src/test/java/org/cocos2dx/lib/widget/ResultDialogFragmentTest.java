/*
 * Shows ResultDialogFragment from a JSON result and recreates the host activity as a rotation
 * would. It then checks that the restored dialog still shows the nickname from that JSON.
 */
package org.cocos2dx.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.qianfan.R;

import util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settlement dialog shows its result again when a rotation recreates it. */
@RunWith(RobolectricTestRunner.class)
public class ResultDialogFragmentTest {

    @Test
    public void aRecreatedDialogShowsTheWinner() {
        ContextHolder.setApplication(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ResultDialogFragment.newInstance("{\"nickname\":\"Ann\",\"result\":1}").show(controller.get().getFragmentManager());
        // Idling the main looper lets the pending fragment transaction commit, so the fragment
        // exists before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // show is given no tag, so this lookup relies on the fragment adding itself under its
        // class name.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ResultDialogFragment.class.getName());
        assertEquals("Ann", ((TextView) dialog.getDialog().findViewById(R.id.id_user_name_tv)).getText().toString());
    }
}
