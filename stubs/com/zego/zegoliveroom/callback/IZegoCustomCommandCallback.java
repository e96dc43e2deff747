// Stand-in for the Zego live-room SDK, which no registry serves: the result of sending a custom command to room members.
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
