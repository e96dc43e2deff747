/*
 * Error panel whose message depends on the network: retry text when NetStatusUtil reports a
 * network, network-error text when it reports none. Child views are found in onFinishInflate, so
 * the layout must be inflated from XML with children whose ids are error_view and tv_error_layout.
 * The message is refreshed on attach and whenever the panel becomes visible. Click listeners go to
 * the error button, and this layout is passed on as the clicked view.
 */
package com.sohu.qianfan.base.view;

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
import com.sohu.qianfan.base.util.NetStatusUtil;

/**
 * 首页异常界面
 */
public class LoadingErrorLayoutForHome extends RelativeLayout {

    public Button errorButton;
    public TextView errorTextView;
    public OnClickListener clickListener;

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * 更新界面数据
     */
    public final void updateErrorText() {
        // The text view is null before inflation finishes, or when the layout has no
        // tv_error_layout child.
        if (errorTextView == null) {
            return;
        }
        if (NetStatusUtil.getNetType(getContext()) != NetStatusUtil.NetType.NONE) {
            errorTextView.setText(R.string.loading_retry2);
        } else {
            errorTextView.setText(R.string.loading_net_error);
        }
    }

    public LoadingErrorLayoutForHome(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public LoadingErrorLayoutForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public LoadingErrorLayoutForHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingErrorLayoutForHome(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateErrorText();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        errorButton = (Button) findViewById(R.id.error_view);
        errorTextView = (TextView) findViewById(R.id.tv_error_layout);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, so the text also refreshes when a parent
        // becomes visible.
        if (visibility == VISIBLE) {
            //每次显示的时候都刷新一下界面数据
            updateErrorText();
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is wired only if the button already exists, so one set before
        // onFinishInflate is stored but never attached to the button. super.setOnClickListener is
        // never called, so taps outside the button do nothing.
        clickListener = l;
        if (errorButton != null) {
            // The wrapper reads clickListener on every tap, so a later call with null turns taps
            // into no-ops.
            errorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // This layout is passed instead of the button, so callers receive the same
                        // view they registered the listener on.
                        clickListener.onClick(LoadingErrorLayoutForHome.this);
                    }
                }
            });
        }
    }
}
