/*
 * Process-wide holder that lazily builds one PushController on first request. It picks
 * MainPushController in the main process and IdlePushController in any other, both built on the
 * application context.
 */
package com.sohu.push.framework;

import android.content.Context;

import com.sohu.android.plugin.utils.ProcessUtils;

public class PushControllerHolder {

    private static PushControllerHolder instance;

    private Context appContext;

    private PushController controller;

    private PushControllerHolder(Context context) {
        // Keeping only the application context means no activity or service context passed in is
        // retained.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context from the first call creates the holder; contexts passed later are ignored.
     */
    public static PushControllerHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (PushControllerHolder.class) {
                if (instance == null) {
                    instance = new PushControllerHolder(context);
                }
            }
        }
        return instance;
    }

    public PushController getController() {
        if (controller == null) {
            synchronized (PushControllerHolder.class) {
                if (controller == null) {
                    // ProcessUtils is initialised before isMainProcess is asked. The controller
                    // chosen here stays fixed for the rest of the process.
                    ProcessUtils.init(appContext);
                    if (ProcessUtils.isMainProcess()) {
                        controller = new MainPushController(appContext);
                    } else {
                        controller = new IdlePushController(appContext);
                    }
                }

            }
        }
        return controller;
    }

}
