/*
 * Save-button handler that passes the name field's current text to UpdateNameActivity.submitName;
 * no trimming or checks happen here.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class NameSaveClickListener implements View.OnClickListener {

    NameSaveClickListener(final UpdateNameActivity activity) {
        this.activity = activity;
    }

    final UpdateNameActivity activity;

    @Override
    public void onClick(View v) {
        activity.submitName(activity.nameInput.getText()
                .toString());
    }
}
