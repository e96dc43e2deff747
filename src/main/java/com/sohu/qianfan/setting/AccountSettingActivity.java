/*
 * Account settings screen that shows whether a phone number is bound, rates account security from
 * that, and routes to phone binding, account cancellation or the IM blacklist. bindCell holds the
 * current number. It is loaded from UserPrefs in onCreate, replaced by the bind screen's result in
 * onActivityResult, and read by the click handlers. updateSecurityState renders that number in
 * every case: empty means unbound with a low level in red, and anything else is shown masked with
 * a high level in green. bindViews must run before updateSecurityState, because the latter writes
 * to the views it finds.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.im2.view.IMBlackListActivity;
import com.sohu.qianfan.ui.activity.BindPhoneInfoActivity;
import com.sohu.qianfan.view.DrawableCenterTextView;

import app.stat.StatReporter;
import app.util.UserPrefs;
import app.util2.DebounceGuard;

import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the bind screen and matched in onActivityResult to pick up the new
     * number.
     */
    public final static int REQUEST_BIND_CELL = 2000;// 绑定手机
    /**
     * Extra key under which the Intent returned by the bind screen carries the bound number.
     */
    public final static String BIND_CELL_EXTRA_KEY = "EXTRA_BIND_CELL";
    public DrawableCenterTextView securityLevelView;
    public TextView bindCellView;
    public String bindCell;


    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_account_setting, R.string.setting_account);
        bindViews();
        initBindCell();
    }

    public final void initBindCell() {
        bindCell = UserPrefs.loadMobile();
        updateSecurityState(bindCell);
    }

    public final void bindViews() {
        securityLevelView = (DrawableCenterTextView) findViewById(R.id.tv_account_security_level);
        bindCellView = (TextView) findViewById(R.id.tv_bind_cell);
    }

    public final void updateSecurityState(String cell) {
        // Both null and empty strings take the unbound branch through TextUtils.isEmpty.
        if (TextUtils.isEmpty(cell)) {
            bindCellView.setText(R.string.unbind);
            securityLevelView.setText(getString(R.string.account_security_level, "低"));
            securityLevelView.setTextColor(Color.parseColor("#ff3b30"));
            securityLevelView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_account_dangerous, 0, 0);
        } else {
            // Only the local copy used for display is masked. The field bindCell keeps the full
            // number that is passed to the bind screen later.
            cell = UserPrefs.maskMobile(cell);
            bindCellView.setText(cell);
            securityLevelView.setText(getString(R.string.account_security_level, "高"));
            securityLevelView.setTextColor(Color.parseColor("#0cc467"));
            securityLevelView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_account_safe, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with a non-null extras bundle is handled, and resultCode is not
        // consulted. If the extra is absent, getString yields null and the screen falls back to
        // the unbound state.
        if (requestCode == REQUEST_BIND_CELL && data != null && data.getExtras() != null) {
            bindCell = data.getExtras().getString(BIND_CELL_EXTRA_KEY);
            updateSecurityState(bindCell);
        }
    }


    @Override
    public void onClick(View view) {

        // Returns early when DebounceGuard reports this view's click as falling inside the 500 ms
        // window.
        if (DebounceGuard.isDebounced(view, 500L)) {
            return;
        }

        switch (view.getId()) {
            case R.id.rl_setting_bindphone: // 绑定手机号
                // Logged-out users are sent to the login dialog instead of the bind screen.
                if (UserPrefs.isLoggedIn()) {
                    BindPhoneInfoActivity.start(baseActivity, bindCell, REQUEST_BIND_CELL);
                } else {
                    LoginActivityDialog.startLoginActivity(baseActivity);
                }
                break;

            case R.id.rl_setting_cancellation:// 注销账号
                StatReporter.report(107110, 107, null);
                // Cancellation requires a bound number. Without one, a confirm dialog offers to
                // bind first, using the same request code so the result updates this screen.
                if (TextUtils.isEmpty(bindCell)) {
                    ConfirmDialog dialog = new ConfirmDialog(this, "申请注销前请先绑定手机号", R.string.cancel, R.string.go_to_bind);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            BindPhoneInfoActivity.start(baseActivity, bindCell, REQUEST_BIND_CELL);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // With a number bound, the server-side status check decides whether the
                    // cancellation screen opens at all.
                    CancelLationActivity.checkCancellationStatus(this);
                }
                break;

            case R.id.rl_im_blacklist:// 黑名单
                IMBlackListActivity.start(this, false);
                break;
        }
    }
}
