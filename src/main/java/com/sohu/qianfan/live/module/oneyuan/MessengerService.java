package com.sohu.qianfan.live.module.oneyuan;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Bound to clients as a Messenger. Only MSG_SUM messages get a reply; all others are passed to the
 * base handler unanswered.
 */
public class MessengerService extends Service {
    private static final int MSG_SUM = 0x110;

    // Replies with the sum of arg1 and arg2 after a two second delay
    private Messenger messenger=new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The reply is a copy of the request, so arg1 keeps the first operand and arg2 is
            // overwritten with the sum. For example, arg1=3 and arg2=4 give a reply with arg1=3
            // and arg2=7.
            Message message=Message.obtain(msg);
            if(msg.what==MSG_SUM){
                message.what=MSG_SUM;
                message.arg2=msg.arg1+msg.arg2;
                // Posted, not slept on, so the main thread goes on while the reply waits. The copy
                // keeps replyTo after msg is recycled.
                postDelayed(() -> {
                    try {
                        message.replyTo.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }, 2000);
            }
            super.handleMessage(msg);
        }
    });
    public MessengerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
