// Stand-in for the SuperD GPUImage camera engine, which no registry serves: owns the engine's shared work queue.
package com.superd.gpuimage;

import com.superd.gpuimage.android.DispatchQueue;

public class GPUImageManager {
    private static GPUImageManager instance;
    private final DispatchQueue dispatchQueue = new DispatchQueue("GPUImageQueue");

    public static synchronized GPUImageManager getInstance() {
        if (instance == null) {
            instance = new GPUImageManager();
        }
        return instance;
    }

    public DispatchQueue getDispatchQueue() {
        return dispatchQueue;
    }
}
