/*
 * Posts the body's "num" field as a string to the manager's handler as what 81; the value is not
 * parsed here.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class UserCountListener implements DataListener {
    final ChatManager manager;

    UserCountListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "ua");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(81);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                // optString turns a numeric field into its string form and gives the empty string
                // when the field is absent.
                msg.obj = t.optString("num");
                msg.sendToTarget();
            }
        }
    }
}
