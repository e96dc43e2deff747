package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * User enter/leave room message.
 */
class UserLogListener implements pomelo.EventListener {
    final ChatManager owner;

    UserLogListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(pomelo.ChatPacket p) {
        AppLogger.error("xx", "onUserLog");
        owner.dispatchUserLog(65, p);
    }
}
