/*
 * Handles payment results that arrive by intent. onCreate and onNewIntent both pass the current
 * intent to the open-pay API object, which calls back onOpenResponse with the parsed reply. That
 * method maps a PayResponse to one of three broadcasts (cancel, success or failed) and then
 * finishes the activity. For a success it first reads the pending recharge's amount, order id,
 * game id and room id from PrefsStore and reports the order through StatReporter. The NBS calls in
 * each lifecycle override only mark timing around the matching super call.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import app.runtime.AppIdHelper;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.prefs.PrefsStore;

@NBSInstrumented
public class CallbackActivity extends BaseActivity implements IOpenApiListener {

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first so
     * this is non-null.
     */
    private IOpenApi rechargePresenter;

    private ImageView payResultIcon;
    private TextView payResultText;
    private TextView rechargedHubiText;
    private Button rechargeButton;

    /**
     * NBS trace unit; it is public and nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(CallbackActivity.this.getClass().getName());
		super.onCreate(savedInstanceState);
		// The handle is keyed by the app id from AppIdHelper and has to exist before handleIntent
		// is called on it.
		rechargePresenter = OpenApiFactory.getInstance(this, AppIdHelper.getAppId());
		// handleIntent parses the launch intent and passes any result to this listener through
		// onOpenResponse.
		rechargePresenter.handleIntent(getIntent(), this);
		NBSAppInstrumentation.activityCreateEndIns();
	}

    private void initViews() {
        payResultIcon = (ImageView) findViewById(R.id.iv_tenpay_pay_result_state);
        payResultText = (TextView) findViewById(R.id.tv_tenpay_pay_result_state);
        rechargedHubiText = (TextView) findViewById(R.id.tv_tenpay_pay_result_hubi_recharged);
        rechargeButton = (Button) findViewById(R.id.bt_tenpay_recharge);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer result intent rather than the
        // original launch intent.
        setIntent(intent);
        rechargePresenter.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse event) {
        // A null event, or any reply that is not a PayResponse, is ignored and the
        // activity stays open.
        if (event != null && event instanceof PayResponse) {
            PayResponse result = (PayResponse) event;
            // -1: the user cancelled the payment
            if (result.resultCode == -1) {
                sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_CANCEL"));
                finish();
            } else if (result.isSuccess()) {
                // When isHandled is true the success sends no broadcast and does not finish, so
                // the activity stays open.
                if (!result.isHandled()) {
                    // Missing preferences fall back to 0 and empty strings, so the report still
                    // goes out; with no stored amount, for example, the money argument is "0".
                    long money = PrefsStore.get("recharge_money", Long.valueOf(0L));
                    String param = PrefsStore.get("recharge_statistics_key", "");
                    String orderId = PrefsStore.get("recharge_order_id", "");
                    String gameId = PrefsStore.get("recharge_game_id", "");
                    String roomId = PrefsStore.get("recharge_room_id", "");
                    // The order report is made before the success broadcast goes out and before
                    // the activity finishes.
                    StatReporter.reportOrder(param, String.valueOf(money), orderId,
                            StatsParams.getInstance().withParam("roomId", roomId).withParam("gameId", gameId));
                    sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS"));
                    finish();
                }
            } else {
                // Any result whose code is not -1 and that is not a success counts as a failure.
                sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED"));
                finish();
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the key press to NBS and then keeps the default key handling.
		NBSActionInstrumentation.onKeyDownAction(keyCode, CallbackActivity.this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Each lifecycle override below places its super call between an NBS begin or start call
		// and a matching end call.
		NBSAppInstrumentation.activityRestartBeginIns(CallbackActivity.this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(CallbackActivity.this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(CallbackActivity.this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		// onStop reports the stop before super.onStop and sends no end marker.
		NBSApplicationStateMonitor.getInstance().activityStopped(CallbackActivity.this.getClass().getName());
		super.onStop();
	}
}
