/*
 * Handles the ticket list reply under message code 256: parseResponse posts failures, and on
 * success obj is the message's "data" array, or null when that key is missing or not an array.
 */
package app.elvetia;

import android.os.Message;

import app.boom.BoomResponse;
import app.gamesocket.GameSocketClient;

class TicketsHandler implements GameSocketClient.ResultCallback {

    final BombClient client;

    TicketsHandler(BombClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String data) {
        BoomResponse resp = client.parseResponse(256, data);
        if (resp != null) {
            Message t = client.handler.obtainMessage(256);
            t.arg1 = resp.status;
            t.obj = resp.message.optJSONArray("data");
            t.sendToTarget();
        }
    }

}
