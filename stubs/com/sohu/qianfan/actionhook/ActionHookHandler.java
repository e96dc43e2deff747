// Stand-in for the action-hook analytics SDK's handler, which the app implements to give the SDK its switch, each click's record and the upload (no registry serves the SDK; analytics are not rebuilt, so the stand-in SDK calls it nowhere).
package com.sohu.qianfan.actionhook;

public interface ActionHookHandler {
    boolean onOff();

    String onClick(String event, int index);

    void report();
}
