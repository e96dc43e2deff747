/*
 * Shows the result of a mall purchase and offers one follow-up button. The launchers put the
 * status, product name, tab index and an optional backpack flag into the intent. onCreate runs
 * findViews, then bindResult reads those extras and sets the icon, the button text and a hint with
 * the product name colored. On success, the button either posts a TypedValue2 event on EventBus
 * (backpack launch) or opens BackPackActivity at the matching tab, then finishes. On failure it
 * only finishes.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model2.TypedValue2;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class MallBuyResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Valid values of the index extra. Any other value triggers no navigation, but the click still
     * finishes the activity.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;

    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_GOOD_NAME = "goodName";
    public static final String EXTRA_BACKPACK = "backpack";
    public static final String EXTRA_INDEX = "index";

    public ImageView iconView;
    public TextView hintView;
    public TextView actionButton;

    // 购买结果 成功/失败
    public boolean paySuccess;
    // 商品名称
    public String goodName;
    // 购买页面索引
    public int tabIndex;
    // 是否从背包进入
    public boolean fromBackpack;
    // 购买成功/失败
    public String resultText;

    /**
     * Sets the backpack flag, so a success click posts an event instead of opening a new
     * BackPackActivity.
     */
    public static void startFromBackpack(Activity activity, boolean paySuccess, String goodName, int index) {
        Intent intent = new Intent(activity, MallBuyResultActivity.class);
        intent.putExtra(EXTRA_STATUS, paySuccess);
        intent.putExtra(EXTRA_BACKPACK, true);
        intent.putExtra(EXTRA_GOOD_NAME, goodName);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, boolean paySuccess, String goodName, int index) {
        Intent intent = new Intent(activity, MallBuyResultActivity.class);
        intent.putExtra(EXTRA_STATUS, paySuccess);
        intent.putExtra(EXTRA_GOOD_NAME, goodName);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    public final void bindResult() {
        final Intent intent = getIntent();
        if (intent == null) return;
        // Missing extras default to tab 0, failure and not from the backpack.
        tabIndex = intent.getIntExtra(EXTRA_INDEX, 0);
        goodName = intent.getStringExtra(EXTRA_GOOD_NAME);
        paySuccess = intent.getBooleanExtra(EXTRA_STATUS, false);
        fromBackpack = intent.getBooleanExtra(EXTRA_BACKPACK, false);
        if (paySuccess) {
            // 支付成功
            iconView.setImageResource(R.drawable.ic_pay_success);
            actionButton.setText("查看我的背包");
            resultText = "购买" + goodName + "成功";
        } else {
            // 支付失败
            iconView.setImageResource(R.drawable.ic_pay_fail);
            actionButton.setText("重新购买");
            resultText = "购买" + goodName + "失败";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(resultText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_theme));
        // The span runs from 2 to length minus 2, so it colors only the product name between the
        // two-character prefix and suffix. Example: goodName "ABC" gives a length of 7 and a span
        // of 2..5. A null goodName is concatenated as "null", and that text is what gets colored.
        builder.setSpan(colorSpan, 2, resultText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
    }

    /**
     * Must run before bindResult, which writes into these views.
     */
    public final void findViews() {
        iconView = (ImageView) findViewById(R.id.iv_mall_buy_result_icon);
        hintView = (TextView) findViewById(R.id.tv_mall_buy_result_hint);
        actionButton = (TextView) findViewById(R.id.tv_mall_buy_result_bnt);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_mall_buy_result, "结果");
        findViews();
        bindResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mall_buy_result_bnt) {
            if (paySuccess) {
                if (fromBackpack) {
                    // Each tab index is posted as index plus 1: tab 0 sends 1, tab 1 sends 2, tab
                    // 2 sends 3.
                    switch (tabIndex) {
                        case TAB_FIRST:
                            EventBus.getDefault().post(new TypedValue2(1, null));
                            break;
                        case TAB_SECOND:
                            EventBus.getDefault().post(new TypedValue2(2, null));
                            break;
                        case TAB_THIRD:
                            EventBus.getDefault().post(new TypedValue2(3, null));
                            break;
                        default:
                            break;
                    }
                } else {
                    // Here the tab index maps directly to the BackPackActivity position.
                    switch (tabIndex) {
                        case TAB_FIRST:
                            BackPackActivity.openAtPosition(activity, 0);
                            break;
                        case TAB_SECOND:
                            BackPackActivity.openAtPosition(activity, 1);
                            break;
                        case TAB_THIRD:
                            BackPackActivity.openAtPosition(activity, 2);
                            break;
                        default:
                            break;
                    }
                }
                finish();
            } else {
                finish();
            }
        }
    }

}
