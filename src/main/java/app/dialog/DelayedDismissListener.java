/*
 * Once the notice dialog reports it was dismissed, schedules the owning sign-in dialog to close
 * 600 ms later through a DelayedTask.
 */
package app.dialog;

import android.os.Handler;

class DelayedDismissListener implements NoticeDialog.DismissCallback {
    final SignInDialog owner;

    DelayedDismissListener(SignInDialog signInDialog) {
        this.owner = signInDialog;
    }

    @Override
    public void onDismissed() {
        // A no-argument Handler binds to the calling thread's Looper, so onDismissed needs a
        // thread that has one, such as the UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new DelayedTask(this), 600);
    }
}
