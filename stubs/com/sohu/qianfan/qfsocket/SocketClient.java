// Stand-in for the socket SDK's socket, the binder its service hands to clients, which no registry serves; the socket servers are not rebuilt. It keeps the subscribed topics, listeners and callbacks; with no server, a message sent goes nowhere.
package com.sohu.qianfan.qfsocket;

import android.os.Binder;
import android.os.IBinder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SocketClient extends Binder implements SocketService {

    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private final Set<ServiceListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<MessageCallback> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void subscribe(String topic) {
        topics.add(topic);
    }

    @Override
    public void unsubscribe(String topic) {
        topics.remove(topic);
    }

    @Override
    public void send(String message, String origin) {
    }

    @Override
    public void sendTo(String account, String message) {
    }

    @Override
    public void addListener(ServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addCallback(MessageCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(MessageCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
