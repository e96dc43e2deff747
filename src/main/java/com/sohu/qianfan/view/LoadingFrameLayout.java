/*
 * Stacks a loading panel and an error panel, both inflated in onFinishInflate, on top of this
 * frame's own children and switches their visibility. A retry listener set through setListener
 * runs when the error panel's button is tapped, after the panels have been switched. The panel
 * fields stay null until onFinishInflate runs, so the show and text methods need an inflated
 * instance.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class LoadingFrameLayout extends FrameLayout {

    public ViewGroup loadingLayout;
    public ViewGroup errorLayout;

    /**
     * Always hides the loading panel. Only with false does it also make the error panel visible;
     * with true, the error panel keeps whatever visibility it had.
     */
    public void showLoading(boolean isLoading){
        loadingLayout.setVisibility(View.GONE);
        if(!isLoading){
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showError(){
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }


    public LoadingFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_homepage,this,false);
        errorLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_homepage,this,false);
        addView(loadingLayout);
        addView(errorLayout);
        // The opaque white backgrounds stop content beneath from showing through, and making the
        // loading panel clickable keeps taps from reaching views under it.
        loadingLayout.setBackgroundColor(Color.WHITE);
        errorLayout.setBackgroundColor(Color.WHITE);
        loadingLayout.setClickable(true);
        errorLayout.findViewById(R.id.error_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, so the panels are not switched either.
                if (listener != null) {
                    showError();
                    listener.onRetry();
                }
            }
        });
        showLoading(true);

    }

    public LoadingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setLoadingText(String text) {
        ((TextView) loadingLayout.findViewById(R.id.tv_loading_text)).setText(text);
    }


    public View getErrorLayout() {
        return errorLayout;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public RetryListener listener;

    public interface RetryListener {
        void onRetry();
    }
}
