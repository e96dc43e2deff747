/*
 * Passes each user-log event to ChatManager.dispatchUserLog as type 65, so every such event takes
 * the enter-room branch there.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * User enter/leave room message.
 */
class UserLogListener implements com.sohu.qfgamebase.pomelo.DataListener {
    final ChatManager owner;

    UserLogListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void receiveData(com.sohu.qfgamebase.pomelo.DataEvent p) {
        AppLogger.e("xx", "onUserLog");
        owner.dispatchUserLog(65, p);
    }
}
