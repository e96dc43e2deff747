/*
 * Turns a successful private-message reply into a local echo. Once handleResponse accepts it, a
 * UserMessage of type 1, built from the values captured at send time, is posted to the manager's
 * handler as message 67. On failure, handleResponse reports the error and no echo is posted.
 */
package app.chat;

import android.os.Message;

import com.sohu.qianfan.im.bean.UserMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private chat message push back from the server.
 */
class PrivateSendCallback implements com.sohu.qfgamebase.pomelo.DataCallBack {
    final ChatManager owner;

    /**
     * Captured when the request is made, since the echo does not read these from the reply.
     */
    final String uid, userName, msg;

    PrivateSendCallback(ChatManager owner, String uid, String userName, String msg) {
        this.owner = owner;
        this.uid = uid;
        this.userName = userName;
        this.msg = msg;
    }

    @Override
    public void responseData(JSONObject obj) {
        try {
            boolean ret = owner.handleResponse(obj);
            if (ret) {
                Message msg = owner.handler.obtainMessage(67);
                UserMessage item = new UserMessage(null);
                item.uid = uid;
                item.userName = userName;
                item.msg = this.msg;
                item.type = 1;
                msg.obj = item;
                msg.sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
