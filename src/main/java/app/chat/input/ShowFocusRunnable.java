/*
 * Run after the delay posted in onShow, it focuses the dialog's input and raises the keyboard.
 */
package app.chat.input;

class ShowFocusRunnable implements Runnable {

    final InputDialog.DialogLifecycleListener listener;

    ShowFocusRunnable(InputDialog.DialogLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.requestInputFocus();
    }
}
