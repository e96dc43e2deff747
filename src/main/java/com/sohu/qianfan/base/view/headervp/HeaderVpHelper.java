package com.sohu.qianfan.base.view.headervp;

import android.view.View;

/**
 * What HeaderViewPager asks of the page it shows: the view that scrolls inside it.
 */
public class HeaderVpHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
