/*
 * Shows the live-streaming settings screen for an anchor: the next scheduled show time, a privacy
 * switch, and an extra entry row shown when the network publish config enables it. onCreate binds
 * the views before loading data, because loadNextShowTime returns early while showNextTimeText is
 * still null. Turning privacy on goes through a confirmation dialog, then setPrivacyProtected
 * sends the value to the server and either keeps the switch or flips it back. The server's privacy
 * state is cached through UserPrefs, and that cached value is the fallback when the status query
 * fails.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.NextShowTimeBean;
import com.sohu.qianfan.sweep.QrScanActivity;
import com.sohu.qianfan.view.SelectShowTimePopupWindow;

import com.sohu.qianfan.utils.DateUtils;
import app.util2.QianfanApi;
import app.camera.LiveConfig;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.net.ResponseCallback;
import app.login2.LoginManager;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.TreeMap;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

public class LiveSetitingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label for the next show time; assigned in initShowNextTimeView, which must run before
     * loadNextShowTime or the load is skipped.
     */
    public TextView showNextTimeText;
    /**
     * Last known show time string, null or empty when none is set; it is also the starting value
     * handed to the time picker.
     */
    public String nextShowTime;

    /**
     * Only looked up for logged-in anchors, so it stays null otherwise; setPrivacySwitchChecked
     * guards against that.
     */
    public SwitchCompat privacySwitch;//隐私开关状态

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LiveSetitingActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_live_setting, "直播设置");
        initViews();
        loadData();
    }

    public final void loadData() {
        loadNextShowTime();
    }

    public final void initViews() {
        initShowNextTimeView();
        initPrivacySwitch();
        // The extra row keeps its layout default visibility unless tvEntrance is exactly 1.
        if (LiveConfig.getNetPublishConfig().tvEntrance == 1) {
            findViewById(R.id.rl_tv).setVisibility(View.VISIBLE);
        }
    }

    public final void initShowNextTimeView() {
        View showNextTimeView = findViewById(R.id.rl_setting_show_next_time);
        showNextTimeText = findViewById(R.id.tv_show_next_time);
        showNextTimeView.setOnClickListener(this);
        // The show-time row is only for logged-in anchors; its click listener is set either way,
        // but a GONE row cannot be clicked.
        if (UserPrefs.isLoggedIn() && UserPrefs.isAnchor()) {
            showNextTimeView.setVisibility(View.VISIBLE);
        } else {
            showNextTimeView.setVisibility(View.GONE);
        }
    }

    public final void loadNextShowTime() {

        // Guards the call order: without the label there is nowhere to show the result.
        if (showNextTimeText == null) {
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", UserPrefs.getUserId());
        // onSuccess only stores the value and the label is drawn in onFinish, using whatever
        // nextShowTime holds at that point, so the placeholder appears if nothing was ever loaded.
        QianfanApi.fetchNextShowTimeWithMap(params, new ResponseCallback<NextShowTimeBean>() {
            @Override
            public void onSuccess(@NonNull NextShowTimeBean bean) throws Exception {
                super.onSuccess(bean);
                nextShowTime = bean.getCustomSt();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                showNextShowTime(nextShowTime);
            }
        });

    }

    /**
     * Public so a new time can be pushed in from outside; it also overwrites the field so the
     * picker opens on the latest value. Null or empty shows the placeholder in the neutral color;
     * anything else is formatted by DateUtils.formatShowTime and drawn in the theme color.
     */
    public void showNextShowTime(String nextShowTime) {
        this.nextShowTime = nextShowTime;
        if (TextUtils.isEmpty(nextShowTime)) {
            showNextTimeText.setText("暂未设置");
            showNextTimeText.setTextColor(getResources().getColor(R.color.white_bg_text1));
        } else {
            showNextTimeText.setText(DateUtils.formatShowTime(this.nextShowTime));
            showNextTimeText.setTextColor(getResources().getColor(R.color.app_theme));
        }
    }

    public final void setPrivacySwitchChecked(boolean checked) {
        if (privacySwitch != null) {
            privacySwitch.setChecked(checked);
        }
    }

    public final void initPrivacySwitch() {
        if (UserPrefs.isLoggedIn() && UserPrefs.isAnchor()) {//本次登录是主播
            privacySwitch = findViewById(R.id.cb_setting_wxprivacy_protected);
            findViewById(R.id.rl_wxprivacy_protected).setVisibility(View.VISIBLE);
            // Asks the server for the current state before the listener is attached; the answer
            // arrives asynchronously and only sets the checked state.
            loadPrivacyProtected();//请求服务器并更新状态
            //开关监听
            privacySwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//开关状态改变
                    handlePrivacyToggle(privacySwitch.isChecked());
                }
            });
        } else {
            findViewById(R.id.rl_wxprivacy_protected).setVisibility(View.GONE);
        }

    }

    public final void showTimePicker() {
        // The picker is seeded with nextShowTime, which may still be null if loading has not
        // finished or no time is set.
        SelectShowTimePopupWindow window = new SelectShowTimePopupWindow(this, nextShowTime);
        window.showAtLocation((View) findViewById(R.id.rl_setting_show_next_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void loadPrivacyProtected() {
        QianfanApi.checkSecretChat(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean privacyOpend) throws Exception {
                // Mirrors the server value into UserPrefs so it can be reused when a later query
                // fails.
                setPrivacySwitchChecked(privacyOpend);
                UserPrefs.saveAnchorSecret(privacyOpend);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Falls back to the value cached by the last successful read or write.
                setPrivacySwitchChecked(UserPrefs.isAnchorSecret());
            }
        });
    }

    /**
     * Runs after the click has already flipped the switch, so checked is the state the user is
     * asking for.
     */
    public final void handlePrivacyToggle(boolean checked) {
        if (checked) {//开启隐私
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.privacy_protected_confirm, R.string.cancel, R.string.open_confirm);
            // Not cancelable, so the dialog closes only through onConfirm or onCancel, and each of
            // them settles the switch.
            confirmDialog.setCancelable(false);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    setPrivacyProtected(true);
                }

                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                    // Reverts the switch the user had already flipped on.
                    setPrivacySwitchChecked(false);
                }
            });
            confirmDialog.show();
        } else {
            // Turning privacy off needs no confirmation.
            setPrivacyProtected(false);
        }
    }

    /**
     * protectedFlag true开启隐私，false关闭隐私
     */
    public final void setPrivacyProtected(final boolean protectedFlag) {
        // Dismissed in onFinish whatever the request outcome.
        final Dialog loadingDialog = LoginManager.createLoadingDialog(this);
        QianfanApi.setSecretChat(protectedFlag ? 1 : 0, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String string) {
                setPrivacySwitchChecked(protectedFlag);
                UserPrefs.saveAnchorSecret(protectedFlag);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("网络错误,修改失败!");
                // Puts the switch back to the opposite of the request: a failed attempt to enable
                // (true) leaves it unchecked.
                setPrivacySwitchChecked(!protectedFlag);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_show_next_time:
                showTimePicker();
                break;
            // Scanning requires a login; a guest is sent to the login screen instead.
            case R.id.rl_tv:
                if (UserPrefs.isLoggedIn()) {
                    QrScanActivity.startWithCameraPermission(activity);
                } else {
                    LoginActivityDialog.startLoginActivity(activity);
                }
                break;
            default:
        }
    }
}
