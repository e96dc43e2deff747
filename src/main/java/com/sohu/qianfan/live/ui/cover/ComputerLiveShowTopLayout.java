/*
 * Behaves as its base top layout, except that showGameContainer does nothing, so no game container
 * appears from this layout.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.live.base.BaseLiveShowTopLayout;

public class ComputerLiveShowTopLayout extends BaseLiveShowTopLayout {

    public ComputerLiveShowTopLayout(Context context) {
        this(context, null);
    }

    public ComputerLiveShowTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerLiveShowTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showGameContainer() {

    }
}
