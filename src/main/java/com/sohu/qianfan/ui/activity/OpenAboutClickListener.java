/*
 * Click listener on OrderActivity that opens AboutHubiActivity with an explicit intent, leaving
 * the order screen underneath.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenAboutClickListener implements View.OnClickListener {

    final OrderActivity activity;

    OpenAboutClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AboutHubiActivity.class));
    }
}
