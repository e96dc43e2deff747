/*
 * Checks the messages screen from two sides: MyMessageFragment's conversation comparator and
 * stranger row, and how MyMessageAdapter binds each kind of row. row() builds an item titled "t"
 * plus its key with a given timestamp. bind() creates a fresh holder under a FrameLayout and binds
 * one position into it.
 */
package com.sohu.qianfan.im2.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter;
import com.sohu.qianfan.im2.view.adapter.MyMessageAdapter.MessageItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The messages screen's conversation list: customer service first and the rest newest first, one
 * stranger row however many strangers wrote, and what each row shows (unread badge capped at 99+,
 * a dot without a count, none once read; a divider row shows only the divider).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void customerServiceComesFirstThenTheNewest() {
        MessageItem2 old = row("from_private_1", 100);
        MessageItem2 customer = row("from_customer", 50);
        MessageItem2 recent = row("from_group_7", 300);
        MessageItem2 middle = row("from_private_2", 200);
        List<MessageItem2> rows = new ArrayList<>(Arrays.asList(old, customer, recent, middle));
        // The fragment is only created, never attached, to reach its comparator.
        Collections.sort(rows, new MyMessageFragment().conversationComparator);
        // Traced: customer service leads even with the oldest timestamp, 50. The rest follow 300,
        // 200, 100.
        assertEquals(Arrays.asList(customer, recent, middle, old), rows);
    }

    @Test
    public void strangersShareOneRowAtTheTop() {
        MyMessageFragment messages = new MyMessageFragment();
        ArrayList<MessageItem2> rows = new ArrayList<>();
        rows.add(row("from_private_1", 100));
        messages.addStrangerItem(rows);
        // A second call adds no second stranger row: two rows means the stranger row plus the
        // private one.
        messages.addStrangerItem(rows);
        assertEquals(2, rows.size());
        // The stranger row is placed at index 0, ahead of the existing row.
        assertEquals(MyMessageFragment.STRANGER_ITEM, rows.get(0).key);
        assertEquals("陌生人消息", rows.get(0).title);
    }

    @Test
    public void rowsShowTheirUnreadBadgeOrNone() {
        MessageItem2 many = row("from_private_1", 0);
        many.showRedDot = true;
        // 150 unread shows as "99+". Seven unread shows as "7".
        many.unreadCount = 150;
        // The HTML in details is expected to appear as plain "Hi".
        many.details = "<b>Hi</b>";
        MessageItem2 few = row("from_private_2", 0);
        few.showRedDot = true;
        few.unreadCount = 7;
        // showRedDot with no unread count gives a visible but empty badge.
        MessageItem2 dot = row("from_system", 0);
        dot.showRedDot = true;
        MessageItem2 read = row("from_private_3", 0);
        // Four unread without showRedDot hides the badge, so the flag decides whether it shows.
        read.unreadCount = 4;
        // The "from_divider" key marks a row that shows only the divider.
        MessageItem2 divider = new MessageItem2("", "", -1, "from_divider");

        MyMessageAdapter adapter = new MyMessageAdapter(RuntimeEnvironment.getApplication());
        adapter.setMessages(new ArrayList<>(Arrays.asList(many, few, dot, read, divider)));
        MyMessageAdapter.MyMessageViewHolder holder = bind(adapter, 0);
        assertEquals("99+", holder.redCircle.getText().toString());
        assertEquals(View.VISIBLE, holder.redCircle.getVisibility());
        assertEquals("Hi", holder.details.getText().toString());
        assertEquals("7", bind(adapter, 1).redCircle.getText().toString());
        holder = bind(adapter, 2);
        assertEquals("", holder.redCircle.getText().toString());
        assertEquals(View.VISIBLE, holder.redCircle.getVisibility());
        assertEquals(View.GONE, bind(adapter, 3).redCircle.getVisibility());
        holder = bind(adapter, 4);
        // A divider row shows groupDivider and hides messageContent.
        assertEquals(View.VISIBLE, holder.groupDivider.getVisibility());
        assertEquals(View.GONE, holder.messageContent.getVisibility());
    }

    private static MessageItem2 row(String key, long timestamp) {
        // The key is also used in the title, so each row's title differs.
        MessageItem2 item = new MessageItem2("t" + key, "", 0, key);
        item.timestamp = timestamp;
        return item;
    }

    private static MyMessageAdapter.MyMessageViewHolder bind(MyMessageAdapter adapter, int position) {
        // A new holder for each position means no view state carries over from an earlier bind.
        MyMessageAdapter.MyMessageViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
