package com.sohu.qianfan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * 点赞动画层：每个“赞”是一颗从底部中间冒出、沿随机曲线向上飘并渐隐的小圆点。
 * showStarAnim(n) 每隔 300 毫秒冒一颗，最多 9 颗。
 */
public class FavorLayout extends FrameLayout {

    private static final int[] COLORS = {0xFFFF5A7E, 0xFFFFB400, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8};

    /**
     * 本轮已冒出的颗数，到 9 为止（见 FavorRunnable）
     */
    int favorCount = 9;

    private final Random random = new Random();
    private final FavorRunnable favorRunnable = new FavorRunnable(this);
    private final int favorSize;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        favorSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        setClipChildren(false);
    }

    /**
     * 冒出 count 颗赞（最多 9 颗），每颗间隔 300 毫秒
     */
    public void showStarAnim(int count) {
        if (count <= 0) {
            return;
        }
        removeCallbacks(favorRunnable);
        favorCount = 9 - Math.min(count, 9);
        post(favorRunnable);
    }

    /**
     * 冒出一颗赞
     */
    public void addFavor() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        final ImageView favor = new ImageView(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLORS[random.nextInt(COLORS.length)]);
        favor.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(favorSize, favorSize);
        addView(favor, lp);

        final PointF start = new PointF((getWidth() - favorSize) / 2f, getHeight() - favorSize);
        final PointF end = new PointF(random.nextInt(Math.max(1, getWidth() - favorSize)), 0);
        final PointF c1 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() * 2 / 3f);
        final PointF c2 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() / 3f);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(favor, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(favor, View.SCALE_Y, 0.2f, 1f);
        ValueAnimator path = ValueAnimator.ofFloat(0f, 1f);
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // 三阶贝塞尔曲线
                float x = u * u * u * start.x + 3 * u * u * t * c1.x + 3 * u * t * t * c2.x + t * t * t * end.x;
                float y = u * u * u * start.y + 3 * u * u * t * c1.y + 3 * u * t * t * c2.y + t * t * t * end.y;
                favor.setX(x);
                favor.setY(y);
                favor.setAlpha(1 - t);
            }
        });
        path.setDuration(2500);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(300);
        AnimatorSet all = new AnimatorSet();
        all.playTogether(set, path);
        all.setInterpolator(new AccelerateDecelerateInterpolator());
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(favor);
            }
        });
        all.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(favorRunnable);
    }
}
