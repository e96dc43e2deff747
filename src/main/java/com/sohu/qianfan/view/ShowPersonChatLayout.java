/*
 * Private-chat variant of the show chat layout, with a close button that hides the panel through
 * the hosting ShowActivity. pendingMessages holds cached message items keyed by sender id, and
 * pendingSenders holds the matching ChatMessage targets. updateExpandVisibility picks the
 * conversation target and passes it to setSend. flushCachedMessages then moves that target's
 * cached items into the adapter and scrolls to the newest one.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import chat.ChatMessageHelper;

import java.util.ArrayList;

public class ShowPersonChatLayout extends ShowChatLayout {

    public ShowPersonChatLayout(Context context) {
        this(context, null);
    }

    public ShowPersonChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPersonChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The close button is wired to this view's onClick, and no new-message tip is created
        // here.
        findViewById(R.id.show_pchat_close).setOnClickListener(this);
        messageList = (RecyclerView) findViewById(R.id.message_listview);
        initAdapter();
    }

    @Override
    public boolean isSpecialMode() {
        // Always reports special mode, so the parent can treat this layout differently from the
        // main chat.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_pchat_close:
                if (activity3 != null) {
                    // Hiding goes through the activity, which owns the panel's visibility; the
                    // null check skips it when no activity is set.
                    activity3.setPersonChatVisible(false);
                }
                break;
        }
    }

    @Override
    public MessageItem createMessageItem(UserMessage info) {
        MessageItem item;
        // Type 1 messages are parsed with the flag set and passed to the item's constructor. All
        // others become type 0 items whose msg is parsed with the flag cleared.
        if (info.type == 1) {
            SpannableStringBuilder ssb = ChatMessageHelper.parseMessage(activity3, info.msg, true);
            item = new MessageItem(ssb, 1);
        } else {
            item = new MessageItem(0);
            item.msg = ChatMessageHelper.parseMessage(activity3, info.msg, false);
        }
        return item;
    }

    public ChatMessageHelper.ChatMessage updateExpandVisibility() {
        ChatMessageHelper.ChatMessage chatMessage;
        if (hasPendingMessages()) {
            // Takes whichever sender the map's iterator returns first and reuses its stored
            // ChatMessage as the target.
            String sender = pendingMessages.keySet().iterator().next();
            chatMessage = pendingSenders.get(sender);
            setSend(chatMessage);
        } else {
            // With nothing pending, the conversation falls back to the room anchor's id and name.
            chatMessage = new ChatMessageHelper.ChatMessage();
            chatMessage.targetId = activity3.liveDataManager.getAnchorUid();
            chatMessage.targetName = activity3.liveDataManager.getAnchorName();
            setSend(chatMessage);
        }
        return chatMessage;
    }

    @Override
    public void flushCachedMessages() {
        String sender = this.sender.targetId;
        // Removing the list means the same cached items are handed to the adapter only once.
        ArrayList<MessageItem> msgList = pendingMessages.remove(sender);
        if (msgList != null && msgList.size() > 0 && chatAdapter != null) {
            // The adapter gets a shallow copy, so it does not share the list object with this
            // cache.
            chatAdapter.setMessages(sender, (ArrayList<MessageItem>) msgList.clone());
            // The scroll and the refresh are posted to run later on the list view's message queue,
            // not during this call.
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    scrollToLatest(false);
                    chatAdapter.notifyDataSetChanged();
                }
            });
        } else if (chatAdapter != null) {
            // With no cached items for this sender, the adapter is given an empty list for them.
            chatAdapter.setMessages(sender, new ArrayList<MessageItem>());
        }
    }

}
