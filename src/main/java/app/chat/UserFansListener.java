package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class UserFansListener implements EventListener {

    final ChatManager manager;

    UserFansListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "uf");
        if(packet.getData() != null) {
            android.os.Message msg = manager.handler.obtainMessage(82);
            JSONObject t = packet.getData().p("body");
            if(t!=null){
                // "num" is passed on as the string from the body, not parsed. Any conversion is
                // left to the handler of what 82.
                msg.obj = t.r("num");
                msg.sendToTarget();
            }
        }
    }
}
