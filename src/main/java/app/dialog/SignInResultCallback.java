/*
 * Receives the result of the sign-in request sent by SignInDialog.onSignInClicked. Success
 * animates the claimed round, records today's date and reports to the callback. The
 * AnimationEndListener then shows the reward notice, and server errors branch by code.
 */
package app.dialog;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.DateUtils;

class SignInResultCallback extends ApiRequest.ResultCallback<SignInMessageBean> {
    final SignInDialog owner;

    SignInResultCallback(SignInDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(SignInMessageBean messageBean) {
        // 播放动画
        owner. animateGiftClaim(messageBean.round, owner.createAnimationEndListener(messageBean));
        // 存储签到日期标记
        UserInfoStore.setSignInDate(DateUtils.formatTodayCompact());
        owner. showDialog();
        // The server has signed the user in for today.
        if (owner.callback != null) {
            // The same callback method is used for a fresh sign-in and for a status check that
            // finds today already signed.
            owner.callback.onAlreadySignedIn();
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 118: // 未绑定手机
                owner. showBindPhoneDialog();
                break;
            case 119: // 已签到，刷新弹窗
                ToastUtils.showShort(owner.activity, "今天已签到");
                // showable false makes CheckSignInCallback redraw the grid and the button rather
                // than only notify the callback.
                owner.requestCheckIn(false);
                break;
            default: // 其他签到错误
                // This branch releases the lock; the 118 and 119 branches leave signingIn set.
                owner.signingIn = false;
                ToastUtils.showShort(owner.activity, TextUtils.isEmpty(errorMsg) ? "签到异常" : errorMsg);
                if (owner.callback != null) {
                    owner.callback.onError(errorCode, errorMsg);
                }
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(owner.activity, "网络错误,请重试");
    }

}
