/*
 * Draws an avatar under a ring image that spins counter-clockwise, one full turn every two
 * seconds. All instances share one static ValueAnimator, which the first instance creates and
 * starts and which then keeps running. Each view adds its own update listener when attached to a
 * window and removes it when detached, so detached views stop getting frames and every attached
 * ring turns in step. Callers load the avatar into the view returned by getCurImageView.
 */
package com.sohu.qianfan.focus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.DensityUtil;

public class FocusImage extends FrameLayout {


    public ImageView circleImage;
    public ImageView wrapperImage;
    /**
     * Static, so shared by every FocusImage in the process; initView creates it only once.
     */
    public static ValueAnimator rotateAnimator;
    public ValueAnimator.AnimatorUpdateListener rotationListener;


    public FocusImage(@NonNull Context context) {
        this(context, null);
    }

    public FocusImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        circleImage = new CircleImageView(context);
        int padding2 = DensityUtil.dip2px(2.0F);
        // Insets the avatar by 2dp inside the overlay drawn above it.
        circleImage.setPadding(padding2, padding2, padding2, padding2);
        wrapperImage = new ImageView(context);

        // -1 is MATCH_PARENT; the overlay is added second so it is drawn above the avatar.
        addView(circleImage, -1, -1);
        addView(wrapperImage, -1, -1);

        wrapperImage.setImageResource(R.drawable.ic_focus_wrapper_image);

        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0, 1f);
            rotateAnimator.setDuration(2 * 1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
        }

        rotationListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                // Maps the 0..1 value to degrees, e.g. 0.25 gives -90, a quarter turn
                // counter-clockwise.
                wrapperImage.setRotation(cur * -360f);
            }
        };
    }

    public ImageView getCurImageView() {
        return circleImage;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on initView having created the shared animator before the view can be attached.
        rotateAnimator.addUpdateListener(rotationListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rotateAnimator.removeUpdateListener(rotationListener);
    }
}
