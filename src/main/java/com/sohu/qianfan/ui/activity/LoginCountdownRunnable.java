/*
 * Counts the resend delay down once per second on the activity handler. While seconds remain, the
 * get-code button stays disabled and is labelled with them.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;

class LoginCountdownRunnable implements Runnable {
    
    final RegisterOrMobileLoginActivity activity;

    LoginCountdownRunnable(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(activity.getString(R.string.login_regant_code, activity.countdownSeconds));
            // Reposts itself every 1000 ms. Starting from 60, it runs 60 labelled ticks from 59
            // down to 0, then one last run that restores the button.
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.login_gant_code);
        }
    }
}
