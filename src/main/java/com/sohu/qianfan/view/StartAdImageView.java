/*
 * An image view for a startup ad keeps default measuring and adds setAspectRatio. That method
 * waits half a second for layout, then makes the view taller when the image is narrower than the
 * view's current shape.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class StartAdImageView extends AppCompatImageView {
    public StartAdImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * aspectRatio is width / height. After 500 ms, if the view is laid out with height > 0 and the
     * ratio is below the view's own, the height becomes width / ratio. For example, at 1080 × 1920
     * with ratio 0.5, 0.5 < 0.5625 sets the height to 2160.
     */
    public void setAspectRatio(final Float aspectRatio) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null || getHeight() <= 0) {
                    return;
                }
                if (aspectRatio < (float) getWidth() / (float) getHeight()) {
                    layoutParams.height = (int) (getWidth() / aspectRatio);
                }

            }
        }, 500);
    }


}
