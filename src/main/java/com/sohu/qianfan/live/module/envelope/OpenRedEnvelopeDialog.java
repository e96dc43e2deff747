/*
 * Shows the dialog that asks the viewer to log in or follow the anchor before a red envelope can
 * be opened, then asks the server to open it. setEnvelopeAndType must run before the button is
 * clicked: it stores the envelope, sets the operate type and starts a countdown that closes the
 * dialog when it runs out. A click in login mode registers a login broadcast receiver and opens
 * the login screen; in follow mode it subscribes this object through Dispatcher and toggles the
 * follow. Both paths end in a server request whose result closes this dialog and shows the
 * envelope or an error through LootEnvelopeDialog.
 */
package com.sohu.qianfan.live.module.envelope;

import org.greenrobot.eventbus.EventBus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;

import app.util.UserPrefs;


import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.log.qf.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseCallback;

import app.live2.RoomInfoManager;

import app.live.control.FocusManager;

import app.event.Dispatcher;

/**
 *Desc:拆开一个红包弹窗
 */
public class OpenRedEnvelopeDialog implements View.OnClickListener {

    /**
     * 操作的类型
     */
    public enum OperateType {
        TYPE_NOLOGIN, // 未登录
        TYPE_NOFOCUS  // 未关注
    }

    /**
     * Created once by initDialog from the constructor, so it is already set when any public method
     * runs.
     */
    private BaseAutoCloseDialog dialog;

    private Context context;
    private boolean landscape;// 横屏是否
    private TextView tipsText; // 提示语
    private Button operationButton; // 操作按钮,根据操作类型显示相应的文字,包含倒计时
    private CountDownTimer countDownTimer; // 倒计时
    private RedEnvelopeBean envelope;

    /**
     * Stays null when built through the two-argument constructor; the request callbacks create it
     * on success, and errors are shown only if it already exists.
     */
    private LootEnvelopeDialog callback; // 点击关注成功后显示的红包表情

    private OperateType operateType; // 操作按钮的状态类型
    private BroadcastReceiver loginReceiver; // 登录成功后的广播接收器,在收到登录成功广播或弹窗消失时释放
    /**
     * Read only once, in initDialog during construction, so the dialog always starts cancelable;
     * setCancelable2 applies later changes straight to the dialog.
     */
    private boolean cancelable  =true;

    public OpenRedEnvelopeDialog(Context context,LootEnvelopeDialog callback){
        this(context,callback,false);
    }


    public OpenRedEnvelopeDialog(Context context, LootEnvelopeDialog callback,boolean landscape) {
        this(context,landscape);
        this.callback = callback;
    }

    /**
     * Inflates the views right away, so tipsText and operationButton exist before
     * setEnvelopeAndType or applyType touch them.
     */
    public OpenRedEnvelopeDialog(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
        initDialog(landscape);
    }

    /**
     * 设置状态
     */
    private void applyType(OperateType type) {
        this.operateType = type;
        operationButton.setEnabled(true);
        switch (type) {
            case TYPE_NOLOGIN:
                tipsText.setText("请先登录账号 , 即可拆开红包");
                break;
            case TYPE_NOFOCUS:
                tipsText.setText("请先关注主播 , 即可拆开红包");
                break;
        }
        // startCountdown cancels any running timer first, so changing the type restarts the
        // countdown instead of running two timers.
        if (type.equals(OperateType.TYPE_NOFOCUS)) {// 这里倒计时7秒,7秒之后取消当前这个显示该动画的页面
            startCountdown(7 * 1000);
        } else if (type.equals(OperateType.TYPE_NOLOGIN)) { // 这里倒计时61秒,61秒之后取消当前这个显示该动画的页面
            startCountdown(61 * 1000);
        }
    }


    /**
     * 设置服务器返回的红包和操作类型
     */
    public void setEnvelopeAndType(RedEnvelopeBean envelopeDialog, OperateType type) {
        this.envelope = envelopeDialog;
        applyType(type);
    }


    /***
     * 点击按钮时调用
     */
    @Override
    public void onClick(View view) {
        // 操作按钮
        if (view.getId() == R.id.btn_dialog_open_operation) {
            // The button stays disabled until a request's onFinish, a new type or the opened
            // login screen re-enables it, which blocks repeated clicks.
            operationButton.setEnabled(false);
            // operateType is set only by applyType, so this switch needs setEnvelopeAndType to
            // have been called first.
            switch (operateType) {
                case TYPE_NOLOGIN:
                    startLoginFlow();
                    break;
                case TYPE_NOFOCUS:
                    startFocusFlow();
                    break;
            }
        }
    }



        /**
         * 关注成功后请求服务器,获取抢到的红包
         */
        @Subscribe
        public void onFocus(FocusManager.FocusCallbackImpl focusEvent) {
            // The event also fires when a follow is removed; only a state where the anchor is
            // followed leads to the open request.
            if(RoomInfoManager.getInstance().isFocusingAnchor())
            requestOpen();

        }

        /**
         * 请求拆开红包
         */
        private void requestOpen() {
            // With no room id no request is sent.
            String roomId = RoomInfoManager.getInstance().getRoomId2();
            if (TextUtils.isEmpty(roomId)) return;

            QianfanApi.updatePacketByFollow(roomId, envelope, new ResponseCallback<RedEnvelopeBean>() {

                @Override
                public void onSuccess(@NonNull RedEnvelopeBean redEnvelopeBean) {
                    // dismissDialog also stops the countdown, and the dismiss listener releases
                    // the login receiver and posts this object to Dispatcher.
                    dismissDialog();
                    //更新显示的红包
                    envelope.coin = redEnvelopeBean.coin;
                    if (null == callback)
                        callback = new LootEnvelopeDialog(context,landscape);
                    //刷新显示的红包
                    callback.showEnvelope(envelope,false);
                    callback.show();
                }

                @Override
                public void onError(int code, @NonNull String msg) {
                    dismissDialog();
                    if (null != callback)
                        callback.showErrorCode(code);
                }

                @Override
                public void onFail(@NonNull Throwable throwable) {
                    super.onFail(throwable);
                    dismissDialog();
                    if (null != callback)
                        callback.showErrorCode(500);
                    Logger.d("OpenRedEnvelope activeAfterFocus", "VolleyError : " + throwable.toString());
                }

                @Override
                public void onFinish() {
                    // Runs after every outcome, so the button disabled in onClick becomes usable
                    // again.
                    operationButton.setEnabled(true);
                }
            });
        }

        /**
         * 登录成功后,请求服务器拆开红包
         */
        private void requestOpenAfterLogin() {
            if (null == envelope) return;
            String roomId = RoomInfoManager.getInstance().getRoomId2();
            if (TextUtils.isEmpty(roomId))
                return;


            QianfanApi.updatePacketByLogin(roomId, envelope, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String data) throws JSONException {
                    dismissDialog();

                    JSONObject object = new JSONObject(data);
                    // optLong gives 0 when the response has no "coin" field.
                    envelope.coin = object.optLong("coin");
                    //弹出红包表情
                    if (null == callback)
                        callback = new LootEnvelopeDialog(context,landscape);
                    //刷新显示的红包
                    callback.showEnvelope(envelope,false);
                    callback.show();
                }

                @Override
                public void onError(int code, @NonNull String msg) throws JSONException {
                    dismissDialog();

                    // Code 140 is handled as "follow still needed": msg is parsed as JSON, its
                    // fields overwrite the envelope, the dialog switches to follow mode with a
                    // 7-second countdown, and it is shown again after the dismiss above.
                    if (140 == code) {
                        JSONObject object = new JSONObject(msg);
                        envelope.token = object.optString("token");
                        envelope.createTs = object.optLong("createTs");
                        envelope.getPacketId = object.optInt("getPacketId");
                        envelope.sendPacketId = object.optInt("sendPacketId");
                        envelope.coin = object.optLong("coin");
                        envelope.anchor = object.optString("anchor");
                        //弹出关注弹框,改变状态弹出
                        setEnvelopeAndType(envelope, OperateType.TYPE_NOFOCUS);
                        // showDialog also closes the loot dialog, so only this one is visible.
                        showDialog();
                    } else {
                        if (null != callback)
                            callback.showErrorCode(code);
                    }
                }

                @Override
                public void onFail(@NonNull Throwable throwable) {
                    dismissDialog();
                    if (null != callback)
                        callback.showErrorCode(500);
                    Logger.d("OpenRedEnvelope activeAfterLogin", "VolleyError : " + throwable.toString());
                }

                @Override
                public void onFinish() {
                    operationButton.setEnabled(true);
                }
            });
        }

    /**
     * 初始化dialog.并设置监听
     */
    private void initDialog(boolean landscape) {
        // The null check keeps the views and listeners from being built twice.
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            // Both layouts must contain the tips text and operation button ids looked up below.
            View root = View.inflate(context, landscape ? R.layout.dialog_open_envelope_landscape : R.layout.dialog_open_envelope, null);
            dialog.setContentView(root);
            tipsText = root.findViewById(R.id.tv_dialog_open_tips);
            operationButton = root.findViewById(R.id.btn_dialog_open_operation);
            operationButton.setOnClickListener(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // 解除登录成功后执行请求的广播接收器
                    if (null != loginReceiver) {
                        // Releasing the receiver here means a login completed after the dialog
                        // closed no longer sends an open request.
                        context.unregisterReceiver(loginReceiver);
                        loginReceiver = null;
                    }
                    // Runs on every dismissal, whether from a request callback, the countdown
                    // ending or the user cancelling.
                    Dispatcher.getInstance(EventBus.getDefault()).postUpdate(OpenRedEnvelopeDialog.this);
                }
            });
        }
    }

    /**
     * 弹窗是否是弹出状态
     */
    public boolean isDialogShowing(){
        // Reports false when no dialog exists instead of failing.
        return (null != dialog)?dialog.isShowing():false;
    }

    public void setCancelable2(boolean cancelable){
        this.cancelable = cancelable;
        if (null != dialog)
            dialog.setCancelable(cancelable);
    }

    /**
     * 显示
     */
    public void showDialog() {
        if (null != dialog) {
            dialog.show();
            // Showing this dialog hides the loot dialog, so the two are never on screen together.
            if (null != callback)
                callback.dismiss();
        }

    }

    /**
     * 取消
     */
    public void dismissDialog() {
        // The countdown is cancelled even when the dialog is already hidden, so a stale timer
        // cannot dismiss it later.
        cancelCountdown();
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * 更新按钮操作状态
     */
    private void updateCountdownText(long sec) {
        String title = "";
        switch (operateType) {
            case TYPE_NOLOGIN:
                title = "立即登录";
                break;
            case TYPE_NOFOCUS:
                title = "关注主播";
                break;
        }
        // In follow mode with 5 seconds shown, the button reads "关注主播 ( 5s ) ".
        operationButton.setText(title + " ( " + sec + "s ) ");
    }


    /**
     * 开始倒计时
     */
    private void startCountdown(long timeRemain) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(timeRemain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One is subtracted so the label reaches 0 a second before the timer ends; a tick
                // with 6,500 ms left gives 6500 / 1000 - 1 = 5.
                long sec = millisUntilFinished / 1000 - 1;
                updateCountdownText(sec);

                // At 0 (a tick with 1,000 to 1,999 ms left) the button is disabled, so no flow can
                // start in the last second before onFinish dismisses the dialog.
                if (sec == 0) {
                    operationButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                // Closing here also runs the dismiss listener, releasing any login receiver.
                dismissDialog();
            }
        };
        countDownTimer.start();
    }

    /**
     * 关注流程
     */
    private void startFocusFlow() {
        // Following needs a logged-in user and an envelope to open; otherwise nothing is started.
        if (null != UserPrefs.getUserId()) {
            if (null != envelope) {
                //注册
                Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
                FocusManager.getInstance().toggleFollow(context);
            }
        }
    }

    /**
     * 登陆流程
     */
    private void startLoginFlow() {
        // One receiver is created and registered once. It is registered before the login dialog
        // opens, so the success broadcast cannot arrive first.
        if (null == loginReceiver) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // The request runs first, then the receiver releases itself so a second login
                    // broadcast does not open the envelope again.
                    requestOpenAfterLogin();

                    // The dismiss listener may already have unregistered the receiver and cleared
                    // the field; this check keeps it from being unregistered twice.
                    if (null != loginReceiver) {
                        context.unregisterReceiver(this);
                        loginReceiver = null;
                    }
                }
            };
            // Only this login success action triggers the request.
            context.registerReceiver(loginReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        }
        LoginActivityDialog.startLoginActivity(context);
        // The button is enabled again at once because the login result arrives later through the
        // broadcast, not through a request callback.
        operationButton.setEnabled(true);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        // Clearing the field lets startCountdown and dismissDialog call this whether or not a
        // timer exists.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}
