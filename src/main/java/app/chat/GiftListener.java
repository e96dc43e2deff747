/*
 * Wraps a pushed gift body in a GiftMessage, forces its type to 4 and posts it to the manager's
 * handler as what 69.
 */
package app.chat;

import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class GiftListener implements DataListener {

    final ChatManager manager;

    GiftListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if(packet.getMessage() != null) {
            android.os.Message msg= manager.handler.obtainMessage(69);
            JSONObject t = packet.getMessage().optJSONObject("body");
            AppLogger.e("xx", "onGift---->" + t);
            if(t!=null){
                GiftMessage data = new GiftMessage(t);
                // Replaces any type the GiftMessage constructor took from the body.
                data.type = 4;
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
