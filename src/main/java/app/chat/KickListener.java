package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.User;
import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class KickListener implements EventListener {

    final ChatManager manager;

    KickListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Posts what 71 with no obj, and only when the kicked uid matches session.userId. Kicks of
     * other users are ignored.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onKick");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler.obtainMessage(71);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                User user = new User(t);
                if (TextUtils.equals(user.uid, manager.session.userId)) {
                    msg.sendToTarget();
                }
            }
        }
    }
}
