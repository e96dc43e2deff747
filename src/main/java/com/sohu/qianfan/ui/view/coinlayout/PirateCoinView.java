/*
 * Draws one coin from an inflated layout and builds two kinds of animation for it. init builds the
 * grab sequence, which getAnimator returns: the coin spins about the Y axis, the coin and its
 * title fade out together, then the middle text fades in, rises and fades out. createFloatAnimator
 * makes an endlessly repeating bob of the whole view, with a period that grows with the coin's
 * index. It stores that animator so stopFloating and startFloating can cancel or restart it.
 */
package com.sohu.qianfan.ui.view.coinlayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class PirateCoinView extends FrameLayout {
    private ImageView coinImage;
    private TextView coinTypeText;
    private TextView coinText;

    private AnimatorSet animatorSet;
    private ObjectAnimator coinFadeAnimator;
    private ObjectAnimator typeFadeAnimator;
    private ObjectAnimator textFadeAnimator;
    private ObjectAnimator translateTextAnimator;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator floatAnimator;

    public PirateCoinView(Context context) {
        super(context);
        init();
    }

    public PirateCoinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PirateCoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with attachToRoot false and then added explicitly, so its root
        // becomes this frame's only child.
        View view = inflater.inflate(R.layout.layout_pirate_coin, this, false);
        addView(view);

        coinImage = (ImageView) view.findViewById(R.id.coin);
        coinTypeText = (TextView) view.findViewById(R.id.coin_type_view);
        coinText = (TextView) view.findViewById(R.id.coin_text_view);

        //翻转金币动画,Y轴360度
        rotateAnimator = ObjectAnimator.ofFloat(coinImage, "RotationY", 0f, -360.0f).setDuration(1000);

        //渐隐金币动画
        coinFadeAnimator = ObjectAnimator.ofFloat(coinImage, "Alpha", 1.0f, 0.0f).setDuration(500);
        //渐隐金币title动画
        typeFadeAnimator = ObjectAnimator.ofFloat(coinTypeText, "Alpha", 1.0f, 0.0f).setDuration(500);
        //中间文字渐显动画
        textFadeAnimator = ObjectAnimator.ofFloat(coinText, "Alpha", 0.0f, 1.0f).setDuration(250);

        //向上位移动画
        int distance = getResources().getDimensionPixelOffset(R.dimen.px_48);
        // Animating TranslationY from 0 to -distance moves the text up by the px_48 dimension.
        translateTextAnimator = ObjectAnimator.ofFloat(coinText, "TranslationY", 0, -distance).setDuration(1000);

        //渐隐消失动画
        AnimatorSet disappearAnimatorSet = new AnimatorSet();
        disappearAnimatorSet.playTogether(coinFadeAnimator, typeFadeAnimator);

        //最后的动画组合,中间文字渐显,向上位移,渐隐
        AnimatorSet textAnimatorSet = new AnimatorSet();
        textAnimatorSet.playSequentially(textFadeAnimator, translateTextAnimator,
                ObjectAnimator.ofFloat(coinText, "Alpha", 1.0f, 0.0f).setDuration(250));

        animatorSet = new AnimatorSet();
        // The full grab sequence takes 1000 ms for the spin, 500 ms for the fade, and 250 + 1000 +
        // 250 ms for the text, 3000 ms in total.
        animatorSet.playSequentially(rotateAnimator, disappearAnimatorSet, textAnimatorSet);
    }

    public AnimatorSet getAnimator() {
        return animatorSet;
    }

    public ObjectAnimator createFloatAnimator(int index) {
        //动画4个状态:上下浮动,上下浮动
        int distance = getResources().getDimensionPixelOffset(R.dimen.px_8);
        // The keyframes 0, -d, 0, d, 0 move the view up, back, down and back in each cycle. The
        // duration is 2500 + index × 100 ms, for example 2500 ms for index 0 and 3300 ms for index
        // 8, so neighbouring coins drift out of step.
        floatAnimator = ObjectAnimator.ofFloat(this,
                "TranslationY", 0, -distance, 0, distance, 0).setDuration(500 + 2000 + index * 100);
        //重复播放
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each call replaces the stored animator, so stopFloating and startFloating act only on
        // the most recent one.
        return floatAnimator;
    }

    public void stopFloating() {
        // Until createFloatAnimator has been called, stopFloating and startFloating do nothing.
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
    }

    public void startFloating() {
        if (floatAnimator != null) {
            floatAnimator.start();
        }
    }
}
