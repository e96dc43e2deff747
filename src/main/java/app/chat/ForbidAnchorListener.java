/*
 * Posts the body's "msg" text unchanged to the manager's handler as what 97, sending the empty
 * string when the field is absent.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class ForbidAnchorListener implements DataListener {

    final ChatManager manager;

    ForbidAnchorListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "forbidAnchor");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(97);
            JSONObject t = packet.getMessage().optJSONObject("body");
            // Only a missing body stops the send; the msg field itself is never checked.
            if (t != null) {
                msg.obj = t.optString("msg");
                msg.sendToTarget();
            }
        }
    }
}
