/*
 * Wraps each pushed body in a UserMessage and posts it to the manager's handler as what 101,
 * without filtering out the current user.
 */
package app.chat;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class NlChatListener implements DataListener {

    final ChatManager manager;

    NlChatListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onNLChat");
        if (packet.getMessage() != null) {
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                AppLogger.e("xx", t.toString());
                // The Message is obtained only after a body is found, so packets without a body
                // take nothing from the message pool.
                android.os.Message msg = manager.handler
                        .obtainMessage(101);
                msg.obj = new UserMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
