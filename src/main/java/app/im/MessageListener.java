/*
 * Default callbacks for message events, each empty: attach, failure, receipt and update per
 * conversation id, plus notices by command type. Subclasses override the ones they need.
 */
package app.im;

import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;

public class MessageListener {
    public void onAttach(String ruid, MessageBean messageBean) {

    }

    public void onFailed(String ruid, MessageBean messageBean) {

    }

    public void onReceive(String ruid, MessageBean messageBean) {

    }

    public void onUpdate(String ruid, MessageBean messageBean) {

    }

    public void onNotice(int cmdType, MessagePacket messagePacket) {

    }

}
