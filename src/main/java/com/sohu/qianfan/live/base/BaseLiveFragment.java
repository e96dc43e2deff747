package com.sohu.qianfan.live.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.bean.ShowMessageBean;

/**
 * The content of a room screen (BaseLiveShowActivity): it receives the room's info when the request
 * returns, is cleared when the room switches, and may take the back key first.
 */
public abstract class BaseLiveFragment extends Fragment {

    protected ShowMessageBean showMessage;
    protected boolean loginRequired;
    protected TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        titleView = new TextView(inflater.getContext());
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (showMessage != null) {
            bindShowMessage(showMessage);
        }
        return root;
    }

    public void onShowMessage(ShowMessageBean bean) {
        showMessage = bean;
        loginRequired = false;
        if (titleView != null) {
            bindShowMessage(bean);
        }
    }

    /**
     * Shows the room's info in the content; called once the view exists.
     */
    protected abstract void bindShowMessage(ShowMessageBean bean);

    /**
     * The room asked for a login; the content waits for the info that follows it.
     */
    public void onLoginRequired() {
        loginRequired = true;
    }

    public void reset() {
        showMessage = null;
        loginRequired = false;
        if (titleView != null) {
            titleView.setText(null);
        }
    }

    /**
     * True when the content used the back key.
     */
    public boolean onBackPressed() {
        return false;
    }
}
