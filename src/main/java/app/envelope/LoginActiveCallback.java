/*
 * Handles the reply to the open-after-login request. On success the coin is read from the raw JSON
 * body and the opened envelope is shown in the loot dialog. Status 140 means a follow is still
 * needed: the returned token and ids are written into the envelope, and this same open dialog is
 * reopened in follow mode. Other failures show an error code on the loot dialog, if one exists.
 */
package app.envelope;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import app.live.controller.LiveDataManager;

import org.json.JSONException;
import org.json.JSONObject;

class LoginActiveCallback extends ApiRequest.ResultCallback<String> {

    private final OpenEnvelopeDialog dialog;
    LoginActiveCallback(OpenEnvelopeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String result) throws JSONException {
        // If the dialog is showing, dismissing it also runs its dismiss listener, which
        // unregisters the login receiver and the data listener; the 140 branch brings the dialog
        // back through show().
        dialog.dismiss();
        JSONObject j = new JSONObject(result);
        dialog.envelope.coin = j.optLong("coin");
        if (null == dialog.lootDialog) {
            dialog.lootDialog = new LootEnvelopeDialog(dialog.context, dialog.landscape);
        }
        dialog.lootDialog.showEnvelope(dialog.envelope, false);
        dialog.lootDialog.showDialog();
        LiveDataManager.getInstance().loadUserInfo();
    }

    @Override
    public void onServerError(int status, String message) throws JSONException {
        dialog.dismiss();
        switch (status) {
            case 140:
                // The error message body is parsed as JSON here, and a malformed body throws
                // JSONException out of this method.
                JSONObject j = new JSONObject(message);
                dialog.envelope.token = j.optString("token");
                dialog.envelope.createTs = j.optLong("createTs");
                dialog.envelope.getPacketId = j.optInt("getPacketId");
                dialog.envelope.sendPacketId = j.optInt("sendPacketId");
                dialog.envelope.coin = j.optLong("coin");
                dialog.envelope.anchor = j.optString("anchor");
                dialog.openEnvelope(dialog.envelope, OpenEnvelopeDialog.OpenType.TYPE_NOFOCUS);
                dialog.show();
                break;

            default:
                if (null != dialog.lootDialog) {
                    dialog.lootDialog.showErrorCode(status);
                }
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyerror) {
        dialog.dismiss();
        if (null != dialog.lootDialog) {
            dialog.lootDialog.showErrorCode(500);
        }
        AppLogger.d("OpenRedEnvelope activeAfterLogin", "VolleyError : " + volleyerror.toString());
    }

    @Override
    public void onFinish() {
        dialog.operationButton.setEnabled(true);
    }
}
