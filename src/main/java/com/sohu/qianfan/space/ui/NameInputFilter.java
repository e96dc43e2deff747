package com.sohu.qianfan.space.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.sohu.qianfan.utils.EmojiUtils;

class NameInputFilter implements InputFilter {
    final SpaceUpdateNameActivity activity;

    NameInputFilter(SpaceUpdateNameActivity host) {
        activity = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Sources shorter than two characters skip the emoji check; otherwise emoji are stripped
        // and the remaining text is inserted.
        if (source.length() >= 2 && EmojiUtils.containsEmoji(source)) {
            activity.showError("标题不能包含非法字符");
            source = EmojiUtils.stripEmoji(source);
        }
        return source;
    }
}
