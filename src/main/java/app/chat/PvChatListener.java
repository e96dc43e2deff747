/*
 * Wraps a pushed private chat body in a UserMessage and posts it to the manager's handler as what
 * 67, skipping messages sent by the current session's user.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class PvChatListener implements DataListener {

    final ChatManager manager;

    PvChatListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onPvchat");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(67);

            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                UserMessage data = new UserMessage(t);
                // A body without a uid is also skipped when the session has no userId, since
                // TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(data.uid, manager.session.userId)) {
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
