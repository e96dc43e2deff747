/*
 * Shows the outcome of a recharge, passed in as a boolean extra. On success it reads the amount,
 * statistics key, order id and room id from PrefsStore rather than from the intent, shows the
 * amount and reports the order on a fresh creation. When the RechargeSwitch preference marks a
 * recharge activity as running, it also shows a button that opens the activity link with the
 * intent's order id. On failure the same button offers to recharge again and only closes the page.
 * initViews must run before showResult, because showResult writes into those views.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.RechargeSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.preference.QFPreference;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.prefs.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class PayResultActivity extends BaseActivity {

    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_ORDER_ID = "orderId";

    private ImageView statusImage;
    private TextView statusText;
    private TextView hubiText;
    private Button againButton;
    /**
     * True when the page is restored from saved state. This skips the order report, so a rotation
     * or a restore does not count the recharge twice.
     */
    private boolean recreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_pay_result, R.string.cancel);
        recreated = savedInstanceState != null;
        initViews();
        showResult();
        onResultShown();
    }

    private void initViews() {
        statusImage = findViewById(R.id.iv_pay_result_state);
        statusText = findViewById(R.id.tv_pay_result_state);
        hubiText = findViewById(R.id.tv_pay_result_hubi_recharged);
        againButton = findViewById(R.id.bt_pay_result_again);
    }


    private void showResult() {
        final Intent intent = getIntent();
        // A missing extra counts as a failure.
        boolean status = intent.getBooleanExtra(EXTRA_STATUS, false);
        // The line with the recharged amount exists only on success.
        hubiText.setVisibility(status ? View.VISIBLE : View.GONE);
        if (status) {
            statusImage.setImageResource(R.drawable.ic_pay_success);
            statusText.setText(R.string.recharge_success);

            // The defaults are 0 and empty strings, so a missing record still shows, and reports,
            // an amount of 0.
            long fanbiRecharged = PrefsStore.get("recharge_money", 0L);//充值的金额
            String statisticsKey = PrefsStore.get("recharge_statistics_key", "");
            String orderId = PrefsStore.get("recharge_order_id", "");
            String roomId = PrefsStore.get("recharge_room_id", "");
            hubiText.setText(String.format(getString(R.string.charge_fanbi_success), fanbiRecharged));
            if (!recreated) {
                StatReporter.reportOrder(statisticsKey, String.valueOf(fanbiRecharged), orderId, StatsParams.getInstance().withParam("roomId", roomId));//充值打点
            }

            // On success with no running activity, the button keeps the visibility set in the
            // layout.
            if (QFPreference.get(RechargeSwitch.class).isRechargeActivity()) {
                final String activityText = QFPreference.get(RechargeSwitch.class).getRechargeCopy();
                //这次活动副标题
                againButton.setVisibility(View.VISIBLE);
                againButton.setText(activityText);
                againButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read when the button is tapped, not when the page is built,
                        // so it reflects the preference at that moment.
                        String url = QFPreference.get(RechargeSwitch.class).getRechargeLink();
                        Map<String, String> paramsMap = new HashMap<>();
                        // This order id comes from the intent extra, while the report above uses
                        // the one stored in preferences.
                        paramsMap.put(EXTRA_ORDER_ID, intent.getStringExtra(EXTRA_ORDER_ID));//订单号
                        QFWebViewConfig config = new QFWebViewConfig();
                        config.params = paramsMap;
                        QFWebViewActivity.openUrlWithConfig(activity, url, config);
                        finish();
                    }
                });
            }
        } else {
            statusImage.setImageResource(R.drawable.ic_pay_fail);
            statusText.setText(R.string.recharge_fail);
            againButton.setVisibility(View.VISIBLE);
            againButton.setText(R.string.recharge_again);
            againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void onResultShown() {
    }

    /**
     * A status of true means success; orderId is used only for the activity link.
     */
    public static void start(Context context, String orderId, boolean status) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_STATUS, status);
        context.startActivity(intent);
    }
}
