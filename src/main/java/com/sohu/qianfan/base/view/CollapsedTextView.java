/*
 * Shows a string cut to a fixed number of lines, followed by an ellipsis and a tappable label, and
 * swaps to the full text plus a collapse label on tap. setShowText stores the text and, when the
 * trimLines attribute is positive, waits for the next layout. It then estimates the cut from paint
 * widths and builds a spannable ending in the label. One ToggleSpan instance marks the label in
 * both forms, and its clicks flip between the full text and the saved truncated text.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sohu.qianfan.R;

public class CollapsedTextView extends AppCompatTextView {

    public static final String ELLIPSIS = "...";
    public static final String EXPAND_TEXT = "全文";
    public static final String COLLAPSE_TEXT = "收起";
    public static final String TAG = CollapsedTextView.class.getName();

    /**
     * Set from the trimLines attribute; only whether it is above 0 matters, because the cut always
     * uses collapsedLines.
     */
    public int lineCount;                        //显示行数
    public int collapsedLines = 2;               //收起时显示行数
    public String expandLabel = EXPAND_TEXT;     //可点击提示语
    public String collapseLabel = COLLAPSE_TEXT; //可点击提示语
    /**
     * Starts true, so the first tap on the truncated text shows the full text; each tap inverts
     * it.
     */
    public boolean expanded = true;              //全文展开
    /**
     * Holds the truncated text with its label, so collapsing restores it without measuring again.
     */
    public CharSequence displayedText;           //显示文本
    public ToggleSpan toggleSpan = new ToggleSpan();
    public String fullText;                      //全部文本
    public int clickableColor;                   //可点击文本颜色

    public CollapsedTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Without attributes, lineCount stays 0, so setShowText sets the text directly, and
     * clickableColor stays 0.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapsedTextView);
            lineCount = typedArray.getInt(R.styleable.CollapsedTextView_trimLines, 0);
            expandLabel = typedArray.getString(R.styleable.CollapsedTextView_expandedText);
            if (TextUtils.isEmpty(expandLabel)) {
                expandLabel = EXPAND_TEXT;
            }
            collapseLabel = typedArray.getString(R.styleable.CollapsedTextView_collapsedText);
            if (TextUtils.isEmpty(collapseLabel)) {
                collapseLabel = COLLAPSE_TEXT;
            }
            clickableColor = typedArray.getColor(R.styleable.CollapsedTextView_clickableTextColor,
                    ContextCompat.getColor(context, android.R.color.holo_red_light));
            typedArray.recycle();
        }
    }

    public void setShowText(final String text) {
        fullText = text;
        expanded = true;
        if (lineCount > 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextPaint paint = getPaint();
                    float textWidth = paint.measureText(text);
                    int width = getWidth() - getPaddingRight() - getPaddingLeft();
                    // The line count is the ceiling of text width over usable width: 500 px of
                    // text in 200 px gives 2 with a remainder, so 3 lines.
                    int lines = (int) (textWidth / width);
                    if (textWidth % width != 0) {
                        lines++;
                    }
                    if (lines > collapsedLines) {
                        // Each line starts from a guess of avg characters, then steps one
                        // character at a time until the measured width just fits, with the
                        // ellipsis and label width reserved on the last line; last ends as the
                        // index where the next line would start.
                        int avg = text.length() / lines;
                        int len = 0;
                        int subExtra = (int) paint.measureText(ELLIPSIS + expandLabel);
                        int last = 0;
                        for (int i = 1; i <= collapsedLines; i++) {
                            int extra = i == collapsedLines ? subExtra : 0;
                            int next = last + avg;
                            if (next > text.length())
                                next = text.length();
                            float n = paint.measureText(text, last, next);
                            if (n > width - extra) { //>
                                do {
                                    next--;
                                } while (paint.measureText(text, last, next) > width - extra);
                                last = next;
                            } else { //<
                                do {
                                    next++;
                                } while (paint.measureText(text, last, next) < width - extra);
                                last = next - 1;
                            }
                        }
                        len = last;

                        // Keeps the text up to the last fitted character, then appends the
                        // ellipsis and the expand label; the span covers only the label.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text, 0, len).append(ELLIPSIS).append(expandLabel);
                        displayedText = attachToggleSpan(ssb, expandLabel);
                        setText(displayedText);
                        // LinkMovementMethod is what lets the ClickableSpan receive taps.
                        setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        setText(text);
                    }

                }
            });
            setText("");
        } else {
            setText(text);
        }
    }

    public final CharSequence attachToggleSpan(SpannableStringBuilder ssb, CharSequence toggleLabel) {
        // Spans the final toggleLabel.length characters, which are the label just appended; the
        // same span object is moved onto each new builder.
        ssb.setSpan(toggleSpan, ssb.length() - toggleLabel.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public TextPaint getPaint() {
        return super.getPaint();
    }

    public class ToggleSpan extends ClickableSpan {

        public ToggleSpan() {
        }

        @Override
        public void onClick(View widget) {
            if (expanded) {
                // The full text gets the collapse label appended directly, with no ellipsis.
                SpannableStringBuilder ssb = new SpannableStringBuilder(fullText).append(collapseLabel);
                setText(attachToggleSpan(ssb, collapseLabel));
            } else {
                setText(displayedText);
            }
            expanded = !expanded;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(clickableColor);
        }
    }
}
