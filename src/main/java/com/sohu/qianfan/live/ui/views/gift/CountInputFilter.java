/*
 * Caps the gift count input at 7 characters by trimming whatever typed or pasted text would push
 * the field past that length.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

class CountInputFilter implements InputFilter {
    final GiftCountInputDialog dialog;

    CountInputFilter(GiftCountInputDialog giftcountinputdialog) {
        dialog = giftcountinputdialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = source;
        int len = 7;
        // 替换后的总长度超过上限时，截断输入内容
        if (!TextUtils.isEmpty(source) && ((dest.length() + source.length()) - dend) + dstart > len) {
            // Keeps only as many leading characters as still fit. Example: dest "123456" with the
            // cursor at the end (dstart = dend = 6) and source "78" gives 8 > 7, so keep = 7 - 6 +
            // 0 = 1 and only "7" goes in.
            int keep = len - dest.length() + dend - dstart;
            result = source.subSequence(0, keep <= 0 ? 0 : keep);
        }
        return result;
    }
}
