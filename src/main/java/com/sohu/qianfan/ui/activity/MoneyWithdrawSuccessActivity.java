/*
 * Confirms a submitted withdrawal by showing the amount passed in the launch Intent, and lets the
 * user open WeChat or close the page. The default left toolbar button is hidden and replaced by a
 * "关闭" text view whose id routes its click to finish().
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.util.ToastUtils;

import app.util2.MoneyFormatter;
import app.util2.WeChatLauncher;

import androidx.core.content.ContextCompat;

/**
 * 提现申请成功页
 */
public class MoneyWithdrawSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Int extra holding the amount; start writes it and showMoney reads it.
     */
    public static final String KEY_MONEY = "key_money";
    public TextView moneyText;
    public Button goToWeixinButton;

    public static void start(Context context, int money) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, MoneyWithdrawSuccessActivity.class));
        intent.putExtra(KEY_MONEY, money);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showMoney();
    }

    @Override
    public void initLeftButton(ImageView iv) {
        // Hides the default left button, so the added text view is the only way out from the
        // toolbar.
        if (iv != null) {
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The text view is inserted at index 0, so it sits first in the toolbar. It is given the
        // tv_left_toolbar id so onClick can match it.
        TextView tv = new TextView(this);
        tv.setId(R.id.tv_left_toolbar);
        toolbar.addView(tv, 0, new Toolbar.LayoutParams(Gravity.START | Gravity.CENTER_VERTICAL));
        setToolbarLeftView(tv);
    }

    public void setToolbarLeftView(TextView tv) {
        if (tv != null) {
            tv.setText("关闭");
            tv.setTextColor(ContextCompat.getColor(this, R.color.common_666666));
            tv.setTextSize(15);
            tv.setOnClickListener(this);
        }
    }


    public final void showMoney() {
        if (getIntent() != null) {
            // Falls back to 0 when the extra is missing, so 0 is formatted and shown.
            int money = getIntent().getIntExtra(KEY_MONEY, 0);
            moneyText.setText(MoneyFormatter.formatPrice(money));
        }
    }

    public final void initViews() {
        setContentViewWithTitle(R.layout.activity_money_withdraw_success, "提现申请成功");
        moneyText = findViewById(R.id.money);
        goToWeixinButton = findViewById(R.id.go_to_weixin_view);
        goToWeixinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_weixin_view:
                // launchWeChat returning false leads to the not-installed toast; the page stays
                // open.
                if (!WeChatLauncher.launchWeChat(this)) {
                    ToastUtils.showToastRes(R.string.have_no_install_wechat);
                }
                break;
            case R.id.tv_left_toolbar:
                finish();
                break;
        }
    }
}
