/*
 * Bottom-gravity picker that grants room admin status to userId: the gold button sends admin type
 * 1 and the platinum button type 2 through setAdminRole. setAdminRole calls LiveApi.addRoomAdmin
 * and turns error codes into toasts. Every button dismisses the dialog, and an empty userId skips
 * the request without any message.
 */
package com.sohu.qianfan.live.ui.useroperate;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.util.ToastUtils;

import com.sohu.qianfan.utils.LiveApi;

import app.net.ResponseCallback;

/**
 * des: 设置房间管理员(白金,黄金)
 */
public class UserAdminSelectDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Target user; set once by the constructor and passed to every addRoomAdmin call.
     */
    public String userId;

    public UserAdminSelectDialog(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void onContentReady(View root) {
        // Both picker buttons and cancel share this listener; onClick tells them apart by view id.
        findViewById(R.id.btn_operate_gold_admin).setOnClickListener(this);
        findViewById(R.id.btn_operate_gold_platinum).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_user_operate_admin_type_select;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_operate_gold_admin) {//设置为黄金管理员
            if (!TextUtils.isEmpty(userId)) {
                setAdminRole("1", userId);
            }
            dismiss();
        } else if (id == R.id.btn_operate_gold_platinum) {//设置为白金管理员
            if (!TextUtils.isEmpty(userId)) {
                setAdminRole("2", userId);
            }
            dismiss();
        }
    }

    /**
     * 设置请求为房间管理员
     */
    public final void setAdminRole(String adminType,String userId) {
        // Success shows nothing here, a failed call shows a network toast, and error codes map to
        // messages below.
        LiveApi.addRoomAdmin(userId, adminType, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("网络错误,请重试");
            }

            @Override
            public void onSuccess(@NonNull String s) {

            }

            @Override
            public void onError(int code, @NonNull String msg) {
                // For 303 and 304 the server's msg is shown when non-empty, with the fixed text
                // only as a fallback. 301, 302, 305, 403 and 404 always show fixed text, and any
                // other code shows nothing.
                switch (code) {
                    case 301:
                        ToastUtils.showToastDefault("该用户尚未达到皇嗣,不能设置为白金管理员");
                        break;
                    case 302:
                        ToastUtils.showToastDefault("最多只能设置3个白金管理员");
                        break;
                    case 303:
                        ToastUtils.showToastDefault(TextUtils.isEmpty(msg) ? "房间管理员已达到上限" : msg);
                        break;
                    case 304:
                        ToastUtils.showToastDefault(TextUtils.isEmpty(msg) ? "对方已经是你的房间管理员" : msg);
                        break;
                    case 305:
                        ToastUtils.showToastDefault("对方已经是你的白金管理员喔");
                        break;
                    case 403:
                    case 404:
                        ToastUtils.showToastDefault("网络错误,设置管理员失败");
                        break;
                    default:
                        break;
                }
            }

        });
    }
}
