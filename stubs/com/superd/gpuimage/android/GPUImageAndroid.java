// Stand-in for the SuperD GPUImage camera engine, which no registry serves: holds the application context the engine works in.
package com.superd.gpuimage.android;

import android.content.Context;

public class GPUImageAndroid {
    private static final GPUImageAndroid INSTANCE = new GPUImageAndroid();
    private Context context;

    public static GPUImageAndroid getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
