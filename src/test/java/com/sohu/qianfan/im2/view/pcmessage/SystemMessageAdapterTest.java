/*
 * Checks SystemMessageAdapter.appendMessages against the support-library RecyclerView observer: a
 * second page of three must be reported as a single insert at position 3 for 3 rows. Six messages
 * are expected to give seven rows, one row beyond the messages, while the insert is still reported
 * at position 3.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.sohu.qianfan.im2.view.pcmessage.bean.PCMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages' list: a further page goes after the rows already shown, and the list is told
 * of its rows as new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageAdapterTest {

    @Test
    public void aFurtherPageIsReportedAsRowsInsertedAfterTheShownOnes() {
        SystemMessageAdapter adapter = new SystemMessageAdapter(RuntimeEnvironment.getApplication());
        adapter.appendMessages(page(1, 3), true);
        List<String> told = new ArrayList<>();
        // The observer is registered after the first page, so only the second page's notices land
        // in told.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }
        });
        adapter.appendMessages(page(4, 3), true);
        // Only inserted and changed ranges are recorded. A whole-list refresh would leave told
        // empty and fail this check.
        assertEquals(List.of("inserted 3+3"), told);
        // Seven means the six messages plus one row that is not a message.
        assertEquals(7, adapter.getItemCount());
    }

    private static List<PCMessageBean> page(int firstId, int size) {
        List<PCMessageBean> page = new ArrayList<>();
        for (int id = firstId; id < firstId + size; id++) {
            PCMessageBean bean = new PCMessageBean();
            bean.id = id;
            // The content is built from the id, so each row's text is different.
            bean.content = "消息" + id;
            page.add(bean);
        }
        return page;
    }
}
