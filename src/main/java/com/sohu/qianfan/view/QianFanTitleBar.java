/*
 * A reusable title bar that fills itself from a fixed layout when it is constructed, then looks up
 * the back icon, title text and right icon once inflation finishes. The setters only reconfigure
 * those three children, so they work only after onFinishInflate has run, which happens when the
 * bar is itself inflated from XML.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class QianFanTitleBar extends RelativeLayout {
    private ImageView backIcon;
    private TextView titleText;
    private ImageView rightIcon;

    public QianFanTitleBar(Context context) {
        this(context, null);
    }

    public QianFanTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QianFanTitleBar(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout's views directly as children of this
        // RelativeLayout, so the findViewById lookups below search them.
        View.inflate(getContext(), R.layout.layout_qianfan_title_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backIcon = (ImageView) findViewById(R.id.iv_title_tb_back);
        titleText = (TextView) findViewById(R.id.tv_title_tb_name);
        rightIcon = (ImageView) findViewById(R.id.iv_title_tb_right);
    }

    public void setRightIcon(int idRes, OnClickListener clickListener) {
        rightIcon.setImageResource(idRes);
        // The right icon is made visible only here, so it shows only once an image and click
        // action have been given.
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setOnClickListener(clickListener);
    }

    public void setTitleName(String name) {
        titleText.setText(name);
    }

    public void setBackClickListener(OnClickListener clickListener) {
        backIcon.setOnClickListener(clickListener);
    }
}
