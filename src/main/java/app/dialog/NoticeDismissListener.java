/*
 * Forwards the notice dialog's dismissal to the owner's DismissCallback, which is read when the
 * dismissal happens; with none set, nothing happens.
 */
package app.dialog;

import android.content.DialogInterface;

class NoticeDismissListener implements DialogInterface.OnDismissListener {
    final NoticeDialog owner;

    NoticeDismissListener(NoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.dismissCallback != null) {
            owner.dismissCallback.onDismissed();
        }
    }
}
