/*
 * Handles the send reply under message code 257: parseResponse posts failures, and a status-200
 * reply is posted with its status in arg1 and its message wrapped in a BoomFromTo as obj.
 */
package app.elvetia;

import android.os.Message;

import app.boom.BoomFromTo;
import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

class SendBoomHandler implements GameSocketClient.ResultCallback {

    final BombClient client;

    SendBoomHandler(BombClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String data) {
        BoomResponse resp = client.parseResponse(257, data);
        if (resp != null) {
            Message t = client.handler.obtainMessage(257);
            t.arg1 = resp.status;
            t.obj = new BoomFromTo(resp.message);
            t.sendToTarget();
        }
    }

}
