/*
 * Click listener that dismisses its SilenceAdminDialog; bindClickListeners puts a new one on the
 * close view at each call.
 */
package app.dialog;

import android.view.View;

class SilenceCloseListener implements View.OnClickListener {
    final SilenceAdminDialog owner;

    SilenceCloseListener(SilenceAdminDialog silenceAdminDialog) {
        this.owner = silenceAdminDialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
