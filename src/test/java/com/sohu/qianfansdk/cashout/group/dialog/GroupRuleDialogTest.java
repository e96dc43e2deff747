/*
 * Sets TeamManager's shared state with update(1, 0, 0) and opens GroupRuleDialog on a
 * FragmentActivity. After the main looper runs the pending fragment work, it finds the dialog by
 * its tag and reads the title text view. The After method resets TeamManager so this state does
 * not reach other tests.
 */
package com.sohu.qianfansdk.cashout.group.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfansdk.cashout.TeamManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cashout.R;

/** The team quiz's rules dialog opens with the rules of the game's team mode. */
@RunWith(RobolectricTestRunner.class)
public class GroupRuleDialogTest {

    @After
    public void noTeams() {
        TeamManager.getInstance().reset();
    }

    @Test
    public void theRulesOpenWithTheTeamModesTitle() {
        // With the first value at 1, the title is expected to name the team-mode rules.
        TeamManager.getInstance().update(1, 0, 0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupRuleDialog.showRuleDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        GroupRuleDialog dialog = (GroupRuleDialog) activity.getSupportFragmentManager().findFragmentByTag("GroupRuleDialog");
        TextView title = dialog.getView().findViewById(R.id.qfsdk_cashout_textview);
        assertEquals("知识英雄-战队赛规则", title.getText().toString());
    }
}
