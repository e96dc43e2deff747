package com.sohu.qianfan.base.view.headervp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the pager whose pages scroll under a header; it keeps the page now shown.
 */
public class HeaderViewPager extends FrameLayout {

    private HeaderVpHelper.ScrollableContainer currentContainer;

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentScrollableContainer(HeaderVpHelper.ScrollableContainer container) {
        currentContainer = container;
    }
}
