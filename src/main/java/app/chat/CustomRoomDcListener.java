/*
 * Posts a CustomRoomBroadcastMessage as what 88, like the unfiltered room listener, but only for
 * bodies whose "acType" is one of two numeric codes.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class CustomRoomDcListener implements DataListener {

    final ChatManager manager;

    CustomRoomDcListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(88);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                AppLogger.e("xx", "ComDc---->" + t.toString());
                String acType = t.optString("acType");
                // An absent acType reads as the empty string and posts nothing.
                if (!TextUtils.isEmpty(acType)) {
                    // A non-numeric acType throws NumberFormatException out of receiveData.
                    int on = Integer.parseInt(acType);
                    // 0x1b is 27, so an acType of "2" or "27" posts the message, while "0" or "3"
                    // is dropped.
                    if (on == 2 || on == 0x1b) {
                        msg.obj = new CustomRoomBroadcastMessage(t);
                        msg.sendToTarget();
                    }
                }
            }
        }
    }
}
