/*
 * Empty-state view that inflates layout_common_nothing into itself, stacks it vertically and
 * centred, and shows a hint. The hint comes from the first attribute of the NothingContentLayout
 * styleable, or a default message when none is given.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.sohu.qianfan.R;

public class NothingContentLayout extends LinearLayout {

    public String hintText;

    public NothingContentLayout(Context context) {
        this(context, null);
    }

    public NothingContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the first attribute declared in the NothingContentLayout styleable; the array
        // must be recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NothingContentLayout);
        hintText = a.getString(0);
        a.recycle();

        inflate(context, R.layout.layout_common_nothing, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        refreshHintText();
    }

    public final void refreshHintText() {
        TextView textView = findViewById(R.id.nothing_hint_text);
        // An empty or missing XML hint falls back to the built-in "没有内容喔" message.
        textView.setText(TextUtils.isEmpty(hintText) ? "没有内容喔" : hintText);
    }

    /**
     * Unlike refreshHintText, empty input shows blank text instead of the default, and the
     * hintText field keeps its value.
     */
    public void setHintText(CharSequence text) {
        ((TextView) findViewById(R.id.nothing_hint_text)).setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
