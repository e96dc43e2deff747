/*
 * InputFilter for the nickname field that strips emoji from inserted text and shows an error when
 * it does so.
 */
package com.sohu.qianfan.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;

import app.util2.EmojiUtil;

class NicknameEmojiFilter implements InputFilter {

    NicknameEmojiFilter(final UpdateNameActivity activity) {
        this.activity = activity;
    }

    final UpdateNameActivity activity;

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        // Only inserts of two or more chars are checked, e.g. a paste or a surrogate-pair emoji,
        // so a single char passes unchanged; the returned, possibly cleaned, text is what the
        // editor inserts.
        if (source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
            activity.showError("不支持表情昵称");
            source = EmojiUtil.removeEmoji(source);
        }
        return source;
    }
}
