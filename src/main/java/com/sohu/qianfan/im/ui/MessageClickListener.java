/*
 * Forwards a click on a chat room message row to the adapter's listener with the bound
 * MessageItem; the listener is read at click time, and nothing happens while it is null.
 */
package com.sohu.qianfan.im.ui;

import android.view.View;

import com.sohu.qianfan.im.bean.MessageItem;

/**
 * 聊天室消息点击
 */
class MessageClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    MessageClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onClick(item);
        }
    }
}
