/*
 * Wraps a pushed headline body in a HeadLineMessage and posts it to the manager's handler as what
 * 85, filtering out one class of high-priced headlines.
 */
package app.chat;

import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class HeadLineListener implements DataListener {
    final ChatManager manager;

    HeadLineListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        if (packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(85);
            JSONObject t = packet.getMessage().optJSONObject("body");
            if (t != null) {
                AppLogger.e("xx", "onHeadLine---->" + t.toString());
                HeadLineMessage sc = new HeadLineMessage(t);
                // Drops only headlines with hlType 2 and a price of 50000 or more. For example,
                // hlType 2 at 60000 is dropped, while hlType 2 at 40000 or hlType 1 at any price
                // is posted.
                if (sc.hlType != 2
                        || sc.price < 50000) {
                    msg.obj = sc;
                    msg.sendToTarget();
                }
            }
        }
    }
}
