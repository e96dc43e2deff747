/*
 * Handles the result of sending a red envelope from SendEnvelopeDialog. Success reloads the
 * account's user info and closes the dialog. Server errors become toasts, except code 104, which
 * opens the balance dialog; network failures get one generic toast. onFinish enables the send
 * button again.
 */
package app.envelope;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class RedEnvelopeCallback2 extends ApiRequest.ResultCallback<RedEnvelopeBean> {
    final SendEnvelopeDialog owner;

    RedEnvelopeCallback2(SendEnvelopeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RedEnvelopeBean bean) {
        this.owner.getAccount().loadUserInfo();
        this.owner.dismiss();
    }

    @Override
    public void onServerError(int code, String message) {
        // Codes 105, 147, 148 and 149 share one connection-error message; 100 reports bad input,
        // 110 shows the forbidden resource string, and 403 a login-state message.
        switch (code) {
            case 100:
                ToastUtils.showShort(this.owner.context, "内容输入错误，请重试");
                return;
            case 104:
                this.owner.showBalanceDialog();
                return;
            case 105:
                ToastUtils.showShort(this.owner.context, "连接服务错误，请重试");
                return;
            case 110:
                ToastUtils.showResShort(this.owner.context, R.string.forbidden_tip);
                return;
            case 403:
                ToastUtils.showShort(this.owner.context, "登录状态异常");
                return;
            case 147:
            case 148:
                ToastUtils.showShort(this.owner.context, "连接服务错误，请重试");
                return;
            case 149:
                ToastUtils.showShort(this.owner.context, "连接服务错误，请重试");
                return;
            default:
                // Any other code shows the server message, or a default text when that message is
                // null or empty.
                ToastUtils.showShort(this.owner.context, TextUtils.isEmpty(message) ? "提交出错,请重试!" : message);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(this.owner.context, "网络错误,请重试!");
    }

    @Override
    public void onFinish() {
        // Lets the user press send again once the request finishes.
        this.owner.sendButton.setEnabled(true);
    }
}
