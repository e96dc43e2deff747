/*
 * Save-button handler that reads the email field's current text and hands it to
 * UpdateEmailActivity.validateAndSubmit, with no checking of its own.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class EmailSaveClickListener implements View.OnClickListener {

    EmailSaveClickListener(final UpdateEmailActivity activity) {
        this.activity = activity;
    }

    final UpdateEmailActivity activity;

    @Override
    public void onClick(View v) {
        activity.validateAndSubmit(activity.emailInput.getText()
                .toString());
    }
}
