/*
 * Shows one winner as avatar, nickname and bonus with a 元 suffix; the child views are looked up in
 * onFinishInflate, so the view must come from a layout that holds those ids before bind is called.
 */
package com.sohu.qianfansdk.cashout.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.cashout.bean.ExamWinner;

import image.ImageLoader;

import res.R;

import com.sohu.qianfan.utils.NumberFormatter;

public class MillionBarrageItemView extends LinearLayout {

    private TextView nameView;
    private TextView moneyView;
    private ImageView avatarView;

    public MillionBarrageItemView(Context context) {
        this(context , null);
    }

    public MillionBarrageItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public MillionBarrageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = findViewById(R.id.iv_million_barrage_avater);
        nameView = findViewById(R.id.tv_million_barrage_name);
        moneyView = findViewById(R.id.tv_million_barrage_money);
    }

    public void bind(ExamWinner examWinner){
        // examWinner must not be null; the bonus goes through NumberFormatter and gets the 元
        // suffix.
        ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(examWinner.avatar , avatarView);
        moneyView.setText(NumberFormatter.format(examWinner.bonus) + "元");
        nameView.setText(examWinner.nickname);
    }

}
