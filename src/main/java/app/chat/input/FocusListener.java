/*
 * Passes focus changes of the chat field to the dialog, which shows the keyboard on gain and hides
 * it on loss.
 */
package app.chat.input;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
    final LiveShowInputDialog owner;

    FocusListener(LiveShowInputDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.updateKeyboard(hasFocus);
    }
}
