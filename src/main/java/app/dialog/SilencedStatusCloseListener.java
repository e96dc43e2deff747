/*
 * Click listener placed on the close view of SilencedStatusDialog; it simply dismisses that
 * dialog.
 */
package app.dialog;

import android.view.View;

class SilencedStatusCloseListener implements View.OnClickListener {
    final SilencedStatusDialog owner;

    SilencedStatusCloseListener(SilencedStatusDialog parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
