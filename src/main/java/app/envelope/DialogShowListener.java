/*
 * Show listener that buildDialog registers once, when the dialog is created; its callback does
 * nothing.
 */
package app.envelope;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final SendEnvelopeDialog host;

    DialogShowListener(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
