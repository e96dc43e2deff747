package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * User exit message
 */
class UserExitListener implements pomelo.EventListener {
    final ChatManager owner;

    UserExitListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(pomelo.ChatPacket p) {
        AppLogger.error("xx", "OnUserExit");
    }
}
