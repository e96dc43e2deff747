/*
 * Click listener that finishes the BaseActivity passed to its constructor whenever a view it is
 * set on is clicked.
 */
package com.sohu.qianfan.base;

import android.view.View;

/**
 * 点击关闭Activity的时间监听器
 *
 */
class FinishOnClickListener implements View.OnClickListener {

    final BaseActivity activity;

    FinishOnClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
