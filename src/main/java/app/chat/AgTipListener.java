package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class AgTipListener implements EventListener {

    final ChatManager manager;

    AgTipListener(ChatManager manager){
        this.manager = manager;
    }

    /**
     * Posts the body's "bean" string as what 100. A missing or empty bean sends nothing. Shares
     * the "onAG" log tag with AgListener.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onAG");
        if(packet.getData() != null) {
            android.os.Message msg = manager.handler.obtainMessage(100);
            JSONObject jo = packet.getData().p("body");
            if(jo != null) {
                String bean = jo.r("bean");
                if(!TextUtils.isEmpty(bean)) {
                    msg.obj = bean;
                    msg.sendToTarget();
                }
            }
        }
    }
}
