package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class AnchorWarnListener implements EventListener {

    final ChatManager manager;

    AnchorWarnListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onWarnchat");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(98);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                // Drops the 11-character "anchorWarn=" prefix by length alone, so "anchorWarn=slow
                // down" becomes "slow down". msg must be at least 11 characters long.
                msg.obj = t.r("msg").substring(
                        "anchorWarn=".length());
                msg.sendToTarget();
            }
        }
    }
}
