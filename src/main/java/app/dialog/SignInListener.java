/*
 * Handles the sign-in request result for a SignInDialog. On success it starts the owner's
 * gift-claim animation with an end listener built from the bean, then shows the dialog. Server
 * errors show a toast with the server message, and network errors show a toast with a fixed text.
 */
package app.dialog;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.bean.SignInRewards;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class SignInListener extends ApiRequest.ResultCallback<SignInMessageBean> {
    final SignInDialog owner;

    SignInListener(SignInDialog signInDialog) {
        this.owner = signInDialog;
    }

    @Override
    public void onSuccess(SignInMessageBean bean) throws Exception {
        // The extra gift plays its claim animation before the dialog is shown.
        owner.animateLastGiftClaim(owner.createAnimationEndListener(bean));
        owner.showDialog();
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        // Code 125 sets the last reward to giftStatus 2, stops its animation and redraws only that
        // row; this assumes rewards is non-empty, because size - 1 would otherwise be -1.
        if (code == 125) {
            int size = this.owner.rewards.size();
            this.owner.rewards.get(size - 1).giftStatus = 2;
            this.owner.rewards.get(size - 1).anim = false;
            this.owner.adapter.notifyItemChanged(size - 1);
        }
        // A null or empty server message falls back to a fixed text.
        String str = TextUtils.isEmpty(message) ? "获取神秘大礼包"
                + "遭遇阻拦了,请重试" : message;
        ToastUtils.showShort(this.owner.activity, str);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        ToastUtils.showShort(this.owner.activity,
                "网络错误,请重试");
    }
}
