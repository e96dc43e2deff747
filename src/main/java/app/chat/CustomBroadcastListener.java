/*
 * Wraps each pushed body in a CustomBroadcastMessage and posts it to the manager's handler as what
 * 87; no field of the body is checked here.
 */
package app.chat;

import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class CustomBroadcastListener implements DataListener {

    final ChatManager manager;

    CustomBroadcastListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if(packet.getMessage() != null) {
            android.os.Message msg= manager.handler.obtainMessage(87);
            JSONObject t = packet.getMessage().optJSONObject("body");
            // The body is logged before its null check, so a missing body appears as "null" in the
            // log.
            AppLogger.e("xx", "ComBc---->" + t);
            if(t!=null){
                msg.obj = new CustomBroadcastMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
