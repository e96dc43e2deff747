/*
 * Sending contract shared by MessageManager, which queues packets locally, and MessengerClient,
 * which forwards requests to a bound service.
 */
package app.im;

import com.sohu.qianfan.im2.module.bean.MessageBean;

public interface MessageSender {

    void sendMessage(int command, final String conversationId, MessageBean bean);

    void sendImageMessage(int command, final String conversationId, String receiverId, String img);

    void sendTextMessage(int command, final String conversationId, String receiverId, String content);
}
