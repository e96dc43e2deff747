/*
 * Handles the rejoin reply under message code 5: parseResponse posts failures, and a status-200
 * reply is posted with its status in arg1 and its message wrapped in a BoomStatus as obj.
 */
package app.elvetia;

import android.os.Message;

import app.boom.BoomStatus;
import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

class RejoinRoomHandler implements GameSocketClient.ResultCallback {

    final BombClient client;

    RejoinRoomHandler(BombClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String data) {
        BoomResponse resp = client.parseResponse(5, data);
        if (resp != null) {
            Message t = client.handler.obtainMessage(5);
            t.arg1 = resp.status;
            t.obj = new BoomStatus(resp.message);
            t.sendToTarget();
        }
    }

}
