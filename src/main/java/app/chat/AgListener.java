/*
 * Turns a pushed packet's "body" into a UserMessage tagged with type 11 and posts it to the chat
 * manager's handler as what 80; a packet without a message or without a body object posts nothing.
 */
package app.chat;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class AgListener implements DataListener {

    final ChatManager manager;

    AgListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onAG");
        if(packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(80);
            JSONObject jo = packet.getMessage().optJSONObject("body");
            if(jo != null) {
                UserMessage data = new UserMessage(jo);
                // Replaces whatever type the UserMessage constructor set from the body.
                data.type = 11;
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
