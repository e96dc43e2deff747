// Stand-in for the game socket SDK (com.sohu.qianfan.qfsocket), which no registry serves; the game servers it connects to are not rebuilt. It keeps the push listeners registered per server and command, has each task fill its request, and ends every task with ERROR_NO_SERVER, since there is no server to answer.
package com.sohu.qianfan.qfsocket;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import sockettask.SocketTask;

public class SocketManager {

    /** A task's error code when no server can be reached. */
    public static final int ERROR_NO_SERVER = -1;

    private static final Map<String, OnPushMessageListener> LISTENERS = new ConcurrentHashMap<>();
    private static final AtomicInteger TASK_IDS = new AtomicInteger();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void setOnPushMessageListener(SocketRequest request, OnPushMessageListener listener) {
        if (request == null) {
            return;
        }
        if (listener == null) {
            LISTENERS.remove(request.key());
        } else {
            LISTENERS.put(request.key(), listener);
        }
    }

    public static int sendTask(SocketTask task) {
        int taskId = TASK_IDS.incrementAndGet();
        task.onTaskRequest(task.getRequestBody());
        task.onTaskEnd(taskId, ERROR_NO_SERVER);
        return taskId;
    }

    /** Closes the connection to the server: its commands' listeners are dropped. */
    public static void close(String url) {
        Iterator<String> keys = LISTENERS.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(url + "#")) {
                keys.remove();
            }
        }
    }
}
