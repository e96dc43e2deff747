/*
 * Input filter for the name field: it removes emoji from inserted text and, when it does, shows an
 * error hint on the host activity.
 */
package com.sohu.qianfan.space.ui;

import android.text.InputFilter;
import android.text.Spanned;

import app.util2.EmojiUtil;

class NameInputFilter implements InputFilter {
    final SpaceUpdateNameActivity activity;

    NameInputFilter(SpaceUpdateNameActivity host) {
        activity = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Inserts shorter than two characters skip the emoji check and pass through as typed.
        if (source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
            activity.showErrorHint("标题不能包含非法字符");
            source = EmojiUtil.removeEmoji(source);
        }
        return source;
    }
}
