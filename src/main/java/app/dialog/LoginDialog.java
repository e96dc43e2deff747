/*
 * Two-button prompt asking the user to log in: the left button closes it, and the right one closes
 * it and opens the passport login screen. The constructors are private, so callers use the static
 * show methods, which build and display the prompt in one step.
 */
package app.dialog;

import android.content.Context;

import com.sohu.qianfan.R;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

public class LoginDialog extends MessageDialog implements MessageDialog.DualClickListener {

    private LoginDialog(Context context, int hintRes) {
        super(context, hintRes, R.string.back, R.string.immediately_loin);
        // The dialog is its own listener; without this, MessageDialog.onClick would ignore both
        // side buttons.
        setListener(this);
    }

    public static void show(Context context, int hintRes) {
        new LoginDialog(context, hintRes).show();
    }

    private LoginDialog(Context context, String hint) {
        super(context, hint, R.string.back, R.string.immediately_loin);
        setListener(this);
    }

    public static void show(Context context, String hint) {
        new LoginDialog(context, hint).show();
    }

    @Override
    public void onLeftClick() {
        dismiss();
    }

    @Override
    public void onRightClick() {
        dismiss();
        PassportLoginActivity.launch(context, null);
    }
}
