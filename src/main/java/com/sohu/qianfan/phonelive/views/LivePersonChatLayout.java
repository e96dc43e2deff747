/*
 * Specialises the shared chat layout for one-to-one chat. It adds a close button that asks the
 * activity's cover fragment to end the chat, and it builds message items from user messages. It
 * also picks who outgoing messages go to: the first sender with waiting messages, or else the
 * room's anchor. flushCachedMessages then moves that target's waiting messages into the adapter
 * and posts a scroll and redraw. The context must be the live activity, since the constructor
 * casts it.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;

import cover.ChatListener;
import chat.ChatMessageHelper;

import java.util.ArrayList;

/**
 * 点对点聊天布局
 */
public class LivePersonChatLayout extends LiveChatLayout implements View.OnClickListener {
    protected PhoneLiveActivity activity2;

    public LivePersonChatLayout(Context context) {
        this(context, null);
    }

    public LivePersonChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePersonChatLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // Kept as the live activity for room info, the cover fragment and message parsing.
        activity2 = (PhoneLiveActivity) context;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.live_pchat_close).setOnClickListener(this);
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_pchat_close:
                // 关闭点对点聊天
                ChatListener listener = activity2.getCoverFragment();
                // Without a cover fragment the tap does nothing.
                if(listener!=null){
                    listener.closeChat();
                }
                break;
        }
    }


    @Override
    public MessageItem createMessageItem(UserMessage value) {
        MessageItem message;
        // Type 1 messages become type 1 items built from text parsed with the flag on. Every other
        // type becomes a type 0 item whose msg is parsed with the flag off.
        if (value.type == 1) {
            SpannableStringBuilder ssb = ChatMessageHelper.parseMessage(
                    activity2, value.msg, true);
            message = new MessageItem(ssb,
                    1);
        } else {
            message = new MessageItem(
                    0);
            message.msg = ChatMessageHelper.parseMessage(activity2, value.msg, false);
        }
        return message;
    }

    public ChatMessageHelper.ChatMessage updateExpandVisibility() {
        ChatMessageHelper.ChatMessage message ;
        if (hasPendingMessages()) {
            // 切换sender
            String targetId = pendingMessages.keySet().iterator().next();
            message = pendingSenders.get(targetId);
            setSend(message);
        } else {
            // 默认发送给主播
            message = new ChatMessageHelper.ChatMessage();
            message.targetId = activity2.getRoomInfo().getAnchorUid();
            message.targetName = activity2.getRoomInfo().getAnchorName();
            setSend(message);
        }
        return message;
    }

    /**
     * 刷新发送状态对应的消息
     */
    @Override
    public void flushCachedMessages() {
        // 更新列表显示
        String targetId = sender.targetId;
        ArrayList<MessageItem> cachedItems
                = pendingMessages.remove(targetId);
        if (cachedItems != null && cachedItems.size() > 0
                && chatAdapter != null) {
            // The adapter gets a shallow copy, so the list it holds is a separate object from the
            // removed one.
            chatAdapter.setMessages(targetId, (ArrayList<MessageItem>)
                    cachedItems.clone());
            // Posting to the message list runs the scroll and redraw after the current UI work,
            // once the adapter already holds the new list.
            messageList.post(new ListRefreshTask(this));
        } else if (chatAdapter != null) {//没有可显示的新消息
            chatAdapter.setMessages(targetId, new ArrayList<MessageItem>());
        }
    }


    /** The target's messages are shown: the list scrolls to its end and redraws. */
    static class ListRefreshTask implements Runnable {
        private final LivePersonChatLayout owner;

        ListRefreshTask(LivePersonChatLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.scrollToLatest(false);
            owner.chatAdapter.notifyDataSetChanged();
        }
    }
}
