/*
 * Shows privacy options: a switch for receiving messages from strangers and rows that open two
 * blacklist screens. initViews binds the views and click handling, then loadData asks ImApi for
 * the current stranger-message status and sets the switch from it. Tapping the switch sends the
 * new state straight to the server, and the outcome is only toasted or logged.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.im2.view.IMBlackListActivity;

import app.net.ResponseCallback;
import app.im3.ImApi;
import app.log.qf.Logger;
import app.util.ToastUtils;
import app.util.UserPrefs;

import org.json.JSONObject;

public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PrivacySettingActivity.class.getSimpleName();

    public SwitchCompat strangerMsgSwitch;
    public View strangerMsgView;
    public View imBlacklistView;
    public View privateMsgBlacklistView;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, PrivacySettingActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_privacy_setting, "隐私");
        initViews();
        loadData();
    }

    public final void loadData() {
        loadStrangerMsgStatus();
    }

    public final void initViews() {
        strangerMsgView = findViewById(R.id.rl_receive_stranger_msg);
        // The switch is looked up inside its row, and the whole row is hidden when no user is
        // logged in.
        strangerMsgSwitch = strangerMsgView.findViewById(R.id.cb_receive_stranger_msg);
        strangerMsgSwitch.setOnClickListener(this);
        strangerMsgView.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        imBlacklistView = findViewById(R.id.rl_im_blacklist);
        privateMsgBlacklistView = findViewById(R.id.rl_private_msg_blacklist);
        imBlacklistView.setOnClickListener(this);
        privateMsgBlacklistView.setOnClickListener(this);
        // Only this blacklist row depends on login; the private-message row keeps its layout
        // default visibility.
        imBlacklistView.setVisibility(!UserPrefs.isLoggedIn() ? View.GONE : View.VISIBLE);
    }

    public final void loadStrangerMsgStatus() {

        // Guards against a call made before initViews has bound the switch.
        if (strangerMsgSwitch == null) {
            return;
        }

        ImApi.getStrangerStatus(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                // The response is parsed as JSON, so a missing or non-integer status throws out of
                // onSuccess. A status of 1 means checked; any other value leaves it unchecked.
                JSONObject json = new JSONObject(response);
                int imReceiveStrangerMsg = json.getInt("status");
                strangerMsgSwitch.setChecked(imReceiveStrangerMsg == 1);
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "get im receive stranger msg faild");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_receive_stranger_msg:
                // The click has already toggled the switch, so isChecked is the new desired state,
                // sent as "1" or "0".
                ImApi.setStrangerStatus(strangerMsgSwitch.isChecked() ? "1" : "0", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        // Only enabling shows a toast; disabling succeeds silently.
                        if (strangerMsgSwitch.isChecked()) {
                            ToastUtils.showToastDefault("开启成功");
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        Logger.error(TAG, "set im receive stranger status failed");
                    }
                });
                break;

            case R.id.rl_im_blacklist:
                // The boolean picks which list the shared IMBlackListActivity shows: false here,
                // true for the private-message row.
                IMBlackListActivity.start(this, false);
                break;

            case R.id.rl_private_msg_blacklist:
                IMBlackListActivity.start(this, true);
                break;
            default:
        }
    }
}
