/*
 * Posted runnable that closes the sign-in dialog, reached through the owner field of its parent
 * listener.
 */
package app.dialog;

class DelayedTask implements Runnable {
    final DelayedDismissListener parent;

    DelayedTask(DelayedDismissListener delayedDismissListener) {
        this.parent = delayedDismissListener;
    }

    @Override
    public void run() {
        this.parent.owner.dismiss();
    }
}
