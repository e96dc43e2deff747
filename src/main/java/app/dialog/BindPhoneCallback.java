/*
 * Handles the two buttons of the bind-phone prompt that RewardDialog raises. The left button only
 * closes the prompt. The right one opens BindPhoneActivity from the reward dialog's context, then
 * closes the prompt.
 */
package app.dialog;

import android.content.Intent;

import com.sohu.qianfan.ui.activity.BindPhoneActivity;

class BindPhoneCallback implements MessageDialog.DualClickListener {
    final RewardDialog rewardDialog;
    final MessageDialog dialog;

    BindPhoneCallback(RewardDialog rewardDialog, MessageDialog dialog) {
        this.rewardDialog = rewardDialog;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(rewardDialog.context, BindPhoneActivity.class);
        rewardDialog.context.startActivity(intent);
        dialog.dismiss();
    }
}
