/*
 * Receives the user-exit event and only logs it; nothing is posted to the handler and the event
 * data is not read.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

/**
 * User exit message
 */
class UserExitListener implements com.sohu.qfgamebase.pomelo.DataListener {
    final ChatManager owner;

    UserExitListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void receiveData(com.sohu.qfgamebase.pomelo.DataEvent p) {
        AppLogger.e("xx", "OnUserExit");
    }
}
