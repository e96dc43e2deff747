/*
 * Shows a string with a prefix and cuts it to the visible lines, ending with a postfix, when it
 * does not fit. Callers set the prefix, postfixes and line limit first, then call setPrefixedText,
 * which stores prefix plus text in fullText. On each measure pass onMeasure checks the laid-out
 * text against maxLines and the measured height. If either is exceeded, ellipsizeLayout keeps the
 * text up to the end of the last visible line, trims its tail so the postfix fits, and caches the
 * result; otherwise the full text plus the no-limit postfix is shown. getTrailingTrimLength walks
 * back by code point and never cuts inside a character style span.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description:支持定制前后缀的TextView
 */
public class PrePostFixTextView extends AppCompatTextView {
    public static final String ELLIPSIS = "...";
    public static final String DEFAULT_PREFIX = "";
    public static final String DEFAULT_NO_LIMIT_POSTFIX = "";
    /**
     * Appended after a cut; setPostfixText can replace it.
     */
    public CharSequence postfixText = ELLIPSIS;
    public CharSequence prefixText = DEFAULT_PREFIX;
    /**
     * Appended when the whole text fits, in place of postfixText.
     */
    public CharSequence noLimitPostfixText = DEFAULT_NO_LIMIT_POSTFIX;
    /**
     * Kept in step with setMaxLines; zero or less means no line limit in isLineLimitExceeded.
     */
    public int maxLines = 1;
    /**
     * 原始的全文
     */
    public String fullText = "";
    /**
     * Set in onMeasure when the width spec is EXACTLY; setText then asks for another layout pass
     * so the new text is measured again.
     */
    public boolean exactWidth;
    /**
     * Text and layout width of the last cut; onMeasure skips resetting the text while both still
     * match, so a cut view does not flip back to full text at the same width.
     */
    private String ellipsizedText;
    private int ellipsizedWidth;

    public PrePostFixTextView(Context context) {
        this(context, null);
    }

    public PrePostFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param prefixText
     * @description 设置前缀
     */
    public void setPrefixText(CharSequence prefixText) {
        // Null is ignored and the previous prefix kept; a new prefix applies only from the next
        // setPrefixedText call.
        if (prefixText == null) {
            return;
        }
        this.prefixText = prefixText;
    }

    /**
     * @param postfixText
     * @description 设置后缀
     */
    public void setPostfixText(CharSequence postfixText) {
        if (postfixText == null) {
            return;
        }
        this.postfixText = postfixText;
    }

    /**
     * @param noLimitPostfixText
     * @description 设置非省略时的后缀
     */
    public void setNoLimitPostfixText(CharSequence noLimitPostfixText) {
        if (noLimitPostfixText == null) {
            return;
        }
        this.noLimitPostfixText = noLimitPostfixText;
    }


    /**
     * 从文本末尾逐个删除字符，直到删除部分的宽度不小于 desiredWidth；
     *
     * @param desiredWidth 想要删除的宽度
     * @param trimmedText  实际将要缩短的文本
     * @return 需要删除的“尾巴”textLength
     */
    public final int getTrailingTrimLength(int desiredWidth, CharSequence trimmedText) {

        // Null or empty text has nothing to trim.
        if (TextUtils.isEmpty(trimmedText)) {
            return 0;
        }
        // Extract any relevant spans from full text
        List<Range<Integer>> relevantSpans = getSpanRanges(trimmedText);

        // Initially, optimistically, start with codePointCount of entire text
        final String trimmedTextString = trimmedText.toString();
        int trimmedTextLength = trimmedText.length();
        int cpCount = trimmedTextString.codePointCount(0, trimmedText.length());
        int measuredTextWidth = 0;

        // Each pass widens the measured tail by one code point, so surrogate pairs stay whole, and
        // stops once the tail is at least desiredWidth wide or no code point is left; a
        // desiredWidth of zero or less skips the loop and returns 0.
        while (cpCount > 0 && desiredWidth > measuredTextWidth) {
            // Figure out how many code points to try for now
            cpCount--;
            trimmedTextLength = trimmedTextString.offsetByCodePoints(0, cpCount);

            // Get span containing offset, if any
            Range<Integer> containingSpan = findRangeContaining(relevantSpans, trimmedTextLength);

            // An offset inside a span moves to the span start, so a styled run is removed whole,
            // never split.
            if (containingSpan != null) {
                // Adjust offset to not fall within span
                trimmedTextLength = containingSpan.getLower();
                cpCount = trimmedTextString.codePointCount(0, trimmedTextLength);
            }
            CharSequence needToInclude = trimmedText.subSequence(trimmedTextLength, trimmedText.length());
            measuredTextWidth = (int) Layout.getDesiredWidth(needToInclude, getPaint());
        }
        // The result counts UTF-16 chars, not code points: for "ab" plus one emoji, trimming by
        // the emoji's width stops at cpCount 2, offset 2, and returns 4 - 2 = 2.
        return trimmedText.length() - trimmedTextString.offsetByCodePoints(0, cpCount);
    }

    /**
     * @return 包含 targetValue 的区间，没有则返回 null
     */
    public final Range<Integer> findRangeContaining(List<Range<Integer>> spanRanges, int targetValue) {
        if (spanRanges == null || spanRanges.isEmpty()) {
            return null;
        }
        for (Range<Integer> range : spanRanges) {
            // Range.contains is half-open, so an offset equal to a span's end is outside it, and
            // an empty span contains nothing.
            if (range.contains(targetValue)) {
                return range;
            }
        }
        return null;
    }

    public final List<Range<Integer>> getSpanRanges(CharSequence trimmedText) {

        SpannableStringBuilder spanText = SpannableStringBuilder.valueOf(trimmedText);
        // Only CharacterStyle spans count; plain text yields the shared empty list, which must not
        // be modified.
        CharacterStyle[] spans = spanText.getSpans(0, spanText.length(), CharacterStyle.class);
        if (spans == null || spans.length == 0) {
            return Collections.EMPTY_LIST;
        }
        List<Range<Integer>> result = new ArrayList<>();
        for (CharacterStyle span : spans) {
            result.add(new Range<>(spanText.getSpanStart(span), spanText.getSpanEnd(span)));
        }
        return result;
    }

    /**
     * 截断到最后一个可见行并追加后缀
     *
     * @param layout
     */
    public final void ellipsizeLayout(Layout layout) {

        CharSequence trimmedText = fullText;
        /* The width of the view, minus horizontal padding */
        int width = layout.getWidth() - getPaddingLeft() - getPaddingRight();

        // Use the last visible line
        int visibleLineCount = getVisibleLineCount(layout);
        int lastLine = Math.max(1, visibleLineCount) - 1;
        int lastLineWidth = (int) layout.getLineWidth(lastLine);
        int lastLineEnd = layout.getLineEnd(lastLine);
        // The postfix width is truncated to int and then increased by one, so it is never counted
        // smaller than its true width.
        int totalEllipsisWidth = ((int) Layout.getDesiredWidth(postfixText, getPaint())) + 1;

        // If we don't have enough space to display the postfix, trim the end first and then append it.
        lastLineWidth += totalEllipsisWidth;
        if (lastLineWidth > width) {
            int trimLength = getTrailingTrimLength(lastLineWidth - width, trimmedText.subSequence(0, lastLineEnd));
            setText(trimmedText.subSequence(0, lastLineEnd - trimLength));
            append(postfixText);
        } else {
            // Room remains, so the text is only cut at the end of the last visible line.
            setText(trimmedText.subSequence(0, lastLineEnd));
            append(postfixText);
        }
        // Cached for the skip check in onMeasure.
        ellipsizedText = getText().toString();
        ellipsizedWidth = layout.getWidth();
    }

    /**
     * @param layout
     * @return 获取实际显示的行数
     */
    public final int getVisibleLineCount(Layout layout) {

        // Determine how many lines we can display
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Counts lines whose bottom lies within the content height: with 100 px and line bottoms
        // 40, 80 and 120 it returns 2.
        for (int visibleLineCount = 0; visibleLineCount < layout.getLineCount(); visibleLineCount++) {
            if (height < layout.getLineBottom(visibleLineCount)) {
                return visibleLineCount;
            }
        }
        return layout.getLineCount();
    }


    /**
     * @param prefixedText
     * @description 设置带前缀字符串
     */
    public void setPrefixedText(String prefixedText) {
        if (TextUtils.isEmpty(prefixedText)) {
            fullText = "";
        } else {
            // The prefix is read at this moment; later setPrefixText calls do not change fullText
            // until this runs again.
            fullText = prefixText + prefixedText;
        }
        super.setText(fullText);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Recorded before any setText below, so setText calls in this same pass already see the
        // new mode.
        exactWidth = widthMode == MeasureSpec.EXACTLY;

        Layout layout = getLayout();
        if (layout != null) {
            // Runs on every measure pass, after the superclass has built the layout; either limit
            // leads to a cut.
            if (isLineLimitExceeded(layout) || isHeightExceeded(layout)) {
                ellipsizeLayout(layout);
            } else {
                // Skipped while fullText is empty, so text set only through setText is left as it
                // is.
                // Also skipped when the text already shows the full text, or the cut made at this
                // width, so no needless setText asks for another layout.
                if (!TextUtils.isEmpty(fullText)
                        && !TextUtils.equals(getText(), TextUtils.concat(fullText, noLimitPostfixText))
                        && !(TextUtils.equals(getText(), ellipsizedText) && layout.getWidth() == ellipsizedWidth)) {
                    setText(fullText);
                    append(noLimitPostfixText);
                }
            }
        }
    }

    public final boolean isLineLimitExceeded(Layout layout) {
        boolean isLimitMaxLine = layout.getLineCount() > maxLines;
        // A non-positive maxLines disables the line check, leaving only the height check.
        return isLimitMaxLine && (maxLines > 0);
    }

    public final boolean isHeightExceeded(Layout layout) {
        // Compares the full layout height with the measured height minus vertical padding.
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only with an exact width is layout requested again, so the changed text gets measured.
        if (exactWidth) {
            requestLayout();
        }
    }

    public static final class Range<T extends Comparable<? super T>> {
        public final T lower;
        public final T upper;

        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public boolean contains(T value) {
            return value.compareTo(this.lower) >= 0 && value.compareTo(this.upper) < 0;
        }

        public T getLower() {
            return this.lower;
        }

        public T getUpper() {
            return this.upper;
        }
    }
}
