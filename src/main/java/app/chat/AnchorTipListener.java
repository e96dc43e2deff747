package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class AnchorTipListener implements EventListener {

    final ChatManager manager;

    AnchorTipListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onAnchorTip");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(99);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                String data = t.r("data");
                String type = t.r("type");
                // A null or empty type sends nothing. A non-numeric type throws
                // NumberFormatException from parseInt.
                if (!TextUtils.isEmpty(type)) {
                    // For example, type "3" gives arg1 3, with data as obj.
                    msg.arg1 = Integer.parseInt(type);
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
