/*
 * The message list RecyclerView, which tells callers it can always scroll vertically.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageListView extends RecyclerView {

    public MessageListView(final Context context) {
        super(context);
    }

    public MessageListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(final int direction) {
        // Returns true for either direction, even at the top or bottom of the content.
        return true;
    }

}
