/*
 * A FrameLayout that tags itself under the drag-support id with the value 3 and always reports
 * that it can scroll vertically.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class LinkVideoPopupLayout extends FrameLayout {


    public LinkVideoPopupLayout(@NonNull Context context) {
        this(context, null);
    }

    public LinkVideoPopupLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoPopupLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTag(R.id.id_publish_drag_support, 3);
    }

    /**
     * Returns true for both directions whatever the content, so any check of this view's vertical
     * scrolling always finds it scrollable.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

}
