/*
 * Receives WeChat Pay results and turns them into in-app broadcasts. The SDK handle created in
 * onCreate, and used again in onNewIntent, dispatches each intent to onResp. onResp maps a pay
 * response to one of three package-local actions (cancel, success, failure) and finishes;
 * responses of any other type just finish. On success it also reports the order using recharge
 * details read from PrefsStore.
 */
package com.sohu.qianfan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.PrefsStore;

import app.stat.StatReporter;
import app.runtime.StatsParams;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    public IWXAPI api;
    public ImageView stateIcon;
    public TextView stateText;
    public TextView hubiText;
    public Button rechargeButton;

    public final void initViews() {
        stateIcon = findViewById(R.id.iv_wechat_pay_result_state);
        stateText = findViewById(R.id.tv_wechat_pay_result_state);
        hubiText = findViewById(R.id.tv_wechat_pay_result_hubi_recharged);
        rechargeButton = findViewById(R.id.bt_wechat_recharge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, since this activity can be
        // reused for a later payment callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            // Cancellation is split out so listeners can tell it apart from real failures; every
            // code other than cancel and OK lands in the failure branch.
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Intent rechargeCancelIntent = new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_CANCEL");
                rechargeCancelIntent.setPackage(getPackageName());
                sendBroadcast(rechargeCancelIntent);
                this.finish();
            } else if (errCode == BaseResp.ErrCode.ERR_OK) {
                // Absent keys fall back to 0 and empty strings, so a report still goes out with
                // blank fields.
                long price = (long) PrefsStore.get("recharge_money", (long) 0);
                String mStatisticsKey = PrefsStore.get("recharge_statistics_key", "");
                String orderId = PrefsStore.get("recharge_order_id", "");
                String roomId = PrefsStore.get("recharge_room_id", "");

                Intent rechargeSuccessIntent = new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS");
                rechargeSuccessIntent.setPackage(getPackageName());
                sendBroadcast(rechargeSuccessIntent);
                // finish only schedules the activity's teardown, so the order report below still
                // runs.
                this.finish();

                StatReporter.reportOrder(mStatisticsKey, String.valueOf(price), orderId, StatsParams.getInstance().withParam("roomId", roomId));
            } else {
                Intent rechargeFailedIntent = new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED");
                rechargeFailedIntent.setPackage(getPackageName());
                sendBroadcast(rechargeFailedIntent);
                this.finish();
            }
        } else {
            this.finish();
        }
    }

}
