/*
 * Forwards the "bean" string from a pushed packet's body to the manager's handler as what 100,
 * without parsing it further.
 */
package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class AgTipListener implements DataListener {

    final ChatManager manager;

    AgTipListener(ChatManager manager){
        this.manager = manager;
    }

    @Override
    public void receiveData(DataEvent packet) {
        AppLogger.e("xx", "onAG");
        if(packet.getMessage() != null) {
            android.os.Message msg = manager.handler.obtainMessage(100);
            JSONObject jo = packet.getMessage().optJSONObject("body");
            if(jo != null) {
                String bean = jo.optString("bean");
                // optString gives the empty string when "bean" is absent, so an absent or empty
                // bean posts nothing.
                if(!TextUtils.isEmpty(bean)) {
                    msg.obj = bean;
                    msg.sendToTarget();
                }
            }
        }
    }
}
