/*
 * Lets a component send and receive messages through a bound InstanceMessageService using
 * Messengers. bindService starts the binding. Once it connects, the service's messenger is stored
 * and this handler's messenger is registered with what 100, so the service can reply to it.
 * Replies arrive in handleMessage, which unpacks a parcelable MessageHandleBean and passes it to
 * the single listener after the same checks the in-process dispatcher makes. The three send
 * methods post what 5 with arg1 200, 201 or 202, and do nothing until the service is connected.
 */
package app.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.im2.controller.bean.MessageHandleBean;
import com.sohu.qianfan.im2.module.bean.MessageBean;

import app.log.qf.Logger;

public class MessengerClient extends Handler implements MessageSender {

    private MessageListener listener;
    private Messenger serviceMessenger;
    /**
     * Wraps this handler, so anything the service sends to replyTo is handled here on this
     * handler's thread.
     */
    private Messenger clientMessenger;
    /**
     * Set as soon as bindService is called, before any connection exists, so unbindService can
     * release a binding that has not connected yet.
     */
    private boolean bound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            Logger.info("InstanceMessage", "onServiceConnected");
            serviceMessenger = new Messenger(serviceBinder);
            //在连接成功之后，把client注册到service端
            registerClient();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the messenger turns every send into a no-op and skips unregistering until a
            // new connection arrives.
            serviceMessenger = null;
        }
    };

    public MessengerClient(MessageListener listener) {
        this.listener = listener;
        this.clientMessenger = new Messenger(this);
    }

    public void bindService(Context cxt) {
        cxt.bindService(new Intent(cxt, InstanceMessageService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public void unbindService(Context cxt) {
        // The client is unregistered only while connected, but the binding is released whenever it was made.
        if (serviceMessenger != null) {
            unregisterClient();
        }
        if (bound) {
            bound = false;
            cxt.unbindService(serviceConnection);
        }
    }

    /*
     * 分发信息
     */
    private void dispatchMessage(int what, @NonNull MessageHandleBean bean) {
        if (listener == null) {
            return;
        }
        // what 1 to 4 need a bean and a conversation id, and 6 needs a packet; incomplete beans
        // are dropped, so the listener never receives these nulls.
        if ((what == 1 || what == 2 || what == 3 || what == 4)
                && (bean.bean == null || bean.conversationId == null)) {
            // 检查是否有消息bean ，没有不进行下一步的分发
            return;
        }

        if (what == 6) {
            // 检查是否有packet ，没有不进行下一步的分发
            if (bean.packet == null) {
                return;
            }
        }
        switch (what) {
            case 6:
                listener.onNotice(bean.packet.cmd, bean.packet);
                break;
            case 1:
                listener.onAttach(bean.conversationId, bean.bean);
                break;
            case 4:
                listener.onFailed(bean.conversationId, bean.bean);
                break;
            case 3:
                listener.onReceive(bean.conversationId, bean.bean);
                break;
            case 2:
                listener.onUpdate(bean.conversationId, bean.bean);
                break;
            default:
                break;
        }
    }

    private void registerClient() {
        if (clientMessenger == null || serviceMessenger == null) {
            Logger.info("InstanceMessage", "registerClient failed");
            return;
        }
        Message msg = Message.obtain();
        // what 100 registers and 101 unregisters; replyTo tells the service which messenger to
        // answer.
        msg.what = 100;
        msg.replyTo = clientMessenger;
        try {
            // A failed send is only printed, so the client stays unregistered and is not retried.
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterClient() {
        if (clientMessenger == null || serviceMessenger == null) {
            Logger.info("InstanceMessage", "unregisterClient failed");
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.replyTo = clientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 6:
            case 1:
            case 4:
            case 3:
            case 2:
                Logger.debug("InstanceMessage", "MessageClientHandler handleMessage");
                Bundle data = msg.getData();
                // The bundle's class loader is replaced with the app's so the MessageHandleBean
                // parcelable can be unmarshalled; the default loader cannot resolve app classes.
                data.setClassLoader(QianFanContext.class.getClassLoader());
                Parcelable bean = data.getParcelable("data");
                // A missing payload, or one that is not a MessageHandleBean, is ignored.
                if (null == bean) {
                    return;
                }
                if (bean instanceof MessageHandleBean) {
                    final MessageHandleBean messageHandleBean = (MessageHandleBean) bean;
                    dispatchMessage(msg.what, messageHandleBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void sendMessage(int command, final String conversation, MessageBean bean) {
        if (serviceMessenger != null) {
            // Receiver and content are empty strings here, because the bean itself travels in obj;
            // arg1 202 marks this kind of request.
            Bundle b = MessageHandler.ExtraKeys.buildBundle(command, conversation, "", "");
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = 202;
            msg.obj = bean;
            msg.setData(b);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
                // transaction failed
            }
        }
    }

    @Override
    public void sendTextMessage(int command, String conversationId, String receiverId, String content) {
        if (serviceMessenger != null) {
            // arg1 200 marks text; all four values go through
            // MessageHandler.ExtraKeys.buildBundle.
            Bundle b = MessageHandler.ExtraKeys.buildBundle(command, conversationId, receiverId, content);
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = 200;
            msg.setData(b);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
                // transaction failed
            }
        }
    }

    @Override
    public void sendImageMessage(int command, final String conversationId, String receiverId, String img) {
        if (serviceMessenger != null) {
            Bundle b = MessageHandler.ExtraKeys.buildBundle(command, conversationId, receiverId, img);
            Message msg = Message.obtain();
            msg.what = 5;
            // Same as the text path but with arg1 201. A RemoteException or a missing connection
            // drops the request without notice.
            msg.arg1 = 201;
            msg.setData(b);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
                // transaction failed
            }
        }
    }
}
