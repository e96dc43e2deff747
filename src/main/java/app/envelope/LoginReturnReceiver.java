/*
 * Receiver that OpenEnvelopeDialog.startLogin registers for the envelope-active broadcast. On
 * receipt it starts the open-after-login request, then unregisters itself and clears the dialog's
 * reference so the dismiss listener does not unregister it a second time.
 */
package app.envelope;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginReturnReceiver extends BroadcastReceiver {

    private final OpenEnvelopeDialog dialog;
    LoginReturnReceiver(OpenEnvelopeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.requestOpenAfterLogin();
        if (null != dialog.loginReceiver) {
            dialog.context.unregisterReceiver(this);
            dialog.loginReceiver = null;
        }
    }
}
