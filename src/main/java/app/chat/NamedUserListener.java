package app.chat;

import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;

import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.DataListener;

import org.json.JSONObject;

class NamedUserListener implements DataListener {

    final ChatManager manager;

    NamedUserListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * packet.getMessage() is used without a null check here, so packets must carry data. Bodies with
     * no userName send nothing on what 96.
     */
    @Override
    public void receiveData(DataEvent packet) {
        android.os.Message msg = manager.handler.obtainMessage(96);
        JSONObject t = packet.getMessage().optJSONObject("body");
        if (t != null) {
            UserMessage data = new UserMessage(t);
            if (!TextUtils.isEmpty(data.userName)) {
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
