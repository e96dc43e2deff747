/*
 * Keeps a boolean on OrderActivity in step with a checkbox, so the activity can read the current
 * choice from a field instead of from the view.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.CompoundButton;

/**
 * Copies the agreement checkbox state into activity.agreeChecked.
 */
class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    final OrderActivity activity;

    AgreementCheckListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every toggle, so the field always holds the last state the user set.
        activity.agreeChecked = isChecked;
    }
}
