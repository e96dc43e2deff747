/*
 * The done action or an enter key becomes a click on the finish button, so both paths run that
 * button's own click handling.
 */
package com.sohu.qianfan.im.ui.gift;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key on the count input acts as the input's finish button.
 */
class CountInputActionListener implements TextView.OnEditorActionListener {

    private final GiftPanelView view;

    CountInputActionListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when no enter key triggered the action, hence the null check before
        // reading its key code.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            view.countInputFinishButton.performClick();
            // True consumes the action, so the default editor handling does not also run.
            return true;
        }
        // Any other action is left to the default handling.
        return false;
    }
}
