// Stand-in for the socket SDK's service interface (the AIDL interface its socket service answers through), which no registry serves: subscribe to and leave topics, send a message, send one to an account, and add the listeners and message callbacks.
package com.sohu.qianfan.qfsocket;

import android.os.IInterface;
import android.os.RemoteException;

public interface SocketService extends IInterface {

    void subscribe(String topic) throws RemoteException;

    void unsubscribe(String topic) throws RemoteException;

    void send(String message, String origin) throws RemoteException;

    void sendTo(String account, String message) throws RemoteException;

    void addListener(ServiceListener listener) throws RemoteException;

    void addCallback(MessageCallback callback) throws RemoteException;

    void removeCallback(MessageCallback callback) throws RemoteException;
}
