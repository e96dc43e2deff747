/*
 * Wraps each pushed chat body in a UserMessage and posts it as what 64 to the manager's handler,
 * including messages sent by the current user.
 */
package app.chat;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

/**
 * 聊天消息
 */
class ChatMessageListener implements DataListener {

    final ChatManager manager;

    ChatMessageListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(64);
            JSONObject t = packet.getMessage().optJSONObject("body");
            // Logs before the null check, so a packet with no body object logs the text "null".
            AppLogger.e("xx", "onChat---->" + t);
            if (t != null) {
                UserMessage data = new UserMessage(t);
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
