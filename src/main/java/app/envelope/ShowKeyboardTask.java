package app.envelope;

import com.sohu.qianfan.utils.AppUtil;

/**
 * Posted from showAndFocus 300 ms after show; opens the keyboard on the count field.
 */
class ShowKeyboardTask implements Runnable {
    final SendEnvelopeDialog host;

    ShowKeyboardTask(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppUtil.showKeyboard(host.context, host.countInput);
    }
}
