/*
 * Result handler for the reward claim request. Success starts the dialog's claimed countdown.
 * Server errors and network failures close the dialog and show a short toast, except error code
 * 0x65, which keeps the reward dialog open and shows the login prompt.
 */
package app.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class RewardRequestCallback extends ApiRequest.ResultCallback<String> {
    final RewardDialog rewardDialog;

    RewardRequestCallback(RewardDialog rewardDialog) {
        super();
        this.rewardDialog = rewardDialog;
    }

    @Override
    public void onSuccess(String result) throws Exception {
		rewardDialog.startCountdown();
    }

    @Override
    public void onServerError(int errcode, String msg) throws Exception {
        switch (errcode) {
            case 0x65:
                LoginDialog.show(rewardDialog.context, R.string.login_hints);
                return;
            // Codes 0x6a and 0x6b share one toast text, which differs from the default case's
            // text.
            case 0x6a:
            case 0x6b:
                rewardDialog.dismissDialog();
                ToastUtils.showShort(rewardDialog.context, "\u8be5\u5956\u52b1\u5df2\u9886\u53d6");
                return;
            default:
                rewardDialog.dismissDialog();
                ToastUtils.showShort(rewardDialog.context, "\u9886\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                return;
        }
    }

	@Override
	public void onVolleyError(VolleyError error) {
		rewardDialog.dismissDialog();
		ToastUtils.showShort(rewardDialog.context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
	}
}
