package com.sohu.qianfan.im.ui.gift;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

/**
 * Keeps the gift count input to at most 7 characters: an insertion that would pass the limit is
 * cut to what still fits.
 */
class CountInputFilter implements InputFilter {

    private static final int MAX_LENGTH = 7;

    final View panel;

    CountInputFilter(View panel) {
        this.panel = panel;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = source;
        if (!TextUtils.isEmpty(source) && dest.length() - (dend - dstart) + source.length() > MAX_LENGTH) {
            int keep = MAX_LENGTH - dest.length() + dend - dstart;
            result = source.subSequence(0, keep <= 0 ? 0 : keep);
        }
        return result;
    }
}
