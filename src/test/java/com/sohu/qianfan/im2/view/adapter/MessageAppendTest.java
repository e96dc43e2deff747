/*
 * Checks that both chat-list adapters report a second page of three messages as one insert at
 * position 3 for 3 rows. The same check runs on InstanceMessageAdapter.addMessages and on
 * InstanceMessageAdapter2.appendMessages. watch is registered only after the first page, so only
 * the second page's notices are recorded. page builds beans with consecutive ids.
 */
package com.sohu.qianfan.im2.view.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.im2.module.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The private and group chats' message lists: a further page of older messages goes after the rows
 * already shown, and the list is told of its rows as new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAppendTest {

    @Test
    public void aFurtherPageIsReportedAsRowsInsertedAfterTheShownOnes() {
        InstanceMessageAdapter adapter = new InstanceMessageAdapter(RuntimeEnvironment.getApplication());
        adapter.addMessages(page(1, 3), false);
        // The observer is added after the first page, so that page's notices are left out.
        List<String> told = watch(adapter);
        adapter.addMessages(page(4, 3), false);
        // "3+3" means start at position 3, right after rows 0 to 2, and insert 3 rows. A
        // whole-list notifyDataSetChanged would go to onChanged, which is not recorded, leaving
        // the list empty and failing this check.
        assertEquals(List.of("inserted 3+3"), told);
        // Six rows means both pages are kept, with no extra rows added.
        assertEquals(6, adapter.getItemCount());
    }

    @Test
    public void aFurtherPageOfOlderMessagesIsReportedAsRowsInsertedAfterTheShownOnes() {
        InstanceMessageAdapter2 adapter = new InstanceMessageAdapter2(RuntimeEnvironment.getApplication());
        adapter.appendMessages(page(1, 3), false);
        List<String> told = watch(adapter);
        adapter.appendMessages(page(4, 3), false);
        assertEquals(List.of("inserted 3+3"), told);
        assertEquals(6, adapter.getItemCount());
    }

    /** What the adapter tells its list from now on. */
    private static List<String> watch(RecyclerView.Adapter<?> adapter) {
        // Notices are added in the order the adapter sends them.
        List<String> told = new ArrayList<>();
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
        return told;
    }

    private static List<MessageBean> page(int firstId, int size) {
        List<MessageBean> page = new ArrayList<>();
        // Ids run from firstId to firstId plus size minus one. For example, page(4, 3) gives 4, 5,
        // 6, which differ from the first page's 1, 2, 3.
        for (int id = firstId; id < firstId + size; id++) {
            MessageBean bean = new MessageBean();
            bean.id = id;
            page.add(bean);
        }
        return page;
    }
}
