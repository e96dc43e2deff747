/*
 * Handles the forceExit reply: parseResponse posts failures as message 7, and a status-200 reply
 * is posted as message 7 with arg1 200 and no obj.
 */
package app.elvetia;

import android.os.Message;

import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

class ForceExitHandler implements GameSocketClient.ResultCallback {

    final BombClient client;

    ForceExitHandler(BombClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String data) {
        BoomResponse resp = client.parseResponse(7, data);
        if (resp != null) {
            Message t = client.handler.obtainMessage(7);
            t.arg1 = resp.status;
            t.sendToTarget();
        }
    }

}
