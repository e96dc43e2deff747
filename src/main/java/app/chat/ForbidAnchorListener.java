package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class ForbidAnchorListener implements EventListener {

    final ChatManager manager;

    ForbidAnchorListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Posts the body's "msg" string as what 97 unchanged. Unlike AnchorWarnListener, no prefix is
     * stripped.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "forbidAnchor");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(97);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                msg.obj = t.r("msg");
                msg.sendToTarget();
            }
        }
    }
}
