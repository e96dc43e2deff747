/*
 * Posts the body's "data" string to the manager's handler as what 99, with the numeric "type"
 * field carried in arg1.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class AnchorTipListener implements DataListener {

    final ChatManager manager;

    AnchorTipListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onAnchorTip");
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(99);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                String data = t.optString("data");
                String type = t.optString("type");
                // An absent or empty type posts nothing, and a type of "3" gives arg1 3. A
                // non-numeric type makes parseInt throw NumberFormatException out of receiveData.
                if (!TextUtils.isEmpty(type)) {
                    msg.arg1 = Integer.parseInt(type);
                    // data is the empty string when the body has no "data" field.
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
}
