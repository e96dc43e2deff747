/*
 * Sends IM messages through one of two paths chosen once, in the constructor. If the
 * MessageManager singleton exists, the listener is added to it and every send goes there.
 * Otherwise a MessengerClient is created, bound at once, and used instead. release undoes
 * whichever registration the constructor made, so it belongs at the end of this object's use.
 */
package app.im;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sohu.qianfan.im2.module.bean.MessageBean;

public class MessageManager2 implements MessageSender {
    public Context context;

    /**
     * Fixed in the constructor. True means sends go to service and release removes the listener;
     * false means the fallback client is used and release unbinds it.
     */
    public boolean usingService;

    public MessengerClient fallbackService;

    public MessageManager service;

    public MessageListener listener;

    public MessageManager2(@NonNull Context context, @NonNull MessageListener messageListener) {
        this.listener = messageListener;
        this.context = context;
        // A null singleton here selects the fallback for this object's whole life. A
        // MessageManager that appears later is not picked up.
        service = MessageManager.getInstance();
        if (service != null) {
            usingService = true;
            service.addListener(messageListener);
        } else {
            usingService = false;
            fallbackService = new MessengerClient(messageListener);
            fallbackService.bindService(context);
        }
    }

    @Override
    public void sendImageMessage(int conversationType, String receiverId, String receiverName, String content) {
        if (usingService && service != null) {
            service.sendImageMessage(conversationType, receiverId, receiverName, content);
        } else if (fallbackService != null) {
            fallbackService.sendImageMessage(conversationType, receiverId, receiverName, content);
        }
    }

    @Override
    public void sendMessage(int conversationType, String ruid, MessageBean messageBean) {
        if (usingService && service != null) {
            service.sendMessage(conversationType, ruid, messageBean);
        } else if (fallbackService != null) {
            fallbackService.sendMessage(conversationType, ruid, messageBean);
        }
    }

    @Override
    public void sendTextMessage(int conversationType, String receiverId, String receiverName, String content) {
        if (usingService && service != null) {
            service.sendTextMessage(conversationType, receiverId, receiverName, content);
        } else if (fallbackService != null) {
            fallbackService.sendTextMessage(conversationType, receiverId, receiverName, content);
        }
    }


    /**
     * Unregisters from whichever path was chosen. The references themselves are kept, so sends
     * after release still go to the same target.
     */
    public void release() {
        if (usingService && service != null) {
            service.removeListener(listener);
        } else if (fallbackService != null) {
            fallbackService.unbindService(context);
        }
    }

}
