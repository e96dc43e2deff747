/*
 * Shows a bold, centred question text with an optional image below it. The text view is built in
 * the constructor. The image view is created on the first non-empty image URL and then hidden or
 * shown again on later calls, so it is never added twice.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtil;

import image.ImageLoader;

public class IdiomQuestionLayout extends LinearLayout {

    private TextView questionView;

    private ImageView imageView;

    public IdiomQuestionLayout(Context context) {
        this(context, null);
    }

    public IdiomQuestionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdiomQuestionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        questionView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 32.5dp side margins apply to the question text only.
        params.leftMargin = params.rightMargin = DensityUtil.dip2px(context, 32.5f);
        addView(questionView, params);
        questionView.setGravity(Gravity.CENTER);
        // No extra spacing is added, and the line-height multiplier is 1.1.
        questionView.setLineSpacing(0, 1.1f);
        questionView.setTextColor(0xFF333333);
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        questionView.setTypeface(null, Typeface.BOLD);
    }

    public void setQuestion(String question, String imageUrl) {
        questionView.setText(question);
        // A null or empty URL hides an existing image. If none was ever created, there is nothing
        // to hide.
        if (TextUtils.isEmpty(imageUrl)) {
            if(imageView != null) imageView.setVisibility(GONE);
            return;
        }

        ensureImageView();
        ImageLoader.getInstance().display(imageUrl, imageView);
    }

    /**
     * The first call creates the image view 150dp tall with a 17dp top margin and appends it after
     * the question. Later calls only make it visible again after an earlier hide.
     */
    private void ensureImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            int imageHeight = DensityUtil.dip2px(getContext(), 150f);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
            params.topMargin = DensityUtil.dip2px(getContext(), 17f);
            addView(imageView, params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setVisibility(VISIBLE);
        }
    }
}
