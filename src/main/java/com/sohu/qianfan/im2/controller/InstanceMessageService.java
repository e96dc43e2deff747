/*
 * A started service that keeps the instant-message connection for the logged-in user. onCreate
 * starts a HandlerThread and a MessageHandler, and the connect, stop, retry and release commands
 * are posted to it so they run in order on that thread. A start checks the user id and the
 * connecting flag, drops any old session and posts a retry. The retry creates the MessageManager
 * client and per-user stores when needed, fetches a token, ip and port, and logs in, or posts
 * itself again after 10 seconds on failure. A broadcast receiver turns login, logout and
 * connectivity changes into start and stop commands, and onBind hands out a Messenger over
 * incomingHandler.
 */
package com.sohu.qianfan.im2.controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.im2.controller.bean.HistoryBean;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.provider.MessageProvider;

import app.util.UserPrefs;
import app.log.qf.Logger;
import app.util2.QianfanApi;

import app.im.MessageHelper;
import app.im.MessageManager;
import app.net.ResponseCallback;
import app.im.data.ImDataManager;
import app.im.data.MessageDbHelper;
import app.im.data.MessageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceMessageService extends Service {
    /**
     * Used both as the log tag and as the name of the worker thread.
     */
    public static final String TAG = "InstanceMessageService";
    /**
     * Set to null by MSG_RELEASE, so every place that posts to it checks for null first.
     */
    public MessageHandler handler;
    public HandlerThread handlerThread;
    public static final int MSG_START_CONNECT = 1;
    public static final int MSG_STOP_CONNECT = 2;
    public static final int MSG_RETRY_CONNECT = 3;
    public static final int MSG_RELEASE = 4;
    public static final int RETRY_DELAY_MS = 10 * 1000;
    /**
     * Thirty days. cleanExpiredDatabases deletes matching database files last modified longer ago
     * than this.
     */
    public static final long DB_EXPIRE_MS = DateUtils.DAY_IN_MILLIS * 30;

    public MessageManager client;
    /**
     * The same handler is given to MessageManager.init and wrapped by the Messenger returned from
     * onBind.
     */
    public app.im.MessageHandler incomingHandler = new app.im.MessageHandler();

    /**
     * Set to true only by MSG_START_CONNECT and back to false only by MSG_STOP_CONNECT. It stops a
     * second start from reconnecting while a session is active or pending.
     */
    public boolean connecting;
    /**
     * The user the service connects for. It is cleared to an empty string on stop, so the next
     * login broadcast always counts as a user change.
     */
    public String uid;
    public String token;
    public String ip;
    public String port;

    public static void startInstanceService(Context context) {
        Intent intent = new Intent(context, InstanceMessageService.class);
        context.startService(intent);
    }

    public static void stopInstanceService(Context context) {
        Intent intent = new Intent(context, InstanceMessageService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Messenger messenger = new Messenger(incomingHandler);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before its looper can back the handler.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
        registerReceivers();
        MessageManager.init(incomingHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Connects only when there is a network and a user id. Otherwise the receiver's later
        // broadcasts trigger the start.
        uid = UserPrefs.getUserId();
        if (NetStatusUtil.getNetType(this) == NetStatusUtil.NetType.NONE
                || TextUtils.isEmpty(uid)) {
            // do nothing, wait for net status change
        } else if (handler != null) {
            handler.sendEmptyMessage(MSG_START_CONNECT);
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Receivers go first so no broadcast can post a new start during teardown. disconnect
        // queues MSG_STOP_CONNECT before MSG_RELEASE, so the stop runs before the queue is
        // cleared. quitSafely still runs messages already due but drops delayed retries.
        unregisterReceivers();
        disconnect();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RELEASE);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        super.onDestroy();
    }

    public final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CONNECT:
                    Logger.info(TAG, "try start connect");
                    String uid = UserPrefs.getUserId();
                    // A start ignored here leaves the connecting flag unchanged.
                    if (TextUtils.isEmpty(uid) || connecting) {
                        return;
                    }
                    connecting = true;
                    Logger.info(TAG, "start connecting");
                    InstanceMessageService.this.uid = uid;
                    if (client != null) {
                        client.disconnect();
                    }
                    if (handler != null) {
                        // Removing before sending leaves exactly one retry pending, to run at
                        // once.
                        handler.removeMessages(MSG_RETRY_CONNECT);
                        handler.sendEmptyMessage(MSG_RETRY_CONNECT);
                    }
                    break;
                case MSG_STOP_CONNECT:
                    Logger.error(TAG, "stop connect");
                    if (client != null) {
                        client.disconnect();
                    }
                    InstanceMessageService.this.uid = "";
                    if (handler != null) {
                        handler.removeMessages(MSG_RETRY_CONNECT);
                    }
                    connecting = false;
                    break;
                case MSG_RETRY_CONNECT:
                    requestTokenAndConnect();
                    break;
                case MSG_RELEASE:
                    if (handler != null) {
                        // Drops every pending message, including delayed retries. Once handler is
                        // null, later posts from receivers and callbacks are skipped.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nulling the client makes the next requestTokenAndConnect rebuild it and redo the per-user
     * setup. The stop itself runs later on the worker thread.
     */
    public final void disconnect() {
        if (client != null) {
            client.release();
            client = null;
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP_CONNECT);
        }
    }

    public final void requestTokenAndConnect() {
        // Runs only when no client exists, such as on first connect or after disconnect. A user
        // switch therefore sets up the stores again for the new uid.
        if (client == null) {
            MessageManager.init(incomingHandler);
            client = MessageManager.getInstance();
            MessageDbHelper.getInstanceFor(uid);
            ImDataManager.release();
            loadCustomerHistory();
            MessageStore.initialize();
        }
        QianfanApi.fetchImToken(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String strObj) {
                Logger.info(TAG, "onSuccess");
                try {
                    JSONObject jsonObj = new JSONObject(strObj);
                    // optString gives an empty string for a missing key, which the check below
                    // treats as a failed response.
                    token = jsonObj.optString("token");
                    ip = jsonObj.optString("ip");
                    port = jsonObj.optString("port");
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                }

                // If any of the three values is missing, the callback returns without logging in
                // or scheduling a retry.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                    return;
                }
                if (handler != null) {
                    // A valid token cancels any retry still waiting from an earlier failure.
                    handler.removeMessages(MSG_RETRY_CONNECT);
                }
                if (client != null) {
                    client.login(ip, port, uid, token);
                }
            }

            @Override
            public void onErrorOrFail() {
                Logger.error(TAG, "get token failed");
                if (handler != null) {
                    // Each failure schedules one more attempt 10 seconds later. This repeats until
                    // one succeeds or a stop removes the pending retry.
                    handler.sendEmptyMessageDelayed(MSG_RETRY_CONNECT, RETRY_DELAY_MS);
                }
            }
        });
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
                Logger.info(TAG, "onReceive login");
                String newUid = UserPrefs.getUserId();
                // A login broadcast for the same uid is ignored, so the current session is kept.
                if (!TextUtils.equals(newUid, uid)) {
                    MessageProvider.changeUid(newUid);
                    // The old user's session ends first, so the start below connects the new one.
                    disconnect();
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_START_CONNECT);
                    }
                    Logger.info(TAG, "onReceive login uid now is " + uid);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_LOGIN_OUT")) {
                Logger.info(TAG, "onReceive logout");
                disconnect();
            } else {
                NetStatusUtil.NetType status = NetStatusUtil.getNetType(InstanceMessageService.this);
                Logger.info(TAG, "onReceive net status is change ,now is " + status);
                // Any type other than no network, cellular or Wi-Fi is ignored. Repeated cellular
                // or Wi-Fi broadcasts are harmless because the start handler checks the connecting
                // flag.
                switch (status) {
                    case NONE:
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_STOP_CONNECT);
                        }
                        break;
                    case CELLULAR:
                    case WIFI:
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_START_CONNECT);
                        }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * service.
     */
    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    public void unregisterReceivers() {
        unregisterReceiver(networkReceiver);
    }

    public final void cleanExpiredDatabases() {
        String[] databaseList = getApplicationContext().databaseList();
        for (String s : databaseList) {
            String[] temp = s.split("\\.");
            // matches needs the whole segment before the first dot to match. So only names such as
            // a 32-character lowercase hex-like prefix followed by ".db" qualify.
            if (temp.length > 0 && temp[0].matches("^[a-z0-9]{32}")) {
                File f = getApplicationContext().getDatabasePath(s);
                Logger.info(TAG, "change time is " + DateFormat.format("MMMM dd, yyyy h:mmaa", f.lastModified()));
                if (System.currentTimeMillis() - f.lastModified() > DB_EXPIRE_MS) {
                    Logger.info(TAG, "delete file " + s);
                    f.delete();
                }
            }
        }
    }

    public final void loadCustomerHistory() {
        // If the store already holds any from_customer message, the history request is skipped.
        List<MessageBean> list = MessageStore.queryMessages("from_customer", 1, 0);
        if (list != null && list.size() > 0) {
            return;
        }
        MessageHelper.requestHistory(-1L, "kefu", new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String content) throws Exception {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                List<HistoryBean> hisList = null;
                try {
                    JSONObject object = new JSONObject(content);
                    // getString throws when "list" is absent. The catch below then leaves hisList
                    // null and nothing is saved.
                    String s = object.getString("list");
                    if (!TextUtils.isEmpty(s)) {
                        Gson gson = new Gson();
                        hisList = gson.fromJson(s, new TypeToken<List<HistoryBean>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }

                if (hisList == null) {
                    return;
                }
                ArrayList<MessageBean> beans = new ArrayList<>();
                // Taking from the end reverses the order and empties hisList, so [a, b, c] is
                // saved as [c, b, a].
                while (hisList.size() > 0) {
                    HistoryBean bean = hisList.remove(hisList.size() - 1);
                    beans.add(bean.transToMessageBean());
                }
                MessageStore.saveMessages("from_customer", beans);
            }
        });
    }
}
