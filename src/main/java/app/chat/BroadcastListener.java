/*
 * Wraps a pushed broadcast body in a BroadcastMessage and posts it to the manager's handler as
 * what 68, unless the sender is the user of the current session.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class BroadcastListener implements DataListener {

    final ChatManager manager;

    BroadcastListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onBc");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(68);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                BroadcastMessage data = new BroadcastMessage(t);
                // TextUtils.equals also treats two nulls as equal, so a broadcast with no uid is
                // dropped when the session has no userId either.
                if (!TextUtils.equals(data.uid, manager.session.userId)) {
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
