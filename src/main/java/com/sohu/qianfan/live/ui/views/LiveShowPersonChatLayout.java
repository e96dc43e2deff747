/*
 * Private-chat version of the group chat list: it reuses the parent's message list and adapter,
 * always reports charge mode, titles the window with the partner's name and closes through a
 * global event. Pending messages wait in pendingMessages under a user id, with sender info in
 * pendingSenders. inflateChatLayout picks the chat target and passes it to setSend.
 * refreshMessages then moves that target's pending messages into the adapter, so a target must be
 * set before refreshMessages reads send.avatar as its key.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import app.live.controller.LiveDataManager;

import java.util.ArrayList;

@NBSInstrumented
public class LiveShowPersonChatLayout extends LiveShowGroupChatLayout implements View.OnClickListener {
    private TextView titleView;

    public LiveShowPersonChatLayout(Context context) {
        this(context, null);
    }

    public LiveShowPersonChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPersonChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置滚动列表
     */
    @Override
    protected void setupViews() {
        // Replaces the parent's setup with only the message list and the close button.
        messageList = findViewById(R.id.message_listview);
        setupMessageList();
        findViewById(R.id.live_pchat_close).setOnClickListener(this);
    }

    @Override
    public boolean isChargeMode() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing dispatches a global event instead of hiding this view directly.
            case R.id.live_pchat_close: // 关闭窗口
                EventCenter.getInstance().dispatchGlobal("close_all_dialog", true);
                break;
        }
    }

    public void setTitle(String title) {
        // A null or empty title leaves the previous title in place; the title view is looked up on
        // first use.
        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {
                titleView = findViewById(R.id.live_pchat_title);
            }
            titleView.setText(buildTitleText(title));
        }
    }

    /**
     * Builds "与 name 私聊" with only the name colored; for name "A" the span covers indexes 2 to 3.
     * A null name gives an empty builder.
     */
    public SpannableStringBuilder buildTitleText(String name) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (name != null) {
            sb.append("与 ");
            int start = sb.length();
            sb.append(name);
            sb.setSpan(new ForegroundColorSpan(0xfffeb14a), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" 私聊");
        }
        return sb;
    }


    @Override
    public MessageItem buildMessageItem(UserMessage mMessage) {
        MessageItem messageItem;
        // Type 1 messages get their content through the constructor with type 1; all others are
        // created as type 0 and have msg set afterwards.
        if (mMessage.type == 1) {
            SpannableStringBuilder content = TextSpanUtil.buildSpannable(context, mMessage.msg, true);
            messageItem = new MessageItem(content, 1);
        } else {
            messageItem = new MessageItem(0);
            messageItem.msg = TextSpanUtil.buildSpannable(context, mMessage.msg, true);
        }
        return messageItem;
    }


    /**
     * 取得私聊对象并设为发送目标
     */
    public TextSpanUtil.StateSnapshot inflateChatLayout() {
        TextSpanUtil.StateSnapshot info = null;
        // With pending messages, the first key from pendingMessages becomes the target, in
        // whatever order that map iterates. Otherwise a snapshot is built from the manager, with
        // the user id in avatar and the anchor name in content; avatar is the key refreshMessages
        // uses.
        if (hasPendingMessages()) {
            String userId = pendingMessages.keySet().iterator().next();
            info = pendingSenders.get(userId);
            setSend(info);
        } else {
            info = new TextSpanUtil.StateSnapshot();
            info.avatar = LiveDataManager.getInstance().getUserId();
            info.content = LiveDataManager.getInstance().getAnchorName();
            setSend(info);
        }
        return info;
    }

    @Override
    public void refreshMessages() {
        String key = send.avatar;
        // Removing the entry means each pending batch is delivered once, and the adapter receives
        // a clone. With nothing pending, an empty list is still added under this key.
        ArrayList<MessageItem> messageItems = pendingMessages.remove(key);
        if (messageItems != null && messageItems.size() > 0 && messageAdapter != null) {
            messageAdapter.addMessages(key, (ArrayList<MessageItem>) messageItems.clone());
            //滚到最底部
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        } else if (messageAdapter != null) {
            messageAdapter.addMessages(key, new ArrayList<MessageItem>());
        }
    }
}
