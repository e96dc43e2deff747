/*
 * Shows a one-screen notice for a red packet received outside the app. The coin amount comes from
 * an OutSideRedPacketBean in the intent, and the page closes when OK is tapped. onCreate inflates
 * the views before binding the bean, because bindBean writes into coinText.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.OutSideRedPacketBean;

/**
 * 外部红包提示页面
 */
public class OutSideRedPacketTipsActivity extends BaseActivity implements View.OnClickListener{

    TextView coinText, okButton;

    OutSideRedPacketBean bean;

    public final static String EXTRA_BEAN = "key_bean";

    private void initViews() {
        setContentView(R.layout.activity_outside_red_packet);
        coinText = findViewById(R.id.coin);
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }

    private void bindBean() {
        if (getIntent() != null) {
            bean = getIntent().getParcelableExtra(EXTRA_BEAN);
        }
        // With no bean in the intent, the coin text keeps whatever the layout declares.
        if (bean != null) {
            // The coin value is made into a string by concatenation and inserted into the
            // icon_red_packet format resource.
            coinText.setText(getString(R.string.icon_red_packet, bean.getCoin()+""));
        }
    }


    public static void start(Context context, OutSideRedPacketBean bean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, OutSideRedPacketTipsActivity.class));
        // NEW_TASK lets this page start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindBean();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK only closes the page; no result is returned.
            case R.id.ok:
                finish();
                break;
            default:

        }
    }
}
