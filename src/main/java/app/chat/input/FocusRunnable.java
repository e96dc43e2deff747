/*
 * Posted to run just after the dialog is shown; it focuses the chat field, then opens the soft
 * keyboard for it.
 */
package app.chat.input;

import app.util2.KeyboardUtil;

class FocusRunnable implements Runnable {

    final LiveShowInputDialog owner;
    FocusRunnable(LiveShowInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.inputEditText.requestFocus();
        KeyboardUtil.showKeyboard(owner.context, owner.inputEditText);
    }
}
