/*
 * Ties focus on the input field to InputDialog: gaining focus hides the emoji panel and shows the
 * keyboard, and losing focus does the reverse.
 */
package app.chat.input;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final InputDialog dialog;

    FocusChangeListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        dialog.setInputVisible(!hasFocus);
    }
}
