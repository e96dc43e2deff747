/*
 * Frame layout that can draw a music icon over its top-right corner, on top of its children,
 * whenever setShowMusicIcon(true) has been called.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

public class MusicMenuContainer extends FrameLayout {

    private Drawable musicIcon;
    private boolean showMusicIcon = false;

    public MusicMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MusicMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        musicIcon = getResources().getDrawable(R.drawable.video_music_added);
        showMusicIcon = false;
    }

    public void setShowMusicIcon(boolean showMusicIcon) {
        this.showMusicIcon = showMusicIcon;
        // Redraws so the icon appears or disappears at once.
        invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (showMusicIcon) {
            int w = canvas.getWidth();
            // The icon is a square with a side of 32% of the canvas width, flush with the
            // top-right corner. For a width of 300 the side is 96 and the bounds are (204, 0, 300,
            // 96).
            int iconWidth = (int) (w * 0.32f);
            musicIcon.setBounds(w - iconWidth, 0, w, iconWidth);
            musicIcon.draw(canvas);
        }
    }

}
