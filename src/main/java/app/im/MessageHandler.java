/*
 * Receives Android Messages for an IM messenger endpoint: register and unregister keep a list of
 * reply Messengers, broadcast sends a payload out to every listed client, and what == 5 passes a
 * send command to the MessageManager set as callback. ExtraKeys holds the command codes and Bundle
 * keys both sides share, and buildBundle writes exactly the keys dispatchCommand reads back.
 * Messages are handled one at a time on the handler's Looper thread.
 */
package app.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import app.log.qf.Logger;

import com.sohu.qianfan.im2.module.bean.MessageBean;

import java.util.ArrayList;

public class MessageHandler extends Handler {

    /**
     * Null until setCallback is called; while it is null, command messages are dropped without any
     * error.
     */
    public MessageManager callback;

    public static class ClientRegistry {
        public static final int MSG_REGISTER = 100;

        public static final int MSG_UNREGISTER = 101;

        public static final int MSG_BROADCAST = 102;

        /**
         * register adds each Messenger at most once, as judged by contains, and broadcast walks
         * the list in registration order.
         */
        public ArrayList<Messenger> clients = new ArrayList<>();

        public void register(Messenger client) {
            if (client != null && !clients.contains(client)) {
                clients.add(client);
            }
        }

        /**
         * The incoming arg1 becomes each forwarded message's what, and obj goes into a new Bundle
         * under "data". obj must be Parcelable or null, or a ClassCastException leaves the loop. A
         * RemoteException from one client is logged and the remaining clients still receive; the
         * failing client stays in the list.
         */
        public void broadcast(Message message) {
            for (Messenger client : clients) {
                try {
                    Message msg = Message.obtain();
                    msg.what = message.arg1;
                    Bundle data = new Bundle();
                    data.putParcelable("data", (Parcelable) message.obj);
                    msg.setData(data);
                    client.send(msg);
                } catch (RemoteException e) {
                    Logger.logException(e);
                }
            }
        }

        public void unregister(Messenger client) {
            if (client != null) {
                clients.remove(client);
            }
        }


    }

    public static class ExtraKeys {
        public static final int CMD_TEXT = 200;

        public static final int CMD_SIGNAL = 201;

        public static final int CMD_MESSAGE = 202;

        public static final String KEY_CONVERSATION_TYPE = "EXTRA_CONVERSATION_TYPE";

        public static final String KEY_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

        public static final String KEY_RUID = "EXTRA_RUID";

        public static final String KEY_CONTENT = "EXTRA_CONTENT";

        /**
         * The key pairing must stay in step with dispatchCommand: ruid is stored under
         * KEY_CONVERSATION_ID and title under KEY_RUID, and dispatchCommand reads them back the
         * same way. So buildBundle(1, "r", "t", "c") yields type 1, ruid "r", title "t" and
         * content "c".
         */
        public static Bundle buildBundle(int conversationType, String ruid, String title, String content) {
            Bundle data = new Bundle();
            data.putInt(KEY_CONVERSATION_TYPE, conversationType);
            data.putString(KEY_CONVERSATION_ID, ruid);
            data.putString(KEY_RUID, title);
            data.putString(KEY_CONTENT, content);
            return data;
        }
    }


    public ClientRegistry registry = new ClientRegistry();


    /**
     * Needs a callback and a data Bundle. A missing type key reads as 0 and missing strings read
     * as null. arg1 picks the action and any other value does nothing. CMD_SIGNAL maps to
     * sendImageMessage. CMD_MESSAGE takes obj and is skipped silently unless obj is a MessageBean.
     */
    public final void dispatchCommand(Message msg) {
        if (callback == null) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int conversationType = bundle.getInt(ExtraKeys.KEY_CONVERSATION_TYPE);
        String ruid = bundle.getString(ExtraKeys.KEY_CONVERSATION_ID);
        String title = bundle.getString(ExtraKeys.KEY_RUID);
        String content = bundle.getString(ExtraKeys.KEY_CONTENT);
        switch (msg.arg1) {
            case ExtraKeys.CMD_TEXT:
                callback.sendTextMessage(conversationType, ruid, title, content);
                break;
            case ExtraKeys.CMD_SIGNAL:
                callback.sendImageMessage(conversationType, ruid, title, content);
                break;
            case ExtraKeys.CMD_MESSAGE:
                if (msg.obj instanceof MessageBean) {
                    callback.sendMessage(conversationType, ruid, (MessageBean) msg.obj);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Register and unregister use replyTo, so the sender must set it; a null replyTo changes
        // nothing. Unrecognised what values fall through and are ignored.
        switch (msg.what) {
            case ClientRegistry.MSG_REGISTER:
                registry.register(msg.replyTo);
                break;
            case ClientRegistry.MSG_BROADCAST:
                registry.broadcast(msg);
                break;
            case ClientRegistry.MSG_UNREGISTER:
                registry.unregister(msg.replyTo);
                break;
            case 5:
                // 命令消息，交给 MessageManager 处理
                dispatchCommand(msg);
                break;
        }

    }

    public void setCallback(MessageManager callback) {
        this.callback = callback;
    }
}
