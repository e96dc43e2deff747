/*
 * Handles the server's answer to the today-status check started by SignInDialog.requestCheckIn. On
 * success it either notifies the caller or redraws the grid and the button. On failure it shows
 * the unsigned state or releases the signingIn lock.
 */
package app.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CheckSignInMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class CheckSignInCallback extends ApiRequest.ResultCallback<CheckSignInMessageBean> {

    final SignInDialog owner;
    final boolean fromUser;

    CheckSignInCallback(SignInDialog owner, boolean showable) {
        this.owner = owner;
        this.fromUser = showable;
    }

    @Override
    public void onSuccess(CheckSignInMessageBean messageBean) {
        // With fromUser true and a callback set, an already-signed result only notifies the
        // callback and leaves the grid as it was; in every other success case the grid and the
        // button are redrawn.
        if (messageBean.hasCheckin && fromUser && owner.callback != null) {
            // 已签且需要回调时通知调用方
            owner.callback.onAlreadySignedIn();
        } else {
            owner.updateRewardStates(messageBean.hasCheckin, messageBean.finishRound, messageBean.moreGift);
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        // Code 118 is treated as not signed: the grid is reset to round 0 and the dialog is kept
        // on screen, with the lock still held.
        if (errorCode == 118) {
            // 检查时没有手机号，作为未签处理
            owner.updateRewardStates(false, 0, 0);
            owner.showDialog();
        } else {
            owner.signingIn = false;
            if (owner.callback != null) {
                owner.callback.onLoadFailed();
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.signingIn = false;
        if (owner.callback != null) {
            owner.callback.onLoadFailed();
        }
    }

}
