/*
 * Drives the countdown on the get-code button of ReBindPhoneActivity. Each run lowers countdown by
 * one, shows it on the disabled button and reposts itself one second later. When countdown reaches
 * zero, the next run re-enables the button.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;

class CountdownRunnable implements Runnable {

    final ReBindPhoneActivity activity;

    CountdownRunnable(ReBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: with countdown at 3, the runs show 2, 1 and 0, and the fourth run restores the
        // button and stops posting.
        if (activity.countdown > 0) {
            activity.countdown--;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(activity.getString(R.string.login_regant_code,
                    activity.countdown));
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.login_gant_code);
        }
    }
}
