package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;

/**
 * The get-code button's countdown of RegisterActivity1 after a code was sent: one second a step,
 * the button disabled and showing the seconds left, enabled again at 0.
 */
class CountdownTask implements Runnable {

    final RegisterActivity1 activity;

    CountdownTask(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(activity.getString(R.string.login_regant_code, activity.countdownSeconds));
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.login_gant_code);
        }
    }
}
