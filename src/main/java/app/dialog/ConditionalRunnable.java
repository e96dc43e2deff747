/*
 * Runnable that dismisses the given notice dialog only when it is non-null and still showing, so a
 * second run does nothing.
 */
package app.dialog;

class ConditionalRunnable implements Runnable {
    final SignInDialog owner;
    final NoticeDialog checker;

    ConditionalRunnable(SignInDialog signInDialog, NoticeDialog dialog) {
        this.owner = signInDialog;
        this.checker = dialog;
    }

    @Override
    public void run() {
        if (this.checker != null && checker.isShowing()) {
            checker.dismiss();
        }
    }
}
