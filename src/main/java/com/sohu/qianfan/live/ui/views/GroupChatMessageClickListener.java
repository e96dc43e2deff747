/*
 * Handles taps on group chat messages. Only type 14 messages react, opening their h5 field in
 * WebViewActivity with the layout's context. Taps on any other type do nothing.
 */
package com.sohu.qianfan.live.ui.views;

import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.ui.MessageListAdapter;
import com.sohu.qianfan.ui.activity.WebViewActivity;

class GroupChatMessageClickListener implements MessageListAdapter.ItemClickListener {
    final LiveShowGroupChatLayout groupChatLayout;

    GroupChatMessageClickListener(LiveShowGroupChatLayout layout) {
        groupChatLayout = layout;
    }

    @Override
    public void onClick(MessageItem item) {
        switch (item.mMsgType) {
            // 类型14的消息点击后打开其H5页面
            case 14:
                WebViewActivity.start(groupChatLayout.context, item.h5);
                break;
        }
    }
}
