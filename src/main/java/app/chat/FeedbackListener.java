/*
 * Turns an admin feedback body into a UserMessage with a fixed admin display name and a remapped
 * type, then posts it to the manager's handler. The body's "type" and its target user decide
 * whether it goes out as what 71 or 72.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class FeedbackListener implements DataListener {

    final ChatManager manager;

    FeedbackListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * The sender uid comes from "auserId". Types "2" and "4" aimed at the current user post what 71;
     * the other known types post what 72.
     */
    @Override
    public void receiveData(DataEvent packet) {
        if (packet.getMessage() != null) {
            // Defaults to 72; only the targeted branch below changes it to 71.
            android.os.Message msg = manager.handler
                    .obtainMessage(72);
            JSONObject t = packet.getMessage().optJSONObject("body");
            AppLogger.e("xx", "onFbMsg ::" + t);
            if (t != null) {
                UserMessage data = new UserMessage(t);
                data.uid = t.optString("auserId");
                String type = t.optString("type");
                if (TextUtils.equals(type, "1") || TextUtils.equals(type, "3")) {
                    data.type = 7;
                } else if (TextUtils.equals(type, "2") || TextUtils.equals(type, "4")) {
                    data.type = 7;
                    // Type "2" or "4" aimed at another user keeps what 72 and falls through to the
                    // common send below.
                    if (TextUtils.equals(manager.session.userId, data.tUserId)) {
                        // Changing what on this Message also makes the final what 72 check skip
                        // it, so a Message already sent is not sent a second time.
                        msg.what = 71;
                        msg.obj = data;
                        msg.sendToTarget();
                    }
                } else if (TextUtils.equals(type, "5")) {
                    data.type = 9;
                } else {
                    // Any type other than "1" to "5", including an absent type, posts nothing.
                    return;
                }
                data.userName = "管理员";
                if (msg.what == 72) {
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
