/*
 * Bridges WeChat login callbacks into the app. After the SDK base class handles a response, onResp
 * passes on only authorization (SendAuth) responses and closes the screen for anything else. A
 * logged-out user's response goes to WechatLogin and the screen stays open. A logged-in user's
 * response is rebroadcast within the app's own package and the screen closes.
 */
package com.sohu.qianfan.wxapi;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.sohu.qianfan.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ysbing.yshare_wechat.YWXEntryActivity;

import app.util.UserPrefs;

import app.login.wechat.WechatLogin;

public class WXEntryActivity extends YWXEntryActivity implements IWXAPIEventHandler {

    public static final String ACTION_WX_RESP = "com.sohu.qianfan.receiver.wx_respcode";
    public static final String EXTRA_ERR_KEY = "wx_errkey";
    public static final String EXTRA_ERR_CODE = "wx_errcode";

    // 发送授权请求响应
    public final void broadcastResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent(ACTION_WX_RESP);
            intent.setPackage(getPackageName());

            // EXTRA_ERR_KEY carries the numeric error code for every auth response. EXTRA_ERR_CODE
            // carries the authorization code and is added only on ERR_OK, so receivers must check
            // the former before reading the latter.
            intent.putExtra(EXTRA_ERR_KEY, resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra(EXTRA_ERR_CODE, ((SendAuth.Resp) resp).code);
            }

            sendBroadcast(intent);
        }
    }

    public final CharSequence getSecretTipText() {
        SpannableString tip = new SpannableString(getResources().getString(R.string.tips_anchor_secret));

        final int length = tip.length();
        // The true flag makes 13 a dip size, and the span covers the whole string.
        tip.setSpan(new AbsoluteSizeSpan(13, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return tip;
    }

    @Override
    public void onResp(BaseResp resp) {
        // The base class sees every response, including null, before the checks below run.
        super.onResp(resp);

        if (resp == null) {
            finish();
            return;
        }

        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            // 非授权请求的响应
            finish();
            return;
        }

        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            // 未登录状态
            WechatLogin.onAuthResponse(this, resp);
            return; // 不关闭当前界面
        }

        // 已登录状态
        broadcastResp(resp);
        finish();
    }

}
