/*
 * One second of the reward claim countdown: while RewardDialog.countdown is above zero it shows
 * the number on the confirm button, decrements it and reposts itself on the button a second later;
 * at zero it closes the dialog.
 */
package app.dialog;

class CountdownTicker implements Runnable {
    final RewardDialog rewardDialog;

    CountdownTicker(RewardDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public void run() {
        // Trace from startCountdown: 3 is shown at once, ticks show 2 and then 1, and the next
        // tick sees 0 and dismisses, about three seconds in all.
        if (rewardDialog.countdown != 0) {
            rewardDialog.confirmButton.setText("\u9886\u53d6\u6210\u529f(" + rewardDialog.countdown + "S)");
            rewardDialog.countdown--;
            rewardDialog.confirmButton.postDelayed(rewardDialog.countdownTask, 1000L);
            return;
        }
        rewardDialog.dismissDialog();
    }
}
