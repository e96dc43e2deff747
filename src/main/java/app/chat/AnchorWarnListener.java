/*
 * Posts the body's "msg" text, minus its leading prefix, to the manager's handler as what 98.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class AnchorWarnListener implements DataListener {

    final ChatManager manager;

    AnchorWarnListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onWarnchat");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(98);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                // Cuts the first 11 characters, the length of "anchorWarn=", without comparing
                // them. For example, "anchorWarn=slow down" gives "slow down", and a msg shorter
                // than 11 characters makes substring throw.
                msg.obj = t.optString("msg").substring(
                        "anchorWarn=".length());
                msg.sendToTarget();
            }
        }
    }
}
