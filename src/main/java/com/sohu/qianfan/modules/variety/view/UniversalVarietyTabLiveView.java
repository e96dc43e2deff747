/*
 * Uses the base card unchanged. Because its extra-info hook is empty, binding an anchor only fills
 * the shared title, status, subscribe button and video preview.
 */
package com.sohu.qianfan.modules.variety.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class UniversalVarietyTabLiveView extends BaseVarietyTabLiveView {

    public UniversalVarietyTabLiveView(@NonNull Context context) {
        this(context, null);
    }

    public UniversalVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVarietyTabLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Intentionally does nothing, so bindAnchor loads no data beyond the base card's.
     */
    @Override
    protected void loadExtraInfo() {

    }
}
