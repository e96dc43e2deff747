/*
 * Drives the resend-code countdown on BindPhoneActivity's button. Each run decrements countdown,
 * shows the remaining seconds and reposts itself one second later on the activity's handler; at
 * zero it re-enables the button and restores its label.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;

class CountdownRunnable2 implements Runnable {

    CountdownRunnable2(final BindPhoneActivity activity) {
        this.activity = activity;
    }

    final BindPhoneActivity activity;

    @Override
    public void run() {
        // Example: countdown 3 shows labels 2, 1 and 0 over three runs, and the fourth run, seeing
        // 0, re-enables the button.
        if (activity.countdown > 0) {
            activity.countdown--;
            activity.gainCodeButton.setEnabled(false);
            activity.gainCodeButton.setText(activity.getString(R.string.login_regant_code, activity.countdown));
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.gainCodeButton.setEnabled(true);
            activity.gainCodeButton.setText(R.string.login_gant_code);
        }
    }
}
