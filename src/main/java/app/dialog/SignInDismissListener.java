package app.dialog;

import android.content.DialogInterface;

class SignInDismissListener implements DialogInterface.OnDismissListener {
    final SignInDialog owner;

    SignInDismissListener(SignInDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //解锁
        owner.signingIn = false;
    }
}
