package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class NamedUserListener implements EventListener {

    final ChatManager manager;

    NamedUserListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * packet.getData() is used without a null check here, so packets must carry data. Bodies with
     * no userName send nothing on what 96.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        android.os.Message msg = manager.handler.obtainMessage(96);
        JSONObject t = packet.getData().p("body");
        if (t != null) {
            UserMessage data = new UserMessage(t);
            if (!TextUtils.isEmpty(data.userName)) {
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
