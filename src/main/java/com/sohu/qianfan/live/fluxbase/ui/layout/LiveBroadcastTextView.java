/*
 * Single-line banner text with three modes chosen by text width and repeatCount. Text that fits
 * waits without animating; overflowing text slides in a marquee; repeatCount -1 loops a fade-in,
 * slide, fade-out cycle. onMeasure lets the view grow wider than its parent so the overflow can be
 * moved into view. The idle flag controls setMarqueeText: new text is taken only while idle, and
 * restartTask sets idle again and notifies the OnMarqueeListener, which can then supply the next
 * text. startSlideAnimation loops through SlideRestartListener.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sohu.qianfan.R;

/**
 * <p>横幅广播文字， 包括滑动广播/轮播</p>
 */

public class LiveBroadcastTextView extends AppCompatTextView {

    /**
     * Last text accepted by setMarqueeText.
     */
    public CharSequence text;

    /**
     * -1 selects the looping fade marquee; any other value is the extra repeat count of the slide
     * marquee. stopMarquee and detach reset it to 0.
     */
    public int repeatCount = 0;
    public TranslateAnimation marqueeAnimation;
    //文本内容的宽度
    public int textWidth = 0;
    //父视图的宽度
    public int containerWidth;
    /**
     * Reused buffer for the parent's on-screen bounds.
     */
    public Rect visibleRect = new Rect();

    // 可用
    public boolean idle = true;
    public boolean autoRestart = false;

    //初始延迟时间 ms
    public int initialDelay = 5000;
    // 停留时间 ms
    public int animStopDelay = 0;
    //开始偏移 ms
    public int startOffset = 2000;
    //重新开始延迟时间 ms
    public int restartDelay = 1000;
    //停留持续时间
    public int pauseDuration = 4000;


    public LiveBroadcastTextView(Context context) {
        this(context, null);
    }

    public LiveBroadcastTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBroadcastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One line keeps the text from wrapping, so its width grows with the text.
        setMaxLines(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures against a huge AT_MOST width, Integer.MAX_VALUE >> 2 = 536870911, which fits
        // the 30-bit size field of a MeasureSpec. The view can then be as wide as its one-line
        // text instead of clipping to the parent.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    //测量文字宽度
    public final void measureText(CharSequence str) {
        // Null or empty text gives width 0; otherwise it is the paint width of the plain string,
        // truncated to int, so spans are not measured.
        Paint paint = getPaint();
        if (TextUtils.isEmpty(str)) {
            textWidth = 0;
        } else {
            textWidth = (int) paint.measureText(str.toString());
        }
    }

    //更新父布局宽度
    public final void updateLayoutWidth(CharSequence str) {
        // Available width is the parent's on-screen visible width minus the px_50 dimension; this
        // needs a ViewGroup parent.
        measureText(str);
        ((ViewGroup) getParent()).getGlobalVisibleRect(visibleRect);
        containerWidth = visibleRect.width() - getResources().getDimensionPixelOffset(R.dimen.px_50);
    }

    /**
     * Pause before SlideRestartListener replays startSlideAnimation; it is read again at each
     * loop.
     */
    public void setAnimStopDelayTime(int animStopDelay) {
        this.animStopDelay = animStopDelay;
    }

    /**
     * initialDelay is the wait before restartTask when the text fits. startOffset delays the slide
     * in both marquees and places the fade-out. restartDelay is the pause after the slide marquee
     * ends.
     */
    public void setDelays(int initialDelay, int startOffset, int restartDelay) {
        this.initialDelay = initialDelay;
        this.startOffset = startOffset;
        this.restartDelay = restartDelay;
    }

    /**
     * Returns this, so it can be chained with setAutoRestart.
     */
    public LiveBroadcastTextView setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public LiveBroadcastTextView setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
        return this;
    }

    /**
     * Ignored unless idle, so running text is never replaced; stopMarquee frees it. Text that
     * fits, with repeatCount other than -1, stays still and runs restartTask after initialDelay.
     * Otherwise -1 picks the fade marquee and any other value the slide marquee. E.g. 800 px text
     * in a 600 px container with repeatCount 0 slides 200 px.
     */
    public void setMarqueeText(CharSequence str) {
        if (!idle) {
            return;
        }
        idle = false;
        clearAnimation();
        text = str;

        setText(str);
        updateLayoutWidth(str);
        if (textWidth <= containerWidth && repeatCount != -1) {
            // Removing first leaves at most one pending restart.
            removeCallbacks(restartTask);
            postDelayed(restartTask, initialDelay);
        } else {
            if (repeatCount == -1) {
                startFadeMarquee();
            } else {
                startSlideMarquee();
            }
        }
    }

    /**
     * Resetting repeatCount to 0 means later text that fits takes the still path rather than the
     * fade loop.
     */
    public void stopMarquee() {
        if (idle) {
            return;
        }
        idle = true;
        repeatCount = 0;
        clearAnimation();
    }

    /**
     * 滑动广播
     */
    public final void startSlideAnimation() {
        // Slides the overflow once at 12 ms per pixel, e.g. 200 px takes 2400 ms.
        // SlideRestartListener replays the same animation after animStopDelay; idle is not
        // changed. Text that fits returns without animating.
        int animFullDistance = textWidth - containerWidth;
        if (animFullDistance < 0) {
            return;
        }
        //1.滑动动画
        TranslateAnimation slideAnimation = new TranslateAnimation(0f, -animFullDistance, 0f, 0);
        //动画时长
        slideAnimation.setDuration(animFullDistance * 12);
        //是否保留动画效果状态
        slideAnimation.setFillAfter(true);
        //设置动画运行的时间调节器[时间插值器]
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setAnimationListener(new SlideRestartListener(this, slideAnimation));
        startAnimation(slideAnimation);
    }

    /**
     * 轮播
     */
    public final void startSlideMarquee() {
        // Fill-after keeps the text's end in view. The duration is 12 ms per pixel, delayed by
        // startOffset, and setRepeatCount(n) adds n extra plays, so 2 plays three times. At the
        // end, idle is set and restartTask runs after restartDelay.
        int animFullDistance = textWidth - containerWidth;
        if (animFullDistance < 0) {
            return;
        }
        //1.滑动动画
        marqueeAnimation = new TranslateAnimation(0f, -animFullDistance, 0f, 0);
        //动画时长
        marqueeAnimation.setDuration(animFullDistance * 12);
        //是否保留动画效果状态
        marqueeAnimation.setFillAfter(true);
        //循环次数
        marqueeAnimation.setRepeatCount(repeatCount);

        marqueeAnimation.setStartOffset(startOffset);
        //设置动画运行的时间调节器[时间插值器]
        marqueeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        marqueeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                idle = true;
                //停留一段时间
                postDelayed(restartTask, restartDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(marqueeAnimation);
    }

    /**
     * 闪烁广播
     */
    public final void startFadeMarquee() {
        // One set does a 1000 ms fade-in, then slides the overflow (0 when the text fits) at 12 ms
        // per pixel after startOffset, then fades out over 1000 ms starting at twice startOffset
        // plus the slide duration. With the defaults and a 200 px overflow, the slide runs
        // 2000–4400 ms and the fade-out 6400–7400 ms.
        int animDistance = Math.max(0, textWidth - containerWidth);
        //1.淡入
        final AnimationSet set = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setFillAfter(true);
        set.addAnimation(fadeInAnimation);
        //2.滑动
        TranslateAnimation slideAnimation = new TranslateAnimation(0f, -animDistance, 0f, 0);
        slideAnimation.setDuration(animDistance * 12);
        slideAnimation.setFillAfter(true);
        //设置动画运行的时间调节器[时间插值器]
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setStartOffset(startOffset);
        set.addAnimation(slideAnimation);
        //3.淡出
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setStartOffset(startOffset + startOffset + slideAnimation.getDuration());
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With repeatCount -1 the set restarts and the view stays busy; otherwise idle is
                // set and restartTask runs 100 ms later.
                if (repeatCount == -1) {
                    set.start();
                } else {
                    idle = true;
                    postDelayed(restartTask, 100);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        set.addAnimation(fadeOutAnimation);
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(set);
    }

    /**
     * Marks the view idle and notifies the listener, which is the cue to pass the next text.
     */
    public Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            idle = true;
            if (marqueeListener != null) {
                marqueeListener.onMarqueeStop();
            }
        }
    };

    /**
     * Clearing repeatCount and the pending restartTask stops listener callbacks from that task
     * after detach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        repeatCount = 0;
        removeCallbacks(restartTask);
    }

    // 附加设置结束回调
    public OnMarqueeListener marqueeListener;

    /**
     * Null removes the listener; restartTask checks for it before calling.
     */
    public void setOnMargueeListener(OnMarqueeListener listener) {
        this.marqueeListener = listener;
    }

    /**
     * Called from restartTask each time the view becomes ready for new text.
     */
    public interface OnMarqueeListener {
        void onMarqueeStop();
    }
}
