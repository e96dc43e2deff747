/*
 * Handles the reply to the open-after-follow request that OpenEnvelopeDialog sends. Each outcome
 * first dismisses the open dialog. On success the granted coin is copied into the shared envelope
 * and shown in the loot dialog, which is created if it does not exist yet. Failures show as error
 * codes, but only on a loot dialog that already exists.
 */
package app.envelope;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import app.live.controller.LiveDataManager;

class FocusActiveCallback extends ApiRequest.ResultCallback<RedEnvelopeBean> {

    private final OpenEnvelopeDialog dialog;
    FocusActiveCallback(OpenEnvelopeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(RedEnvelopeBean bean) {
        dialog.dismiss();
        dialog.envelope.coin = bean.coin;
        if (null == dialog.lootDialog) {
            dialog.lootDialog = new LootEnvelopeDialog(dialog.context, dialog.landscape);
        }
        dialog.lootDialog.showEnvelope(dialog.envelope, false);
        dialog.lootDialog.showDialog();
        LiveDataManager.getInstance().loadUserInfo();
    }

    @Override
    public void onServerError(int status, String message) {
        dialog.dismiss();
        if (null != dialog.lootDialog) {
            dialog.lootDialog.showErrorCode(status);
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyerror) {
        dialog.dismiss();
        if (null != dialog.lootDialog) {
            dialog.lootDialog.showErrorCode(500);
        }
        AppLogger.d("OpenRedEnvelope activeAfterFocus", "VolleyError : " + volleyerror.toString());
    }

    @Override
    public void onFinish() {
        // Re-enables the button that onClick disabled before the follow flow began, whether the
        // request succeeded or failed.
        dialog.operationButton.setEnabled(true);
    }
}
