/*
 * Reuses the live-show high entrance layout for a replay room, keeping the parent's behavior
 * except that refreshing does nothing.
 */
package com.sohu.qianfan.space.replay;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowHighEntranceLayout;

public class ReplayHighEntranceLayout extends LiveShowHighEntranceLayout {
    /**
     * Every constructor chains to the three-argument one, using null attributes and a zero default
     * style.
     */
    public ReplayHighEntranceLayout(@NonNull Context context) {
        this(context, null);
    }

    public ReplayHighEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayHighEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startRefresh() {
        // 回放间不做处理
    }
}
