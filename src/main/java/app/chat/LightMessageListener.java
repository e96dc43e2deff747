/*
 * Wraps each pushed body in a LightMessage and posts it to the manager's handler as what 86. It
 * does no filtering beyond requiring a message and a body object.
 */
package app.chat;

import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class LightMessageListener implements DataListener {

    final ChatManager manager;

    LightMessageListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onRl");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(86);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                // The body is passed as is; reading its fields is left to the LightMessage
                // constructor.
                msg.obj = new LightMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
