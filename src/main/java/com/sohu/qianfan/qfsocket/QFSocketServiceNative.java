/*
 * An Android Service that owns the SocketClient instance. onCreate creates it and registers it
 * with SocketRegistry. onBind and asBinder hand that same object out as the IBinder. Each
 * SocketService method forwards unchanged to it, so binding clients and direct callers drive one
 * shared client.
 */
package com.sohu.qianfan.qfsocket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

public class QFSocketServiceNative extends Service implements SocketService {

    /**
     * Null until onCreate. A bind or a forwarded call before then would return null or fail.
     */
    private SocketClient socket;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // SocketClient is itself the binder, so clients talk to it directly rather than to this
        // service.
        return socket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //服务才是真正的socket实现
        socket = new SocketClient();
        //注册socket
        SocketRegistry.register(socket);
    }


    @Override
    public void subscribe(String topic) throws RemoteException {
        socket.subscribe(topic);
    }

    @Override
    public void unsubscribe(String topic) throws RemoteException {
        socket.unsubscribe(topic);
    }

    @Override
    public void send(String message, String origin) throws RemoteException {
        socket.send(message, origin);
    }

    @Override
    public void sendTo(String account, String message) throws RemoteException {
        socket.sendTo(account, message);
    }

    @Override
    public void addListener(ServiceListener listener) throws RemoteException {
        socket.addListener(listener);
    }

    @Override
    public void addCallback(MessageCallback callback) throws RemoteException {
        socket.addCallback(callback);
    }

    @Override
    public void removeCallback(MessageCallback callback) throws RemoteException {
        socket.removeCallback(callback);
    }


    @Override
    public IBinder asBinder() {
        return socket;
    }
}
