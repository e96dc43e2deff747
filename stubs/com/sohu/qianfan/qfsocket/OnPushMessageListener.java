// Stand-in for the game socket SDK (com.sohu.qianfan.qfsocket), which no registry serves: the listener of a command's pushed messages.
package com.sohu.qianfan.qfsocket;

public interface OnPushMessageListener {

    void onPushMessage(PushMessage pushMessage);
}
