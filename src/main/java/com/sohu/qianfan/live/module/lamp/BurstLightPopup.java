/*
 * PopupWindow that shows two coin figures from a LightMessage: the current coins and the coins
 * still needed, each as a label with its number coloured. The constructor inflates
 * popwin_burst_light, caches both text views and routes clicks on the help text to this listener,
 * which opens a help dialog. The popup wraps its content, takes focus and closes on touches
 * outside it.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LightMessage;

/**
 * 烽火怒进度更新弹出框
 */

public class BurstLightPopup extends PopupWindow implements
        View.OnClickListener {

    private View contentView;

    private Context context;

    private TextView coinText;
    private TextView needCoinText;

    public BurstLightPopup(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popwin_burst_light, null);
        setContentView(contentView);
        coinText = (TextView) contentView
                .findViewById(R.id.tv_burst_pop_current_coin);
        needCoinText = (TextView) contentView
                .findViewById(R.id.tv_burst_pop_need_coin);
        contentView.findViewById(R.id.tv_burst_pop_help).setOnClickListener(
                this);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow relies on a non-null background for outside-touch dismissal on older Android
        // releases, so an empty drawable is set to make setOutsideTouchable take effect.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 设置弹框的数据
     */
    public void bindMessage(LightMessage message) {
        showCoin(message.coin);
        showNeedCoin(message.upgradeCoin);
    }

    /**
     * 显示当前的帆币
     */
    public void showCoin(int coin) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("当前：");
        builder.append(coin + " ");
        builder.append("帆币");
        // The span from 3 to length-2 covers the number and its trailing space, skipping the
        // three-character label and the two-character unit; e.g. coin 120 gives "当前：120 帆币" of
        // length 9, coloured range 3..7 = "120 ".
        builder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.common_yellow_color)), 3, builder.length() - 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        coinText.setText(builder);
    }

    /**
     * 显示还差的帆币
     */
    public void showNeedCoin(int needCoin) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("还差：");
        builder.append(needCoin + " ");
        builder.append("帆币");
        // Same span layout as showCoin, in the red text colour.
        builder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.common_red_text_color)), 3, builder.length() - 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        needCoinText.setText(builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_burst_pop_help:
                // A new help dialog is created on every click, so its view is built again each
                // time.
                BurstLightHelpDialog helpDialog = new BurstLightHelpDialog(context);
                helpDialog.showDialog();
                break;
            default:
                break;
        }
    }


}
