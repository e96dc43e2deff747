/*
 * Holds a Handler and a Context, each stored by the constructor as given with no null check, in a
 * Runnable.
 */
package com.ksyun.media.player.handler;

import android.content.Context;
import android.os.Handler;

public class ContextHandlerRunnable implements Runnable {

    private Context context;
    private Handler handler;
    public ContextHandlerRunnable(Handler handler , Context ctx){
        this.context = ctx;
        this.handler = handler;
    }

    @Override
    public void run() {

    }
}
