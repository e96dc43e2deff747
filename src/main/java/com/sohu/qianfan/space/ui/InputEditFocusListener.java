/*
 * Reacts to focus changes on InputEditFragment's input field. When the field gains focus while the
 * emoji panel is visible, the panel is toggled. When the field loses focus, its keyboard is
 * hidden.
 */
package com.sohu.qianfan.space.ui;

import android.view.View;
import app.util2.KeyboardUtil;


class InputEditFocusListener implements View.OnFocusChangeListener {
    final InputEditFragment fragment;

    InputEditFocusListener(InputEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (fragment.emojiPanel.getVisibility() == View.VISIBLE) {
                fragment.toggleEmojiPanel();
            }
        } else {
            KeyboardUtil.hideKeyboard(fragment.getContext(), fragment.inputEdit);
        }
    }
}
