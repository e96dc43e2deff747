/*
 * Scrolling text whose items are plain strings, with each one handed to the base class as it is.
 */
package com.sohu.qianfan.live.module.pk;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.live.ui.views.BaseScrollTextView;

import java.util.List;

/**
 * 滚动文字
 */

public class VerticalScrollTextView extends BaseScrollTextView<String> {
    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence formatText(List<String> list, int index) {
        // A null list gives empty text; otherwise index must lie within the list's bounds.
        return list == null ? "" : list.get(index);
    }
}
