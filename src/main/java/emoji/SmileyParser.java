/*
 * Replaces bracketed tokens such as "[smile]" in a SpannableStringBuilder with image spans. Each
 * match is looked up first in the fan-gif table and then in the plain smiley table. Fan-gif
 * drawables are cached by resource id in the caller's SparseArray and collected once each in the
 * caller's Vector. Plain smileys get a new span on every match with no caching. containsEmoji
 * answers only for the table it is given.
 */
package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.sohu.qianfan.im.smily.SmileyTable;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.qf.Logger;

public class SmileyParser {

    /**
     * The lazy quantifier splits "[a][b]" into two tokens. Each matched group includes its
     * brackets.
     */
    public static String emojiRegex = "\\[(.*?)\\]";

    public static void applySpans(Context context, SpannableStringBuilder text, Pattern p, int start,
                                  SparseArray<Drawable> drawableCache, Vector<Drawable> emojiList) throws Exception {
        Matcher matcher = p.matcher(text);
        SmileyTable smilies = SmileyTable.forFanGifs(context);

        while (matcher.find()) {
            String emoticon = matcher.group();

            // Matches that begin before start are skipped. applyAll passes 0, so every match is
            // considered.
            if (matcher.start() < start) {
                continue;
            }

            int resId = smilies.getResourceId(emoticon);
            if (resId > 0) {
                Drawable drawable = null;
                // try to find cached drawable
                if (drawableCache.indexOfKey(resId) > -1) {
                    drawable = drawableCache.get(resId);
                }

                final DynamicDrawableSpan span;

                if (drawable == null) {
                    // On first sight of a resource id the span is created and its drawable is
                    // cached for later matches.
                    span = com.sohu.qianfan.im.smily.SmileyParser.createSmileySpan(context, resId);
                    drawable = span.getDrawable();
                    if (drawable != null) {
                        drawableCache.put(resId, drawable);
                    }

                } else {
                    // Later matches reuse the cached drawable in a plain ImageSpan.
                    span = new ImageSpan(drawable);
                }

                int spanStart = matcher.start();
                // The span covers exactly the bracketed token, brackets included.
                int spanEnd = spanStart + emoticon.length();
                text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each drawable appears only once in the list, however many times its token
                // occurs.
                if (!emojiList.contains(drawable)) {
                    emojiList.add(drawable);
                }
            } else {//表情库
                resId = SmileyTable.forSmileys(context).getResourceId(emoticon);
                if (resId > 0) {
                    final DynamicDrawableSpan span;
                    span = com.sohu.qianfan.im.smily.SmileyParser.createSmileySpan(context, resId);
                    int spanStart = matcher.start();
                    int spanEnd = spanStart + emoticon.length();
                    text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }


    /**
     * Spans are applied to sb, so the caller must already have put the text there. The pattern is
     * compiled on every call, and any error is logged instead of thrown.
     */
    public static void applyAll(Context context, String rawText, SparseArray<Drawable> mDrawableCache, Vector<Drawable> emojiList, SpannableStringBuilder sb) {
        Pattern p = Pattern.compile(emojiRegex, Pattern.CASE_INSENSITIVE);
        try {
            applySpans(context, sb, p, 0, mDrawableCache, emojiList);
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * 查找字符串中是否包含表情
     */
    public static boolean containsEmoji(CharSequence rawText, SmileyTable smilies) {
        // Returns true at the first token that has a resource in the given table.
        Matcher m = Pattern.compile(emojiRegex, Pattern.CASE_INSENSITIVE).matcher(rawText);
        while (m.find()) {
            String s = m.group();
            int resId = smilies.getResourceId(s);
            if (resId > 0) {
                return true;
            }
        }
        return false;
    }
}
