/*
 * General settings screen made of switches bound to stored flags, a cache size row, and an IM
 * message reminder whose state lives on the server. initViews sets each local switch from its
 * stored value before attaching a listener that writes changes back. initData then asks ImApi for
 * the reminder status and checks that switch when the status is 1. The reminder switch uses a
 * click listener and sends its new state through ImApi.setPushStatus instead of storing it
 * locally. initViews must run before loadImPushStatus, which returns early while imRemindSwitch is
 * null.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.camera.LiveConfig;
import app.im3.ImApi;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import app.util.AppSettings;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.UserPrefs;
import app.util2.CacheUtils;

import app.net.ResponseCallback;

import com.sohu.qianfan.push.PushUtils;

import org.json.JSONObject;

public class CommonSetitingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CommonSetitingActivity.class.getSimpleName();
    public TextView cacheSizeView;
    public SwitchCompat mobileNetworkSwitch;
    public SwitchCompat imRemindSwitch;
    public SwitchCompat httpDnsSwitch;
    public View itemFocusAnchor;
    public View imRemindItem;


    public static void launch(Activity context) {
        Intent intent = new Intent(context, CommonSetitingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_common_setting, "通用");
        initViews();
        initData();
    }

    public final void initData() {
        loadImPushStatus();
    }

    public final void loadImPushStatus() {
        if (imRemindSwitch == null) return;
        // 获取私信提醒状态
        ImApi.getPushStatus(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String body) throws Exception {
                // The body is parsed as JSON with an int status field. Any value other than 1
                // leaves the switch off, and a missing field or malformed body makes JSONObject
                // throw inside onSuccess.
                JSONObject json = new JSONObject(body);
                int status = json.getInt("status");
                imRemindSwitch.setChecked(status == 1);
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "get im push msg faild");
            }
        });
    }

    /**
     * init base view
     */
    public final void initViews() {
        itemFocusAnchor = findViewById(R.id.rl_notify_focus_anchor);
        // The stored value is applied before the listener is attached, so the initial setChecked
        // does not save the value or refresh the push alias.
        SwitchCompat focusAnchorSwitch = (SwitchCompat) itemFocusAnchor.findViewById(R.id.cb_setting_push_focus);
        focusAnchorSwitch.setChecked(AppSettings.isFocusAnchorNotify());
        focusAnchorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSettings.setFocusAnchorNotify(isChecked);
                PushUtils.refreshAlias();
                if (isChecked) {
                    ToastUtils.showToastDefault("开启成功");
                }
            }
        });
        // The listener is attached either way. Logged-out users simply do not see the row.
        itemFocusAnchor.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);

        //私信提示
        imRemindItem = findViewById(R.id.rl_im_message_remind);
        imRemindSwitch = (SwitchCompat) imRemindItem.findViewById(R.id.switch_im_message_remind);
        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // in loadImPushStatus never triggers a server update.
        imRemindSwitch.setOnClickListener(this);
        imRemindItem.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);

        // 移动网络提醒
        mobileNetworkSwitch = (SwitchCompat) findViewById(R.id.switch_mobile_network_remind);
        // Same pattern as the focus switch: the stored value is applied first and the listener
        // attached after, so only user toggles write back to LiveConfig.
        mobileNetworkSwitch.setChecked(LiveConfig.isMobileNetRemind());
        mobileNetworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
                LiveConfig.setMobileNetRemind(bChecked);
            }
        });

        // HttpDNS
        httpDnsSwitch = (SwitchCompat) findViewById(R.id.cb_setting_httpdns);
        httpDnsSwitch.setChecked(AppSettings.isNotificationAllowed());
        httpDnsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
                AppSettings.setHttpDnsNotify(bChecked);
                if (bChecked) {
                    ToastUtils.showToastDefault("系统自动为您选择最优的网络环境");
                }
            }
        });

        // 版本号超过三段时显示 https 开关
        String[] nums = DeviceInfo.getInstance().getVersionName().split("\\.");
        if (nums.length > 3) {
            findViewById(R.id.rl_https).setVisibility(View.VISIBLE);
            SwitchCompat s = (SwitchCompat) findViewById(R.id.switch_https);
            // The switch starts on only when httpsPrefix equals https. Turning it on sets the two
            // prefixes to http and https, and turning it off swaps them.
            s.setChecked(TextUtils.equals(UrlSigner.httpsPrefix, "https"));
            s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
                    if (bChecked) {
                        UrlSigner.httpPrefix = "http";
                        UrlSigner.httpsPrefix = "https";
                    } else {
                        UrlSigner.httpPrefix = "https";
                        UrlSigner.httpsPrefix = "http";
                    }
                }
            });
        }

        //缓存
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        // The size is computed once here. After a clear, onClick writes a fixed label instead of
        // recomputing it.
        String cacheSize = CacheUtils.getCacheSize(this);
        cacheSizeView.setText(cacheSize);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:// 清除缓存
                CacheUtils.clearCache(this);
                // The label is read before it is overwritten, so the toast reports the size
                // computed when the screen opened.
                String size = cacheSizeView.getText().toString();
                ToastUtils.showToastDefault("已清理缓存" + size);
                size = "0.00M";
                cacheSizeView.setText(size);
                break;
            case R.id.switch_im_message_remind:// 私信提醒
                // By the time of the click the switch has already toggled, so isChecked is the
                // requested new state, sent as 1 or 0. On failure the switch stays toggled and
                // only a log line is written.
                ImApi.setPushStatus(imRemindSwitch.isChecked() ? "1" : "0", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String body) throws Exception {
                        if (imRemindSwitch.isChecked()) {
                            ToastUtils.showToastDefault("开启成功");
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        Logger.error(TAG, "set im push status failed");
                    }
                });
                break;
        }
    }
}
