/*
 * Opens the soft keyboard on the dialog's count field; showAndFocus posts it with a delay.
 */
package app.envelope;

import app.util2.KeyboardUtil;

class ShowKeyboardTask implements Runnable {
    final SendEnvelopeDialog host;

    ShowKeyboardTask(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(host.context, host.countInput);
    }
}
