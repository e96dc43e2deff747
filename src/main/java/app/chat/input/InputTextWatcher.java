package app.chat.input;

import android.text.Editable;
import android.text.TextWatcher;

import app.live.ByteLengthFilter;

/**
 * Keeps the dialog's left-count label at the number of characters the input still takes.
 */
class InputTextWatcher implements TextWatcher {

    final LiveShowInputDialog owner;

    InputTextWatcher(LiveShowInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the static limit on each change, so a later limit update applies at once.
        int left = ByteLengthFilter.countRemaining(s, LiveShowInputDialog.maxInputLength);
        owner.leftCountText.setText(String.valueOf(left));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
