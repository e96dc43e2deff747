/*
 * Wraps each pushed body in a CustomRoomBroadcastMessage and posts it to the manager's handler as
 * what 88. The acType-filtered room listener posts the same what with the same object type, so the
 * handler cannot tell the two sources apart.
 */
package app.chat;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class CustomRoomBroadcastListener implements DataListener {

    final ChatManager manager;

    CustomRoomBroadcastListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if(packet.getMessage() != null) {
            android.os.Message msg= manager.handler.obtainMessage(88);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if(t!=null){
                AppLogger.e("xx", "ComRc---->" + t.toString());
                msg.obj = new CustomRoomBroadcastMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
