/*
 * Handles the buttons of the bind-phone prompt from SignInDialog.showBindPhoneDialog. The left
 * button only closes the prompt; the right one opens BindPhoneActivity from the owner's activity
 * and then closes the prompt.
 */
package app.dialog;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.BindPhoneActivity;

class BindPhoneCallback2 implements MessageDialog.DualClickListener {

    final SignInDialog owner;
    final MessageDialog dialog;

    BindPhoneCallback2(SignInDialog owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // 去绑定
        Intent intent = new Intent(owner.activity, BindPhoneActivity.class);
        owner.activity.startActivity(intent);
        dialog.dismiss();
    }
}
