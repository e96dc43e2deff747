/*
 * One row of the winner barrage. Child views are bound in onFinishInflate, so setWinner works only
 * on an inflated instance, which is how GameCompleteView obtains or recycles it.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.words.bean.GameWinner;

import image.ImageLoader;
import com.sohu.qianfan.utils.NumberFormatter;
import com.sohu.qianfan.R;

/**
 * 功能：游戏结束，用户吧
 */
public class GameCompleteItemView extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameText;
    private TextView bonusText;

    public GameCompleteItemView(Context context) {
        super(context);
    }

    public GameCompleteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameCompleteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.iv_barrage_avater);
        nameText = findViewById(R.id.tv_barrage_name);
        bonusText = findViewById(R.id.tv_barrage_money);
    }

    /**
     * Every field is rebound, so a recycled item never keeps a previous winner; the avatar falls
     * back to the default header drawable when loading fails, and the bonus is formatted from its
     * string form.
     */
    public void setWinner(GameWinner winner) {

        ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header)
                .display(winner.avatar, avatarView);
        bonusText.setText(NumberFormatter.format("" + winner.bonus));
        nameText.setText(winner.nickname);
    }
}
