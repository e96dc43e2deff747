/*
 * Shows text cut to a set number of lines beside a tappable hint, and animates the text between
 * that cut height and its full height. Styled attributes supply the text color and size, the two
 * hint labels and the line limit. setText registers a one-shot pre-draw check that counts the
 * laid-out lines and records the full height. Only when the text exceeds the limit does the check
 * add the hint and make the whole layout the toggle. The expanded flag starts true, and while it
 * is true the text is held at the cut height.
 */
package com.sohu.qianfan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.util.ImageUtils;


public class MoreTextView extends LinearLayout {
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_HINT = "";

    public TextView textView;
    public TextView hintView;
    public int collapsedLines; // text lines when collapsed
    public int textColor;
    public int hintTextSize;
    public String expandedText;
    public String collapsedText;

    public int fullHeight;
    /**
     * True means the text is cut and the hint offers to open it. The toggle animation flips the
     * flag when it ends.
     */
    public boolean expanded = true;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        textView = new TextView(context);

        setOrientation(LinearLayout.HORIZONTAL);
        // Attributes are read by index, so 0 to 4 follow the order of the MoreTextView styleable:
        // collapsed label, expanded label, color, size and line limit. The default hint size of 14
        // is in pixels, and a line limit of 0 means the text is never cut.
        TypedArray ab = context.obtainStyledAttributes(attrs, R.styleable.MoreTextView);
        textColor = ab.getColor(2, Color.GRAY);
        hintTextSize = ab.getDimensionPixelSize(3, 14);
        expandedText = ab.getString(1);
        if (TextUtils.isEmpty(expandedText)) {
            expandedText = EMPTY_HINT;
        }
        collapsedText = ab.getString(0);
        if (TextUtils.isEmpty(collapsedText)) {
            collapsedText = EMPTY_HINT;
        }
        collapsedLines = ab.getInt(4, 0);
        ab.recycle();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        textView.setTextColor(textColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(textView, params);
    }

    public OnClickListener toggleListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The clicked view stays disabled until the animation ends, so repeated taps cannot
            // start overlapping animations from a height that is still changing.
            v.setEnabled(false);
            final int startHeight = textView.getHeight();
            // The target is fullHeight when the text is cut, and the cut height otherwise. For
            // example, a limit of 3, a line height of 40 px and 7 lines give fullHeight 280 and a
            // cut height of 120. Starting from 120 the delta is 160, so halfway through the height
            // is 200.
            final int deltaHeight = (expanded ? fullHeight : collapsedLines * textView.getLineHeight()) - startHeight;
            Animation animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    int height = (int) (startHeight + deltaHeight * interpolatedTime);
                    textView.setHeight(height);
                }
            };
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setEnabled(true);
                    expanded = !expanded;
                    hintView.setText(expanded ? expandedText : collapsedText);
                    ImageUtils.setCompoundDrawableIds(hintView,expanded?R.drawable.ic_text_expand:R.drawable.ic_text_collapse,null,null,null);
                }
            });
            textView.startAnimation(animation);
        }
    };

    /**
     * The listener is registered before the text is set, so the next pre-draw sees the line count
     * of the new text.
     */
    public void setText(CharSequence text) {
        observeLineCount();
        textView.setText(text);
    }

    public final void observeLineCount() {
        final ViewTreeObserver vto = textView.getViewTreeObserver();

        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so each setText gets exactly one check; the
                // text re-set further down registers a new one.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = textView.getLineCount();
                // Counts only line heights, without the text view's padding.
                fullHeight = textView.getLineHeight() * lineCount; 
                

                // Returning true lets the draw go on. Nothing is cut and no hint is added if the
                // text already fits; a text that fits after a cut one gets its own height back,
                // without the hint and the toggle.
                if (collapsedLines <= 0 || collapsedLines >= lineCount) {
                    if (hintView != null) {
                        // setHeight fixed both the minimum and maximum height, so both are reset
                        // to let the text size itself again.
                        textView.setMinHeight(0);
                        textView.setMaxHeight(Integer.MAX_VALUE);
                        removeView(hintView);
                        hintView = null;
                        setOnClickListener(null);
                        expanded = true;
                    }
                    return true;
                }
                if (expanded) {
                    // New text stays cut while the flag is true. Text the user has opened keeps
                    // the height the animation last set.
                    textView.setHeight(collapsedLines * textView.getLineHeight());
                }

                // Done once while no hint shows. Adding the hint narrows the text, so the text is
                // set again to re-count lines at the new width, and this draw is skipped.
                if (hintView == null) {
                    hintView = new TextView(getContext());
                    // With no label text, size 0 leaves only the compound icon visible.
                    hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.isEmpty(expandedText) ? 0 : hintTextSize);
                    hintView.setTextColor(Color.BLUE);
                    hintView.setText(expandedText);
                    ImageUtils.setCompoundDrawableIds(hintView, R.drawable.ic_text_expand, null, null, null);

                    LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    setOnClickListener(toggleListener);
                    addView(hintView, params);
                    
                    CharSequence text = textView.getText();
                    setText(text);
                    return false;
                }
                return true;
            }
        });
    }
}
