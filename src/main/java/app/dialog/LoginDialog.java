package app.dialog;

import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.LoginActivity;

/**
 * Login prompt that is its own button listener. It can only be created through the static show.
 */
public class LoginDialog extends MessageDialog implements MessageDialog.DualClickListener {

    private LoginDialog(Context context, int hintRes) {
        super(context, hintRes, R.string.back, R.string.immediately_loin);
        setListener(this);
    }

    public static void show(Context context, int hintRes) {
        new LoginDialog(context, hintRes).show();
    }

    @Override
    public void onLeftClick() {
        dismiss();
    }

    @Override
    public void onRightClick() {
        // Closes the prompt before opening the login screen.
        dismiss();
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
