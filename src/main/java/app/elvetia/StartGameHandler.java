/*
 * Handles the start reply under message code 4: parseResponse posts failures, and a status-200
 * reply is posted with its status in arg1 and its message wrapped in a BoomStatus as obj.
 */
package app.elvetia;

import android.os.Message;

import app.boom.BoomStatus;
import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

class StartGameHandler implements GameSocketClient.ResultCallback {

    final BombClient client;

    StartGameHandler(BombClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String data) {
        BoomResponse resp = client.parseResponse(4, data);
        if (resp != null) {
            Message t = client.handler.obtainMessage(4);
            t.arg1 = resp.status;
            t.obj = new BoomStatus(resp.message);
            t.sendToTarget();
        }
    }

}
