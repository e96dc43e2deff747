package com.sohu.qianfan.im.ui;

import android.view.View;

import com.sohu.qianfan.im.bean.MessageItem;

class H5ClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    H5ClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Reports through the same onClick callback as other rows; does nothing when no
        // listener is set.
        if (adapter.listener != null) {
            adapter.listener.onClick(item);
        }
    }
}
