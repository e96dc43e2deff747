// Stand-in for the socket SDK's registry of the socket its service runs, which no registry serves: it keeps the one registered socket.
package com.sohu.qianfan.qfsocket;

public class SocketRegistry {

    private static volatile SocketClient socket;

    public static void register(SocketClient client) {
        socket = client;
    }
}
