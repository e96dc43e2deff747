/*
 * Checks the focus tab's follow-more dialog. Shown for an activity with one followed anchor, u19,
 * it filters a recommended list of u0 to u19 down to 19 pending anchors, and each changeBatch
 * moves the next nine from the end of the pending list into the adapter. Picking a shown item
 * enables the add button and records its uid. The change button shows the next batch and clears
 * the pick, and once fewer than nine remain, a further batch leaves the list as it was.
 */
package com.sohu.qianfan.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.bean.HomeFocusLiveBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.net.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.KeptPrefs;

/**
 * The "follow more anchors" dialog of the focus tab: anchors already followed are left out of the
 * recommended ones, each "another batch" shows the next nine until fewer than nine are left, and
 * the follow button is on only while a shown anchor is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFocusMoreDialogTest {

    @After
    public void dropSession() throws Exception {
        KeptPrefs.dropSession();
    }

    @Test
    public void followedAnchorsAreLeftOutAndBatchesComeNineAtATime() throws Exception {
        KeptPrefs.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionManager.init(activity);
        HomeFocusLiveBean followed = new HomeFocusLiveBean();
        followed.setUid("u19");
        // u19 is already followed, so filterExcluded drops it from the recommendations.
        HomeFocusMoreDialog dialog = HomeFocusMoreDialog.showDialog(activity, Collections.singletonList(followed));
        // Idles the main looper so the dialog's queued setup runs before its fields are used.
        shadowOf(Looper.getMainLooper()).idle();

        List<HomePageAnchorBean> recommended = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            HomePageAnchorBean anchor = new HomePageAnchorBean();
            anchor.setUid("u" + i);
            recommended.add(anchor);
        }
        dialog.pendingAnchors.addAll(dialog.filterExcluded(recommended));
        assertEquals(19, dialog.pendingAnchors.size());
        dialog.changeBatch();
        assertEquals(9, dialog.adapter.getItemCount());
        // The first batch starts from the end of the pending list, u18 down to u10, which leaves
        // u0 to u9 pending.
        assertEquals("u18", dialog.adapter.getItem(0).getUid());
        assertFalse(dialog.addButton.isEnabled());

        // The list is measured and laid out so it binds view holders that can be clicked.
        dialog.addList.measure(1080, 1920);
        dialog.addList.layout(0, 0, 1080, 1920);
        // Position 2 of the batch u18, u17, u16 is u16.
        dialog.addList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(dialog.addButton.isEnabled());
        assertEquals(Collections.singletonList("u16"), dialog.adapter.getSelectedUids());

        dialog.changeButton.performClick();
        assertEquals("u9", dialog.adapter.getItem(0).getUid());
        // The second batch shows u9 down to u1, which leaves only u0 pending.
        assertEquals(1, dialog.pendingAnchors.size());
        assertFalse(dialog.addButton.isEnabled());
        // With one anchor left, fewer than nine, the shown batch is kept and nothing is taken from
        // the pending list.
        dialog.changeBatch();
        assertEquals(1, dialog.pendingAnchors.size());
        assertEquals(9, dialog.adapter.getItemCount());
    }
}
