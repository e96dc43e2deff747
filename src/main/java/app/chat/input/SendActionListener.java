/*
 * Lets the keyboard's send action, or an Enter key press in the input field, call
 * InputDialog.sendInput, and reports the event as handled.
 */
package app.chat.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendActionListener implements TextView.OnEditorActionListener {

    final InputDialog dialog;

    SendActionListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain IME actions. For Enter, only key-down counts, so one press
        // sends once rather than on both down and up.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            dialog.sendInput();
            return true;
        }
        return false;
    }
}
