/*
 * Shows a retry message whose wording depends on whether the network is available, and passes taps
 * on its retry button to a listener as if the whole layout had been clicked. The button and
 * message views are looked up by id in onFinishInflate. The message is refreshed on attach and
 * each time this layout or an ancestor becomes visible, so every show re-checks connectivity.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sohu.qianfan.R;

import app.util2.AppUtils;

public class LoadingErrorLayout extends RelativeLayout {
    public Button errorButton;
    public TextView errorText;
    public OnClickListener clickListener;

    public LoadingErrorLayout(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * Returns early until onFinishInflate has found the message view. After that it picks the
     * retry text when AppUtils reports a network, and the network-error text otherwise.
     */
    public final void updateErrorText() {
        if (errorText == null) {
            return;
        }
        if (AppUtils.isNetworkAvailable(getContext())) {
            errorText.setText(R.string.loading_retry2);
        } else {
            errorText.setText(R.string.loading_net_error);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateErrorText();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateErrorText();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup yields null if the inflated children lack these ids, which is why
        // updateErrorText and setOnClickListener check for null.
        this.errorButton = findViewById(R.id.error_view);
        this.errorText = findViewById(R.id.tv_error_layout);
    }

    /**
     * Replaces View's listener handling: the layout itself is not made clickable, only the button
     * is wired, and the callback receives this layout rather than the button. If this is called
     * before onFinishInflate, the listener is stored but never attached to the button.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
        if (errorButton != null) {
            errorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(LoadingErrorLayout.this);
                    }
                }
            });
        }
    }

    public LoadingErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public LoadingErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingErrorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }
}
