// Stand-in for the SuperD GPUImage camera engine, which no registry serves: the orientation a bitmap is read back in.
package com.superd.gpuimage.android;

public enum AndroidImageOrientation {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
