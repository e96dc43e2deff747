/*
 * Logs each onError event from the chat socket and forwards it to the manager's handler as an
 * empty message 145.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * Error message listener
 */
class ErrorListener implements com.sohu.qfgamebase.pomelo.DataListener {
    final ChatManager owner;

    ErrorListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void receiveData(com.sohu.qfgamebase.pomelo.DataEvent p) {
        AppLogger.e("xx", "onError");
        owner.handler.obtainMessage(145).sendToTarget();
    }
}
