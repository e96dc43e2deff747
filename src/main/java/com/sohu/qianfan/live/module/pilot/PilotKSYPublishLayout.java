/*
 * Drop-in replacement for KSYPublishLayout. All three constructors forward unchanged, so it can be
 * created in code or inflated from XML, and the two overridden hooks have empty bodies, so calls
 * to them do nothing.
 */
package com.sohu.qianfan.live.module.pilot;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.live.fluxbase.ui.layout.KSYPublishLayout;

/**
 * 试播预览用的推流布局，不展示logo，也不初始化presenter
 */
public class PilotKSYPublishLayout extends KSYPublishLayout {
    public PilotKSYPublishLayout(Context context) {
        super(context);
    }

    public PilotKSYPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PilotKSYPublishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLogo() {
    }

    @Override
    public void initPresenter() {
    }
}
