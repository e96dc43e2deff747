/*
 * Handles the server's reply to the enter request, with manager.handleResponse deciding success.
 * Success marks the manager connected and its token verified, then may start a history query.
 * Failure marks it disconnected and posts what 145 with arg1 2. While retryCount is positive, a
 * failure also reconnects from scratch.
 */
package app.chat;

import android.os.Message;

import com.sohu.qianfan.utils.AppLogger;

import com.sohu.qfgamebase.pomelo.DataCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class PomeloEnterCallback implements DataCallBack {

    final ChatManager manager;

    PomeloEnterCallback(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void responseData(JSONObject res) {
        AppLogger.e("xx", "pomelo enter response");
        try {
            if (manager.handleResponse(res)) {
                AppLogger.e("xx", "enter success");
                manager.connected = true;
                manager.tokenVerified = true;
                // 进入成功之后才进行历史消息查询。
                if (manager.history != null
                        && manager.historyRequestTime == manager.history.historyTime) {
                    manager.history.history(manager.handler, manager.session.userId);
                }
            } else {
                // With retryCount 2, the first two failures each disconnect, reconnect and
                // decrement; a third failure only reports.
                if (manager.retryCount > 0) {
                    manager.connection.disconnect();
                    manager.connectSocket(manager.handler, false);
                    manager.retryCount--;
                }
                manager.connected = false;
                Message msg = manager.handler
                        .obtainMessage(145);
                msg.arg1 = 2;
                // The failure report goes out even when a retry was just started.
                msg.sendToTarget();
            }
        } catch (JSONException e1) {
            // A JSONException from handleResponse() reports arg1 5 instead and never retries.
            Message msg = manager.handler.obtainMessage(145);
            msg.arg1 = 5;
            msg.sendToTarget();
        }
    }
}
