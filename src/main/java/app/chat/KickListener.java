/*
 * Watches kick notices and posts a bare what 71 to the manager's handler only when the kicked
 * user's uid matches the current session's userId.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.User;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class KickListener implements DataListener {

    final ChatManager manager;

    KickListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onKick");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(71);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                User user = new User(t);
                if (TextUtils.equals(user.uid, manager.session.userId)) {
                    // No obj is attached, so the handler gets only the what. FeedbackListener also
                    // sends what 71, for admin notices aimed at this user.
                    msg.sendToTarget();
                }
            }
        }
    }
}
