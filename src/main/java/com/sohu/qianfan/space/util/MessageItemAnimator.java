/*
 * Tunes the default RecyclerView animator for a chat list; only settings change and no animation
 * code is overridden.
 */
package com.sohu.qianfan.space.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 聊天消息列表的动画：新消息快速淡入，内容刷新不做闪烁的交叉淡变
 */
public class MessageItemAnimator extends DefaultItemAnimator {

    public MessageItemAnimator() {
        // With change animations off, an updated item is redrawn in place instead of cross-fading
        // an old and a new copy. Durations below are in milliseconds.
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(100);
        setMoveDuration(150);
    }
}
