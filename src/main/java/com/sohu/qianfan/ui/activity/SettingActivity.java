/*
 * Builds the settings screen and keeps each of its switches in step with local preferences or with
 * the server. onCreate runs initViews, which binds views and attaches listeners, and then
 * loadData, which starts async requests whose callbacks set the server-backed switches; the load
 * methods skip their request when their view field is still null, so this order matters. Switches
 * backed by the server use click listeners that send the already-toggled state from onClick, and
 * they are set back when a request fails. A preference-store listener refreshes the
 * login-dependent rows until onDestroy or until a mobile number arrives. The static logout clears
 * session state and announces it by broadcast.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.AppConfig2;
import util.ActivityStack;
import app.util.CookieHelper;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.AppPreferences;
import app.util.AppSettings;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.NextShowTimeBean;
import com.sohu.qianfan.bean.PirateStateBean;
import com.sohu.qianfan.excamera.IPCDevicesActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.im2.view.IMBlackListActivity;
import app.im3.ImApi;
import app.thirdparty.LoginHttpModule;
import prefs.PrefsChangeListener;
import com.sohu.qianfan.modules.storage.PrefStorage;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.screenshot.view.ScreenshotService;
import com.sohu.qianfan.shortvideo.publish.PublishManager;
import com.sohu.qianfan.sweep.QrScanActivity;
import app.dialog.SoftAssessDialog;
import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.LogWriter;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.HomeDataCache;
import app.util2.AppUtils;
import com.sohu.qianfan.view.SelectShowTimePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import app.camera.LiveConfig;
import event.EventMessage;
import app.login2.LoginManager;
import app.log.qf.Logger;
import pirate.PirateShipState;
import app.prefs.PreferenceStore;
import com.sohu.qianfan.push.PushUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import app.util.UserPrefs;

/**
 * desc ： 设置页
 */
@NBSInstrumented
public class SettingActivity extends BaseActivity implements View.OnClickListener, PrefsChangeListener {

    /**
     * Log tag for the error logs written when the IM status requests fail.
     */
    public static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Intent extra key under which startWithSource stores the bind-cell string passed by callers.
     */
    public static final String EXTRA_BIND_CELL = "EXTRA_BIND_CELL";
    public static final String CONFIG_URL = "http://app.example/config/v2/config.android";
    private TextView bindCellText;
    SwitchCompat httpDnsSwitch;
    private SwitchCompat httpsSwitch;
    /**
     * Request code for the screen-capture permission activity; it differs from REQUEST_BIND_PHONE
     * (2000), so onActivityResult can tell the two results apart.
     */
    private int screenshotRequestCode = 1;//截屏Code
    private Button logoutButton;
    /**
     * Cached bound phone number. onCreate loads it, the bind-phone result and the MOBILE
     * preference change replace it, and empty means unbound, which picks the bind screen over the
     * info screen.
     */
    private String mobile;
    private SwitchCompat screenshotSwitch;
    private View notifyFocusAnchorView;
    private View imMessageRemindView;
    private View receiveStrangerMsgView;
    private SwitchCompat receiveStrangerSwitch;
    private SwitchCompat imPushSwitch;
    SwitchCompat pretestSwitch;
    private View imBlacklistView;
    /**
     * Request code passed to both bind-phone activities; onActivityResult reloads user info for
     * this code whatever the result code is.
     */
    public static final int REQUEST_BIND_PHONE = 2000;
    SwitchCompat wxPrivacySwitch;
    private TextView showNextTimeText;
    /**
     * Raw customSt value from the server. It is passed to SelectShowTimePopupWindow as the current
     * choice, and empty or null shows the not-set text.
     */
    private String showNextTime;
    //海盗船开关
    private View closePirateShipView;
    /**
     * Checked means the feature is open, which is the inverse of PirateShipState.isClosed.
     */
    private SwitchCompat closePirateShipSwitch;
    //从海盗红包跳转 并点击关闭
    public static final String EXTRA_SOURCE_KEY = "key_source";
    public static final int SOURCE_PIRATE_SHIP = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // checkShowPirateDialog runs last, so the dialog opens over a screen whose views are
        // already bound; closePirateShipSwitch must be set for its cancel path.
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_setting, R.string.my_setting);
        mobile = UserPrefs.loadMobile();
        initViews();
        loadData();
        // Registered for USERINFO_PREF changes; removed in onDestroy, or earlier in
        // onPreferenceChanged once a mobile number is stored.
        PrefStorage.getInstance().addListener("USERINFO_PREF", this);
        LogWriter.writeLog("30000", String.format("#30001#设置页点击入口#%s#", UserPrefs.getUserId()));
        LogWriter.closeLogger();
        checkShowPirateDialog();
    }

    //检查是否有海盗船权限
    private void initPirateShip() {
        // The row is queried from the server only if at least one of the three config flags is
        // set; otherwise it is hidden right away.
        closePirateShipView = findViewById(R.id.rl_close_pirate_ship);
        closePirateShipSwitch = (SwitchCompat) closePirateShipView.findViewById(R.id.cb_close_pirate_ship);
        // With a flag set, the row's visibility changes only on a non-null response: openSetting 1
        // shows it, and any other value hides it. A null bean or a failed request leaves the
        // layout's own visibility.
        if (AppConfig2.pirateShipEnabled || AppConfig2.pirateShipAllowed || AppConfig2.pirateShipAvailable) {
            LiveApi.getPirateState(new ResponseCallback() {
                @Override
                public void onSuccess(Object response) throws Exception {
                    handleResult((PirateStateBean) response);
                }

                public void handleResult(PirateStateBean bean) throws Exception {
                    if (bean != null) {
                        if (bean.getOpenSetting() == 1) {
                            closePirateShipView.setVisibility(View.VISIBLE);
                            // The click listener is attached only when the row is shown, so
                            // toggling a hidden switch never reaches onClick.
                            closePirateShipSwitch.setChecked(!PirateShipState.isClosed());
                            closePirateShipSwitch.setOnClickListener(SettingActivity.this);
                        } else {
                            closePirateShipView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onErrorOrFail() {
                    // A failure is passed to the base callback only; the row keeps whatever
                    // visibility the layout gave it.
                    super.onErrorOrFail();
                }

            });
        } else {
            closePirateShipView.setVisibility(View.GONE);
        }
    }

    //检查是否从海盗红包跳转
    private void checkShowPirateDialog() {
        // The default of -1 keeps an intent without the extra from matching SOURCE_PIRATE_SHIP
        // (1).
        if (getIntent() != null && getIntent().getIntExtra(EXTRA_SOURCE_KEY, -1) == SOURCE_PIRATE_SHIP) {
            showClosePirateDialog(true);
        }
    }

    /**
     * Left button closes the feature and right button cancels. The dialog cannot be dismissed any
     * other way, so one of the two paths always runs. With finishOnCancel true, from the entry
     * intent, cancel finishes the screen. With false, from a switch tap that already unchecked the
     * switch, cancel checks it again.
     */
    private void showClosePirateDialog(final boolean finishOnCancel) {
        View closePirateContentView = View.inflate(mContext, R.layout.dialog_pirate_ship_close, null);
        final ConfirmDialog dialog = new ConfirmDialog(mContext, closePirateContentView, R.string.pirate_red_packet_close, R.string.cancel);
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {
                // The same report id is sent with state "1" for close and "0" for cancel.
                StatReporter.report(107045, 107, StatReporter.ParamBuilder.obtain()
                        .put("state", "1").toJsonAndRecycle());
                dialog.getDialog().dismiss();
                closePirateShip(true);
            }

            @Override
            public void onRightClickListener() {
                StatReporter.report(107045, 107, StatReporter.ParamBuilder.obtain()
                        .put("state", "0").toJsonAndRecycle());
                dialog.getDialog().dismiss();
                if (finishOnCancel)
                    finish();
                else
                    closePirateShipSwitch.setChecked(true);
            }
        });
        dialog.show();
    }

    //关闭或打开海盗船权限
    private void closePirateShip(final boolean close) {
        // The server value is 0 to close and 1 to open. For example, close true sends 0, and on
        // success leaves the switch unchecked.
        int state = close ? 0 : 1;
        if (!close) {
            // Only opening is reported here; closing was already reported by the confirm dialog.
            StatReporter.report(107046, 107, null);
        }
        LiveApi.setPirateShipState(state, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((String) response);
            }

            public void handleResult(String response) throws Exception {
                if (closePirateShipSwitch != null) {
                    // On success the switch, the stored flag and an EventBus message are all
                    // updated, so other subscribers can react to the new state.
                    closePirateShipSwitch.setChecked(!close);
                }
                PirateShipState.setClosed(close);
                EventMessage event = new EventMessage(3);
                EventBus.getDefault().post(event);
                // Opening shows a success dialog whose right button opens PirateRedPacketActivity.
                // Closing shows a toast, sends the close-live-show broadcast and finishes every
                // stacked activity except HomePageActivity and this one.
                if (!close) {
                    final ConfirmDialog successDialog = new ConfirmDialog(mContext, R.string.pirate_red_packet_open_success,
                            R.string.pirate_red_packet_later_look, R.string.pirate_red_packet_look);
                    successDialog.setCancelable(false);
                    successDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClickListener() {
                            successDialog.getDialog().dismiss();
                        }

                        @Override
                        public void onRightClickListener() {
                            successDialog.getDialog().dismiss();
                            PirateRedPacketActivity.start(mContext, null, true);
                        }
                    });
                    successDialog.show();
                } else {
                    ToastUtil.show("关闭海盗船成功");
                    sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_CLOSE_LIVE_SHOW"));
                    ActivityStack.getInstance().finishAllExcept(new Class[]{HomePageActivity.class, SettingActivity.class});
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the switch goes back to the state before the tap: a failed close
                // leaves it checked, and a failed open leaves it unchecked.
                showPirateShipResult(close);
            }
        });
    }

    /**
     * Used only for failures; closed is the action that was attempted, not the resulting state.
     */
    private void showPirateShipResult(boolean closed) {
        if (closed) {
            if (closePirateShipSwitch != null)
                closePirateShipSwitch.setChecked(true);
            ToastUtil.show("关闭海盗船失败");
        } else {
            if (closePirateShipSwitch != null)
                closePirateShipSwitch.setChecked(false);
            ToastUtil.show("打开海盗船失败");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The screenshot service may have started or stopped while the screen was away. Because
        // setChecked fires the OnCheckedChangeListener from initViews when the state changes, a
        // flip here also runs that listener.
        screenshotSwitch.setChecked(SettingUtils.isScreenshotServiceRunning(this));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no preference callback reaches a destroyed activity.
        PrefStorage.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * 下一次开播预告
     */
    private void initShowNextTime() {
        View showNextTimeView = findViewById(R.id.rl_setting_show_next_time);
        showNextTimeText = (TextView) findViewById(R.id.tv_show_next_time);
        showNextTimeView.setOnClickListener(this);
        // The row shows only for a logged-in anchor, but the text view is bound whatever the
        // visibility, so the load still runs.
        if (UserPrefs.isLoggedIn() && UserPrefs.isAnchor()) {
            showNextTimeView.setVisibility(View.VISIBLE);
        } else {
            showNextTimeView.setVisibility(View.GONE);
        }
    }

    private void loadShowNextTime() {
        if (showNextTimeText == null)
            return;

        // Request params: anchorId is the current user id.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("anchorId", UserPrefs.getUserId());
        LiveApi.getNextShowTime(map, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((NextShowTimeBean) response);
            }

            public void handleResult(NextShowTimeBean bean) throws Exception {
                super.onSuccess(bean);
                // Only the field is stored here. The text is drawn in onFinish, which shows the
                // current field value, so a run without success shows the earlier value, or the
                // not-set text when none exists.
                showNextTime = bean.getCustomSt();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                showNextShowTime(showNextTime);
            }
        });
    }

    /**
     * Empty or null shows the not-set placeholder in text1 color; anything else is formatted by
     * DateUtils.formatShowTime and drawn in the theme color.
     */
    public void showNextShowTime(String customSt) {
        showNextTime = customSt;
        if (TextUtils.isEmpty(showNextTime)) {
            showNextTimeText.setText("暂未设置");
            showNextTimeText.setTextColor(getResources().getColor(R.color.white_bg_text1));
        } else {
            showNextTimeText.setText(DateUtils.formatShowTime(showNextTime));
            showNextTimeText.setTextColor(getResources().getColor(R.color.app_theme));
        }
    }

    private void showSelectTimePopup() {
        // The popup is seeded with the current value and shown at the bottom centre with no
        // offset.
        SelectShowTimePopupWindow window = new SelectShowTimePopupWindow(this, showNextTime);
        window.showAtLocation((View) findViewById(R.id.rl_setting_show_next_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void loadReceiveStrangerStatus() {
        if (receiveStrangerSwitch == null)
            return;

        ImApi.getStrangerStatus(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((String) response);
            }

            public void handleResult(String response) throws Exception {
                // The response is JSON with an int status. For example, {"status":1} checks the
                // switch and {"status":0} or any other value unchecks it. A missing key makes
                // getInt throw out of handleResult. setChecked does not fire the switch's click
                // listener, so loading never sends the value back.
                JSONObject jr = new JSONObject(response);
                int status = jr.getInt("status");
                receiveStrangerSwitch.setChecked(status == 1);
            }

            @Override
            public void onErrorOrFail() {
                // Failure is only logged; the switch keeps its layout default.
                Logger.error(TAG, "get im receive stranger msg faild");
            }
        });
    }

    private void loadImPushStatus() {
        if (imPushSwitch == null)
            return;

        ImApi.getPushStatus(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((String) response);
            }

            public void handleResult(String response) throws Exception {
                // Same status-to-checked mapping as the stranger-message load, and setting the
                // switch here sends nothing back.
                JSONObject jr = new JSONObject(response);
                int status = jr.getInt("status");
                imPushSwitch.setChecked(status == 1);
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "get im push msg faild");
            }
        });
    }

    public void initViews() {
        logoutButton = (Button) findViewById(R.id.bt_logout);

        imBlacklistView = findViewById(R.id.rl_im_blacklist);
        // 开播提醒
        notifyFocusAnchorView = findViewById(R.id.rl_notify_focus_anchor);
        SwitchCompat notifySwitch = (SwitchCompat) notifyFocusAnchorView
                .findViewById(R.id.cb_setting_push_focus);
        // The saved value is set before the listener is attached, so restoring it neither writes
        // it again nor shows a toast; the other local switches below follow the same order.
        notifySwitch.setChecked(SettingUtils.isFocusAnchorNotify());
        notifySwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        // Saves the choice, then calls PushUtils.refreshAlias; a toast appears
                        // only when enabling.
                        SettingUtils.setFocusAnchorNotify(isCheck);
                        PushUtils.refreshAlias();
                        if (isCheck)
                            ToastUtil.show("开启成功");
                    }
                });

        // im消息推送
        imMessageRemindView = findViewById(R.id.rl_im_message_remind);
        imPushSwitch = (SwitchCompat) imMessageRemindView
                .findViewById(R.id.switch_im_message_remind);
        // A click listener, not a check-change listener, so only user taps reach onClick and the
        // server; programmatic setChecked from loadImPushStatus does not.
        imPushSwitch.setOnClickListener(this);

        //ip摄像机
        findViewById(R.id.rl_ipc_setting).setVisibility(AppConfig2.ipcEnabled ? View.VISIBLE : View.GONE);
        bindCellText = (TextView) findViewById(R.id.tv_bind_cell);

        // 网络质量提醒
        SwitchCompat netStatusSwitch = (SwitchCompat) findViewById(R.id.cb_setting_net_status);
        netStatusSwitch.setChecked(SettingUtils.isNetStatusNotify(this));
        netStatusSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        SettingUtils.setNetStatusNotify(isCheck);
                        if (isCheck)
                            ToastUtil.show("开启成功");
                    }
                });

        // 是否开启https
        httpsSwitch = (SwitchCompat) findViewById(R.id.cb_setting_https);
        httpsSwitch.setChecked(SettingUtils.isHttpsEnabled());
        httpsSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        SettingUtils.setHttpsEnabled(isCheck);
                    }
                });

        // 是否开启httpdns
        httpDnsSwitch = (SwitchCompat) findViewById(R.id.cb_setting_httpdns);
        // Enabling the DNS option also turns https off, both in settings and on its switch, which
        // fires the https listener with false. Enabling https does not turn this option off.
        httpDnsSwitch.setChecked(SettingUtils.isHttpDnsNotify());
        httpDnsSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        SettingUtils.setHttpDnsNotify(isCheck);
                        if (isCheck) {
                            SettingUtils.setHttpsEnabled(false);
                            httpsSwitch.setChecked(false);
                            ToastUtil.show("系统自动为您选择最优的网络环境");
                        }
                    }
                });

        // 是否开启预发布环境
        pretestSwitch = (SwitchCompat) findViewById(R.id.cb_setting_pretest);
        pretestSwitch.setChecked(AppPreferences.isOverallPretest());
        // Enabling pretest turns the DNS option off. That fires the DNS listener with false, which
        // leaves https untouched because that listener only acts on true.
        pretestSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        AppPreferences.setOverallPretest(isCheck);
                        if (isCheck) {
                            SettingUtils.setHttpDnsNotify(false);
                            httpDnsSwitch.setChecked(false);
                            ToastUtil.show("已开启预发布环境，自动关闭网络优化");
                        }
                    }
                });

        // The two network rows are hidden only when pretest was already on as the screen was
        // built; toggling pretest here does not hide them.
        if (AppPreferences.isOverallPretest()) {
            findViewById(R.id.rl_httpdns).setVisibility(View.GONE);
            findViewById(R.id.rl_https).setVisibility(View.GONE);
        }

        //接收陌生人消息
        receiveStrangerMsgView = findViewById(R.id.rl_receive_stranger_msg);
        receiveStrangerSwitch = (SwitchCompat) receiveStrangerMsgView
                .findViewById(R.id.cb_receive_stranger_msg);
        // A click listener like the IM push switch, so only user taps send a value, through
        // onClick.
        receiveStrangerSwitch.setOnClickListener(this);

        //海盗船
        initPirateShip();

        SwitchCompat mockEnableCheckBox = (SwitchCompat) findViewById(R.id.cb_location_mockenable);
        mockEnableCheckBox.setChecked(AppSettings.isLocationMockEnabled());
        mockEnableCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        AppSettings.setLocationMockEnabled(isCheck);
                    }
                });

//        测试-截屏
        screenshotSwitch = (SwitchCompat) findViewById(R.id.cb_setting_screenshot);
        // Checking while logged out opens login and unchecks the switch, which re-enters this
        // listener with false and stops the service. Checking while logged in calls
        // startScreenshot. Unchecking stops the service.
        screenshotSwitch.setChecked(SettingUtils.isScreenshotServiceRunning(this));
        screenshotSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        if (isCheck) {
                            if (!UserPrefs.isLoggedIn()) {
                                LoginActivityDialog.startLoginActivity(mContext);
                                arg0.setChecked(false);
                            } else {
                                startScreenshot();
                            }
                        } else {
                            Intent intent = new Intent(mContext, ScreenshotService.class);
                            stopService(intent);
                        }
                    }
                });

        // The TV row appears only when the tvEntrance switch is exactly 1. Otherwise it keeps its layout
        // visibility.
        if (LiveConfig.getNetPublishConfig().tvEntrance == 1) {
            findViewById(R.id.rl_tv).setVisibility(View.VISIBLE);
        }

        // Runs after every view above is bound, since refreshViews touches logoutButton and the IM
        // rows.
        refreshViews();
        initWxPrivacy();
        initShowNextTime();
    }

    /**
     * 获取设置项的数据
     */
    private void loadData() {
        // Three independent requests; each returns early when its view field was not bound by
        // initViews.
        loadShowNextTime();
        loadReceiveStrangerStatus();
        loadImPushStatus();
    }

    /**
     * 截屏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void startScreenshot() {
        // Below API 21 the service starts directly. From 21 on, the system capture-permission
        // screen comes first, and onActivityResult starts the service with its result.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(getApplicationContext(),
                    ScreenshotService.class));
        } else {
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getApplication()
                            .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            DeviceUtils.startActivityForResultSafely(this, captureIntent, screenshotRequestCode);
        }
    }

    /**
     * 个人隐私保护
     */
    private void initWxPrivacy() {
        // wxPrivacySwitch is assigned only for logged-in anchors and stays null otherwise, hence
        // the null check in setWxPrivacyChecked.
        if (UserPrefs.isLoggedIn() && UserPrefs.isAnchor()) {
            wxPrivacySwitch = (SwitchCompat) findViewById(R.id.cb_setting_wxprivacy_protected);
            findViewById(R.id.rl_wxprivacy_protected).setVisibility(View.VISIBLE);
            loadWxPrivacyStatus();
            wxPrivacySwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the toggled value, so this passes the state the user
                    // is asking for.
                    setWxPrivacyProtected(wxPrivacySwitch.isChecked());
                }
            });
        } else {
            findViewById(R.id.rl_wxprivacy_protected).setVisibility(View.GONE);
        }
    }

    private void loadWxPrivacyStatus() {
        LiveApi.getWxPrivacy(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((Boolean) response);
            }

            public void handleResult(Boolean response) throws Exception {
                // The server value sets the switch and is cached in UserPrefs; on failure the
                // cached value is shown.
                setWxPrivacyChecked(response);
                UserPrefs.saveAnchorSecret(response);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                setWxPrivacyChecked(UserPrefs.isAnchorSecret());
            }
        });
    }

    void setWxPrivacyChecked(boolean checked) {
        if (wxPrivacySwitch != null)
            wxPrivacySwitch.setChecked(checked);
    }

    void setWxPrivacyProtected(final boolean checked) {
        // Turning on needs confirmation: left sends the update, and right unchecks the switch
        // again. Turning off is sent straight away.
        if (checked) {
            final ConfirmDialog dialog = new ConfirmDialog(this,
                    R.string.privacy_protected_confirm, R.string.open_confirm, R.string.cancel);
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClickListener() {
                    dialog.dismiss();
                    updateWxPrivacy(true);
                }

                @Override
                public void onRightClickListener() {
                    dialog.dismiss();
                    setWxPrivacyChecked(false);
                }
            });
            dialog.show();
        } else {
            updateWxPrivacy(false);
        }
    }

    void updateWxPrivacy(final boolean newValue) {
        // The loading dialog is dismissed in onFinish.
        final Dialog dialog = LoginManager.createLoadingDialog(this);
        // Sends 1 or 0. Success keeps the new state and caches it; failure shows a toast and sets
        // the switch to the opposite of the requested value.
        LiveApi.setWxPrivacy(newValue ? 1 : 0, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) throws Exception {
                handleResult((String) response);
            }

            public void handleResult(String response) {
                setWxPrivacyChecked(newValue);
                UserPrefs.saveAnchorSecret(Boolean.valueOf(newValue));
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtil.show("网络错误,修改失败!");
                setWxPrivacyChecked(!newValue);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    private void refreshBindCell() {
        // Empty shows the unbind text; otherwise the number shown is the one returned by
        // UserPrefs.maskMobile.
        if (TextUtils.isEmpty(mobile)) {
            bindCellText.setText(R.string.unbind);
        } else {
            String mobileText = UserPrefs.maskMobile(mobile);
            bindCellText.setText(mobileText);
        }
    }

    private void refreshViews() {
        refreshBindCell();
        // Each of these five views follows login state; the wx-privacy, show-time and pirate rows
        // are decided elsewhere and are not refreshed here.
        logoutButton.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        notifyFocusAnchorView.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        imMessageRemindView.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        imBlacklistView.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
        receiveStrangerMsgView.setVisibility(UserPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    public static void start(Context context, String bindCell) {
        // Passes source -1, so the pirate close dialog does not open.
        startWithSource(context, bindCell, -1);
    }

    public static void startWithSource(Context context, String bindCell, int source) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(EXTRA_BIND_CELL, bindCell);
        intent.putExtra(EXTRA_SOURCE_KEY, source);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_im_message_remind:
                // By the time onClick runs the switch has already flipped, so isChecked is the new
                // wanted value, sent as "1" or "0". Failure is only logged, and the switch keeps
                // the toggled state.
                ImApi.setPushStatus(imPushSwitch.isChecked() ? "1" : "0",
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(Object response) throws Exception {
                                handleResult((String) response);
                            }

                            public void handleResult(String response) throws Exception {
                                if (imPushSwitch.isChecked()) {
                                    ToastUtil.show("开启成功");
                                }
                            }

                            @Override
                            public void onErrorOrFail() {
                                Logger.error(TAG, "set im push status failed");
                            }

                        });
                break;
            case R.id.cb_receive_stranger_msg:
                // Same pattern as the IM push case: the new state is sent, and a toast appears
                // only on a successful enable.
                ImApi.setStrangerStatus(receiveStrangerSwitch.isChecked() ? "1" : "0",
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(Object response) throws Exception {
                                handleResult((String) response);
                            }

                            public void handleResult(String response) throws Exception {
                                if (receiveStrangerSwitch.isChecked()) {
                                    ToastUtil.show("开启成功");

                                }
                            }

                            @Override
                            public void onErrorOrFail() {
                                Logger.error(TAG, "set im receive stranger status failed");
                            }

                        });
                break;
            //关闭海盗船权限
            case R.id.cb_close_pirate_ship:
                // The tap has already flipped the switch. Unchecked means the user wants to close,
                // which goes through the confirm dialog with finishOnCancel false; checked opens
                // at once with no confirmation.
                if (!closePirateShipSwitch.isChecked()) {
                    showClosePirateDialog(false);
                } else {
                    closePirateShip(false);
                }
                break;
            case R.id.rl_ipc_setting:
                if (UserPrefs.isLoggedIn()) {
                    IPCDevicesActivity.start(this);
                    StatReporter.report(107001, 107, null);
                } else {
                    LoginActivityDialog.startLoginActivity(mContext);
                }
                break;
            case R.id.rl_im_blacklist:
                IMBlackListActivity.start(this, false);
                break;
            case R.id.rl_setting_bindphone:
                // A logged-in user with a number goes to the info screen, and one without goes to
                // the bind screen; both use REQUEST_BIND_PHONE, and a logged-out user goes to
                // login.
                if (UserPrefs.isLoggedIn()) {
                    if (!TextUtils.isEmpty(mobile))
                        BindPhoneInfoActivity.start(this, mobile, REQUEST_BIND_PHONE);
                    else
                        BindPhoneActivity.startForResult(this, REQUEST_BIND_PHONE);
                } else {
                    LoginActivityDialog.startLoginActivity(mContext);
                }
                break;
            case R.id.rl_setting_show_next_time:
                showSelectTimePopup();
                break;
            case R.id.rl_tv:
                if (UserPrefs.isLoggedIn()) {
                    QrScanActivity.startWithCameraPermission(mContext);
                } else {
                    LoginActivityDialog.startLoginActivity(mContext);
                }
                break;
            case R.id.rl_feedback:
                FeedBackActivity.start(this);
                break;
            case R.id.rl_live_rule:
                // Sharing is turned off for these help pages.
                QFWebViewConfig config = new QFWebViewConfig();
                config.shareEnabled = false;
                QFWebViewActivity.openUrlWithConfig(mContext, "https://app.example/help/h5/operation_standard/anchor.html",
                        config);
                break;
            case R.id.rl_secret_rule:
                // Reuses the variable declared in the previous case, since all cases of a switch
                // share one scope.
                config = new QFWebViewConfig();
                config.shareEnabled = false;
                QFWebViewActivity.openUrlWithConfig(mContext, "https://app.example/feh5/help/special/user_secret/index.html",
                        config);
                break;
            case R.id.rl_about_us:
                AboutUsActivity.start(this);
                break;
            case R.id.rl_soft_assess:
                new SoftAssessDialog(this).show();
                break;
            case R.id.rl_check_update:
                AppUtils.checkUpdate(this);
                break;
            case R.id.bt_logout:
                // 有未完成的发布时先拦截，处理后再次触发退出
                if (PublishManager.getInstance().checkUnfinishedTask(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutButton.performClick();
                    }
                })) return;
                // After logout the home page opens with 0, then the login screen.
                logout(mContext);
                HomePageActivity.startHomePage(mContext, 0);
                PassportLoginActivity.launch(this, null);
                break;
            default:
                break;
        }
    }

    private static void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent("com.sohu.qianfan.receiver.ACTION_LOGOUT");
        Logger.debug("boradcast", "test--1");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the bind request refetches user info and redraws the bind row with the
        // returned mobile.
        if (requestCode == REQUEST_BIND_PHONE) {
            LiveApi.getUserInfo(new ResponseCallback() {
                @Override
                public void onSuccess(Object response) throws Exception {
                    handleResult((UserInfoBean) response);
                }

                public void handleResult(UserInfoBean bean) throws Exception {
                    super.onSuccess(bean);
                    mobile = bean.getMobile();
                    refreshBindCell();
                }
            });
        } else if (requestCode == screenshotRequestCode) {
            // The service starts only with RESULT_OK and data, carrying both under the extras
            // ScreenshotResult and ScreenshotIntent. The switch is then synced either way, so a
            // denied permission leaves it unchecked.
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent(getApplicationContext(),
                        ScreenshotService.class);
                intent.putExtra("ScreenshotResult", resultCode);
                intent.putExtra("ScreenshotIntent", data);
                startService(intent);
            }
            screenshotSwitch.setChecked(SettingUtils.isScreenshotServiceRunning(this));
        }
    }

    @Override
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The clear-all key and USERID both redraw the login-dependent rows. MOBILE reloads the
        // number, and once it is non-empty the listener removes itself, so later USERID changes no
        // longer refresh this screen.
        if (TextUtils.equals(key, "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES")) {
            refreshViews();
        } else if ("MOBILE".equals(key)) {
            mobile = UserPrefs.loadMobile();
            if (!TextUtils.isEmpty(mobile)) {
                refreshViews();
                PrefStorage.getInstance().removeListener(this);
            }
        } else if ("USERID".equals(key)) {
            refreshViews();
        }
    }

    public static void logout(Context context) {
        // The params read passport and token before PreferenceStore.clear below empties
        // USERINFO_PREF; moving them after the clear would send the logout request without them.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("passport", UserPrefs.getPassport());
        params.put("appSessionToken", UserPrefs.getToken());
        // The request is only enqueued, so the local clean-up below runs without waiting for the
        // server.
        HttpRequest.get("https://auth.example/sapi/logout", params).
                setInterceptor(LoginHttpModule.create()).enqueue();
        // Clears user prefs, cookies, stats params, cached home data and the net publish config.
        // It then stops the screenshot service, refreshes the push alias, sends the two logout
        // broadcasts, signs off analytics and stores the login tag as false.
        PreferenceStore.clear("USERINFO_PREF");
        CookieHelper.clearCookies();
        StatsParams.getInstance().reset();
        HomeDataCache.getInstance().clearAnchors();
        HomeDataCache.getInstance().clearHostTypes();
        sendLogoutBroadcast(context);
        LiveConfig.clearNetPublishConfig();
        context.stopService(new Intent(context, ScreenshotService.class));
        PushUtils.refreshAlias();
        context.sendBroadcast(new Intent().setAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT"));
        MobclickAgent.onProfileSignOff();
        UserPrefs.saveLoginTag(false);
    }
}
