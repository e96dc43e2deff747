/*
 * Parses the grab reply for LootEnvelopeDialog and writes it into the dialog's envelope bean.
 * Status 200 either shows the grabbed coin for a logged-in user or opens the login prompt. A set
 * of sold-out statuses shows the envelope as finished, and 140 opens the follow prompt. Any other
 * status, a parse failure or a network error becomes an error code on the dialog.
 */
package app.envelope;

import com.android.volley.VolleyError;

import com.sohu.qianfan.net.ApiRequest;

import app.live.controller.LiveDataManager;

import org.json.JSONException;
import org.json.JSONObject;

class LootResponseCallback extends ApiRequest.StringCallback {

    private final LootEnvelopeDialog dialog;
    LootResponseCallback(LootEnvelopeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String data) throws Exception {
        try {
            JSONObject j = new JSONObject(data);
            // The status is read from the body, not from the HTTP code; a missing "status" reads
            // as 0 and falls to the default branch.
            int status = j.optInt("status");

            switch (status) {

                // 获取红包id成功
                case 200:
                    JSONObject message = j.optJSONObject("message");

                    dialog.envelope.getPacketId = message.optInt("getPacketId");
                    dialog.envelope.coin = message.optLong("coin");
                    dialog.envelope.isLogin = message.optInt("isLogin");
                    dialog.envelope.sendPacketId = message.optInt("sendPacketId");

                    // When isLogin is 1, the result is shown at once. When it is 0, the token,
                    // timestamp and oldUid needed for activation after login are stored, and the
                    // login prompt opens. Other values take neither branch.
                    if (dialog.envelope.isLogin == 1) {  			// 已登录 //
                        dialog.showEnvelope(dialog.envelope, false);
                        LiveDataManager.getInstance().loadUserInfo();
                        dialog.showDialog();
                    } else if (dialog.envelope.isLogin == 0) {		// 未登录 //
                        dialog.envelope.token = message.optString("token");
                        dialog.envelope.createTs = message.optLong("createTs");
                        dialog.envelope.oldUid = message.optString("oldUid");
                        dialog.showOpenDialog(dialog.envelope, OpenEnvelopeDialog.OpenType.TYPE_NOLOGIN);
                    }
                    break;

                // 红包虚拟币已抢完
                case 142:
                case 143:
                case 155:
                    // The coin is zeroed before showEnvelope is called with the finished flag, so
                    // the sold-out text replaces the amount.
                    dialog.envelope.coin = 0;
                    dialog.showEnvelope(dialog.envelope, true);
                    dialog.showDialog();
                    break;

                // 需先关注主播才能拆开
                case 140:
                    JSONObject message2 = j.optJSONObject("message");
                    dialog.envelope.token = message2.optString("token");
                    dialog.envelope.createTs = message2.optLong("createTs");
                    dialog.envelope.anchor = message2.optString("anchor");
                    dialog.envelope.coin = message2.optLong("coin");
                    dialog.envelope.getPacketId = message2.optInt("getPacketId");
                    dialog.envelope.isLogin = message2.optInt("isLogin");
                    dialog.envelope.sendPacketId = message2.optInt("sendPacketId");

                    // The follow prompt shares this same envelope object, so the follow-activation
                    // request sends the token and ids stored above.
                    dialog.showOpenDialog(dialog.envelope, OpenEnvelopeDialog.OpenType.TYPE_NOFOCUS);
                    break;

                default:
                    dialog.showErrorCode(status);
                    break;
            }

        } catch (JSONException e) {
            // Malformed JSON is shown as error 500, the same as a network failure.
            dialog.showErrorCode(500);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        dialog.showErrorCode(500);
    }
}
