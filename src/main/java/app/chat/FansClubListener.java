/*
 * Wraps a pushed fan-club body in a UserMessage and posts it to the manager's handler as what 70,
 * skipping messages whose uid matches the current session's user.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class FansClubListener implements DataListener {

    final ChatManager manager;

    FansClubListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onFc");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(70);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                UserMessage data = new UserMessage(t);
                // Two null ids count as equal here, so a body without a uid is dropped when the
                // session has no userId.
                if (!TextUtils.equals(data.uid, manager.session.userId)) {
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
