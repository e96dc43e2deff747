/*
 * Watches the feedback field. It warns when inserted text of two or more chars holds emoji,
 * updates the remaining-character counter against a 50 limit, and toggles the submit button.
 */
package com.sohu.qianfan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.sohu.qianfan.R;
import app.util2.EmojiUtil;
import com.sohu.qianfan.utils.ToastUtils;

class FeedBackTextWatcher implements TextWatcher {
    CharSequence lastText;
    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Keeps the sequence passed before the change for afterTextChanged.
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = s.length();
        // Inserts of one char are not checked; emoji outside the basic plane take two UTF-16
        // chars.
        if (count >= 2) {
            CharSequence emojiTest = s.subSequence(start, start + count);
            if (EmojiUtil.containsEmoji(emojiTest)) {
                ToastUtils.showShort(activity, "反馈暂不支持表情输入");
            }
        }
        // Example: 12 chars gives 38 left; past 50 chars the counter keeps its last value.
        if (50 - len >= 0) {
            activity.countText.setText(activity.getString(R.string.limit_input_count, 50 - len));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (lastText.length() > 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
