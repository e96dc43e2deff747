/*
 * One barrage item that shows a user's avatar, nickname and formatted bonus. Its child views are
 * found only once inflation finishes, so bindUser works on instances inflated from a layout, as
 * IdiomBarrageView does, not on ones built from the constructors alone.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.idiom.bean.IdiomAnnounceRs;

import image.ImageLoader;

import com.sohu.qianfan.R;

import com.sohu.qianfan.utils.NumberFormatter;

public class IdiomBarrageItemView extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView moneyView;

    public IdiomBarrageItemView(Context context) {
        this(context, null);
    }

    public IdiomBarrageItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdiomBarrageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child lookups happen here. A view created in code without inflation keeps null fields,
     * and bindUser would then throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(R.id.iv_barrage_avater);
        nameView = (TextView) findViewById(R.id.tv_barrage_name);
        moneyView = (TextView) findViewById(R.id.tv_barrage_money);
    }

    public void bindUser(IdiomAnnounceRs.User user) {
        ImageLoader.getInstance()
                .errorImage(R.drawable.qfsdk_varietyshow_ic_error_default_header)
                .display(user.avatar, avatarView);
        // The numeric bonus is turned into a string by concatenation before NumberFormatter
        // formats it.
        moneyView.setText(NumberFormatter.format("" + user.bonus));
        nameView.setText(user.nickname);
    }
}
