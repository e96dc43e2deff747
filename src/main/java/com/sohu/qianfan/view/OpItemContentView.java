/*
 * Inflates a title and content row into itself and fills both from styled attributes. Setters
 * change the texts later.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;


public class OpItemContentView extends RelativeLayout {

    public TextView titleView;
    public TextView contentView;

    public OpItemContentView(Context context) {
        this(context, null);
    }

    public OpItemContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ab = context.obtainStyledAttributes(attrs, R.styleable.OpItemContentView);
        // Index 1 is the title and index 0 the content, following the order of the
        // OpItemContentView styleable.
        String title = ab.getString(1);
        String content = ab.getString(0);
        ab.recycle();

        LayoutInflater.from(context).inflate(R.layout.item_operate_user_extend, this);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        contentView = (TextView) findViewById(R.id.tv_item_content);
        // Only non-empty attribute values replace the texts the inflated layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        
    }

    public void setContent(CharSequence content) {
        // The views come from findViewById and are null if the inflated layout lacks those ids, in
        // which case the setters do nothing.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
