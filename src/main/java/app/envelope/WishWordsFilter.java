/*
 * Filters the wish field. It strips emoji from multi-character input and notes this in the wish
 * tip. Once the result would pass 15 characters, it measures the display width with TextWidthUtils
 * and cuts the insertion so the total stays within 30. The tip shows the width or emoji message,
 * or is hidden.
 */
package app.envelope;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.util2.EmojiUtil;
import com.sohu.qianfan.utils.TextWidthUtils;

class WishWordsFilter implements InputFilter {
    final SendEnvelopeDialog host;

    WishWordsFilter(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String resultAppearText = "";
        if (!TextUtils.isEmpty(source) && source.length() >= 2
                && EmojiUtil.containsEmoji(source)) {
            resultAppearText = "暂不支持表情输入";
            source = EmojiUtil.removeEmoji(source);
        }
        // More than 15 characters: check the display width
        if (!TextUtils.isEmpty(source)
                && dest.length() + source.length() - dend + dstart > 15) {
            // Width is measured only past 15 characters, and this branch replaces or hides any
            // emoji notice, so that notice shows only for shorter results.
            String existText = "";
            if (!TextUtils.isEmpty(dest)) {
                existText = dest.subSequence(0, dstart)
                        + dest.subSequence(dend, dest.length()).toString();
            }
            // When the new content length over 30, truncate it and show
            // the maximum length tips.
            if (TextWidthUtils.getCharWidth((CharSequence) existText)
                    + TextWidthUtils.getCharWidth(source) > 30) {
                // For example, remaining text of width 28 plus an insertion of width 4 exceeds 30,
                // so the insertion is cut to width 2.
                host.showTip(host.wishTipView, "留言最多30字符长度");
                source = TextWidthUtils
                        .truncateByWidth(source, 30
                                - TextWidthUtils.getCharWidth((CharSequence) existText));
            } else {
                host.hideTip(host.wishTipView);
            }
        } else if (!TextUtils.isEmpty(resultAppearText)) {
            host.showTip(host.wishTipView, resultAppearText);
        } else {
            host.hideTip(host.wishTipView);
        }

        return source;
    }
}
