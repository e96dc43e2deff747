/*
 * A popup that shows itself centred at the top of anchorView, deferred by posting to that view's
 * queue. anchorView is a public field that must be set before showAtTop is called, because the
 * post is made on it.
 */
package com.sohu.qianfan.space.view;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.qianfan.base.BaseFragmentActivity;

public class HeadPopTab extends PopupWindow{

    public BaseFragmentActivity activity;

    public View anchorView;

    public View contentView;

    public HeadPopTab(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void showAtTop(){
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,0);
            }
        });
    }
}
