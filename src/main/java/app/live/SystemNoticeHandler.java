/*
 * Turns system notices into app events. A cmd 6 packet whose SystemMessagePacket has msgType 16
 * posts a CodedPayload with code 1 through the dispatcher on the default EventBus; all other
 * notices are ignored.
 */
package app.live;

import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.SystemMessagePacket;

import org.greenrobot.eventbus.EventBus;
import app.event.Dispatcher;

public class SystemNoticeHandler {

    public static void handleSystemNotice(int cmdType, MessagePacket messagePacket) {
        // cmd 为 6 时 body 是系统消息
        if (cmdType == 6) {
            // The cast assumes a cmd 6 body is a SystemMessagePacket; any other type throws
            // ClassCastException, while a null body returns early.
            SystemMessagePacket systemMessagePacket = (SystemMessagePacket) messagePacket.body;
            if (systemMessagePacket == null) {
                return;
            }
            if (systemMessagePacket.msgType == 16) {
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new CodedPayload(1, null));
            }
        }
    }
}
