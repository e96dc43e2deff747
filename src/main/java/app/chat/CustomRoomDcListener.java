package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class CustomRoomDcListener implements EventListener {

    final ChatManager manager;

    CustomRoomDcListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(ChatPacket packet) {
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(88);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                AppLogger.e("xx", "ComDc---->" + t.toString());
                String acType = t.r("acType");
                // Only acType 2 or 0x1b (27) is forwarded, on the same what 88 as
                // CustomRoomBroadcastListener. Other values, null or empty send nothing.
                if (!TextUtils.isEmpty(acType)) {
                    // A non-numeric acType throws NumberFormatException out of onMessage.
                    int on = Integer.parseInt(acType);
                    if (on == 2 || on == 0x1b) {
                        msg.obj = new CustomRoomBroadcastMessage(t);
                        msg.sendToTarget();
                    }
                }
            }
        }
    }
}
