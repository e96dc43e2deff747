/*
 * Runs a frame animation on a child image only while this container is attached and visible. After
 * inflation it finds the image, then starts the image's AnimationDrawable on attach or when this
 * view becomes visible, and stops it on detach or when this view is hidden.
 */
package com.sohu.qfgame.wawajiclient.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;

public class LoadingLayout extends LinearLayout {
    private ImageView loadingImage;

    public LoadingLayout(Context context)
    {
        super(context);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Only set during XML inflation; a layout built in code leaves this null, so start and
        // stop do nothing.
        loadingImage = (ImageView)findViewById(R.id.loading_anim);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility; a change on an ancestor arrives with a
        // different changedView and is ignored here.
        if (changedView == this)
        {
            if (visibility == VISIBLE)
            {
                startAnimation();
            } else
            {
                stopAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimation()
    {
        if (loadingImage != null)
        {
            // The cast requires the image's drawable to be an AnimationDrawable; an image with no
            // drawable is skipped.
            AnimationDrawable drawable = (AnimationDrawable)loadingImage.getDrawable();
            if (drawable != null)
            {
                drawable.start();
            }
        }
    }
    private void stopAnimation()
    {
        if (loadingImage != null)
        {
            AnimationDrawable drawable = (AnimationDrawable)loadingImage.getDrawable();
            if (drawable != null)
            {
                drawable.stop();
            }
        }
    }
}
