/*
 * Runs a loading animation made of a frame-animated logo and a cloud view that slides back and
 * forth. It starts whenever the view is attached or made visible, and stops when it is detached or
 * hidden. initViews looks up the children inflated in the constructor and builds the animator.
 * startLoading calls initViews lazily, so the animation works whether or not onFinishInflate ran.
 * A network-error message appears only inside ShowActivity while the network is unavailable.
 */
package com.sohu.qianfan.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;

import app.util2.AppUtils;

public class WhiteLoadingView extends RelativeLayout {
    public ImageView logoView;
    public Animatable animatable;
    public View cloudView;
    public ObjectAnimator animator;
    public TextView messageView;

    public WhiteLoadingView(Context context) {
        this(context, null);
    }

    public WhiteLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_white_app_loading_view, this);
    }

    /**
     * The animator is built only when the logo view and drawable exist, so a null animator means
     * setup has not succeeded and startLoading will try it again.
     */
    public final void initViews() {
        logoView = (ImageView) findViewById(R.id.iv_app_loading_logo);
        cloudView = findViewById(R.id.iv_app_loading_cloud);
        messageView = (TextView) findViewById(R.id.tv_app_loading_msg);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.animlist_white_app_loading);
        if (logoView != null && drawable != null) {
            logoView.setImageDrawable(drawable);
            animatable = (Animatable) drawable;

            // Moves the cloud horizontally from -50 to 0 over 4000 ms, then back, repeating
            // forever.
            animator = ObjectAnimator.ofFloat(cloudView, "translationX", -50, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(4000);
        }
    }

    public final void startLoading() {
        // This path covers instances built in code, where onFinishInflate is never called.
        if (animator == null) {
            initViews();
        }

        if (animator != null) {
            animator.start();
        }
        if (animatable != null) {
            animatable.start();
        }

        // 只有在show activity才显示错误信息
        if (getContext() instanceof ShowActivity && !AppUtils.isNetworkAvailable(getContext())) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(R.string.net_error);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    public final void stopLoading() {
        if (animator != null) {
            animator.cancel();
        }
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ignores visibility changes passed down from ancestors and reacts only to changes of this
        // view's own visibility.
        if (changedView != this) return;
        if (visibility == VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
