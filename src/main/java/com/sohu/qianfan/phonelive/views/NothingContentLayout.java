/*
 * Shows the shared empty-content layout, inflated into itself, with a hint taken from the view's
 * styled attribute when one is given and a default otherwise; setHintText can replace the hint
 * later.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;


/**
 * 常用空内容页面
 */
public class NothingContentLayout extends RelativeLayout {

    private String hintText;

    public NothingContentLayout(Context context) {
        this(context, null);
    }

    public NothingContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NothingContentLayout);
        // This is index 0 of the NothingContentLayout styleable; the array is recycled right
        // after, so the value must be read first.
        String hint = ta.getString(0);
        hintText = hint;
        ta.recycle();
        View.inflate(context, R.layout.layout_common_nothing,
                this);
        bindHintText();
    }

    private void bindHintText() {
        TextView tv = (TextView) findViewById(R.id.nothing_hint_text);
        // An empty or absent attribute falls back to the default hint.
        String hint = TextUtils.isEmpty(hintText) ? "没有内容喔" : hintText;
        tv.setText(hint);
    }

    public void setHintText(CharSequence text) {
        TextView tv = (TextView) findViewById(R.id.nothing_hint_text);
        // Unlike the constructor, this clears the hint on empty text instead of showing the
        // default.
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
