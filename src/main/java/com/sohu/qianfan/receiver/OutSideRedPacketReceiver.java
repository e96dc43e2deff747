/*
 * Handles the login-success broadcast. When its isNew extra equals "1", it requests an outside
 * red-packet bean through QianfanApi.updateOutsidePacket, and on success with a non-null bean it
 * opens OutSideRedPacketTipsActivity. Any other action is ignored. A non-new user, a null result,
 * a server error or a request failure only writes a log line. The context captured in onReceive is
 * held by the callbacks and used later, when the delayed activity start runs after the network
 * response.
 */
package com.sohu.qianfan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.sohu.qianfan.bean.OutSideRedPacketBean;
import com.sohu.qianfan.ui.activity.OutSideRedPacketTipsActivity;

import io.reactivex.functions.Consumer;

import app.util2.QianfanApi;

import java.util.concurrent.TimeUnit;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import io.reactivex.Observable;

/**
 * 外部链接渠道红包弹窗提示
 * 1.接收是否新用户登录事件
 * 2.启动红包弹窗界面
 */
public class OutSideRedPacketReceiver extends BroadcastReceiver {
    public static final String TAG = OutSideRedPacketReceiver.class.getSimpleName();
    /**
     * Value of the isNew extra that marks a new user; it is compared with equals, so a missing
     * extra simply does not match.
     */
    public static final String NEW_USER_FLAG = "1";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                // This is the only action handled; any other action falls out of the switch with
                // no effect.
                case "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS":
                    String loginUid = intent.getStringExtra("uid");
                    String isNewUser = intent.getStringExtra("isNew");
                    // Only the exact string "1" counts, so an absent isNew extra (null) or any
                    // other value takes the else branch.
                    if (NEW_USER_FLAG.equals(isNewUser)) {//if user is new,then
                        QianfanApi.updateOutsidePacket(new ResponseCallback<OutSideRedPacketBean>() {
                            @Override
                            public void onSuccess(@NonNull OutSideRedPacketBean result) throws Exception {
                                if (result != null) {
                                    // The tips activity is started with the bean 500 ms later,
                                    // on the main thread.
                                    Observable.just(result)
                                            .delay(500L, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(new Consumer<OutSideRedPacketBean>() {
                                                @Override
                                                public void accept(@io.reactivex.annotations.NonNull OutSideRedPacketBean redPacketBean) throws Exception {
                                                    OutSideRedPacketTipsActivity.start(context, redPacketBean);
                                                }
                                            })
                                            .subscribe();
                                } else {
                                    Logger.log(TAG, "getOutSideRedPacketInfo onSuccess result is null");
                                }
                            }

                            @Override
                            public void onError(int errcode, @NonNull String errMsg) throws Exception {
                                // The base handler runs first, then code and message are logged;
                                // nothing is retried and no dialog is shown.
                                super.onError(errcode, errMsg);
                                Logger.log(TAG, "getOutSideRedPacketInfo onError status==" + errcode + "; errMsg==" + errMsg);
                            }

                            @Override
                            public void onFail(@NonNull Throwable throwable) {
                                // The base handler runs first, then only the throwable's message
                                // is logged.
                                super.onFail(throwable);
                                Logger.log(TAG, "getOutSideRedPacketInfo onFail error==" + throwable.getMessage());
                            }
                        });

                    } else {
                        // Logged for every isNew value other than "1", including a missing extra,
                        // despite the wording.
                        Logger.log(TAG, "isNew == 0, so LoginUser is not new");
                    }
                    break;
            }
        }
    }
}
