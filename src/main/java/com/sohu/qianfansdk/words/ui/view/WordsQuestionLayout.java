/*
 * Vertical block showing a question's title with an optional image below it. The title view is
 * built in the constructor chain, while the image view is added the first time an image URL
 * arrives while attached, and afterwards only shown or hidden.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtil;

import image.ImageLoader;

public class WordsQuestionLayout extends LinearLayout {

    private TextView titleView;

    public WordsQuestionLayout(Context context) {
        this(context, null);
    }

    public WordsQuestionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the title is always the first child.
     */
    public WordsQuestionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        int minHeight = DensityUtil.dpToPx(context, 50);
        titleView.setMinHeight(minHeight);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setLineSpacing(0, 1.1f);
        titleView.setTextColor(0xFF2D3780);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(null, Typeface.BOLD);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, params);
    }

    public void setQuestion(String title, String imageUrl) {
        titleView.setText(title);
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
        } else {
            // The image is loaded only while attached to a window; otherwise the URL is ignored
            // and any existing image view keeps its previous visibility and picture.
            if (ViewCompat.isAttachedToWindow(this)) {
                showImageView();
                ImageLoader.getInstance().load(imageUrl, imageView);
            }
        }
    }

    private ImageView imageView;

    /**
     * Added after the title, the image sits beneath it at a fixed 98dp height and is scaled to
     * fit.
     */
    private void showImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            int height = DensityUtil.dpToPx(getContext(), 98);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            addView(imageView, layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setVisibility(VISIBLE);
        }
    }
}
