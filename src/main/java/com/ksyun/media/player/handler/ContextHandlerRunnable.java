package com.ksyun.media.player.handler;

import android.content.Context;
import android.os.Handler;

public class ContextHandlerRunnable implements Runnable {

    private Context context;
    private Handler h;
    public ContextHandlerRunnable(Handler h , Context ctx){
        this.context = ctx;
        this.h = h;
    }

    @Override
    public void run() {

    }
}
