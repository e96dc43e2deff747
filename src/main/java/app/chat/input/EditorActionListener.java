/*
 * Turns the keyboard's send action, or an Enter key press, in the chat field into a send on the
 * owning dialog.
 */
package app.chat.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final LiveShowInputDialog owner;
    EditorActionListener(LiveShowInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions may arrive with a null event, hence the null check; only the key-down half
        // of Enter counts, so one press sends once, and false lets the editor handle other
        // actions.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            owner.sendMessage();
            return true;
        }
        return false;
    }
}
