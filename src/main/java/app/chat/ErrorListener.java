package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * Error message listener
 */
class ErrorListener implements pomelo.EventListener {
    final ChatManager owner;

    ErrorListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(pomelo.ChatPacket p) {
        AppLogger.error("xx", "onError");
        owner.handler.obtainMessage(145).sendToTarget();
    }
}
