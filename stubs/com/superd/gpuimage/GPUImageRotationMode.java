// Stand-in for the SuperD GPUImage camera engine, which no registry serves: how a texture is turned before it is drawn.
package com.superd.gpuimage;

public enum GPUImageRotationMode {
    kGPUImageNoRotation,
    kGPUImageRotateLeft,
    kGPUImageRotateRight,
    kGPUImageRotateRightFlipVertical,
    kGPUImageRotateRightFlipHorizontal,
    kGPUImageFlipVertical,
    kGPUImageFlipHorizonal,
    kGPUImageRotate180
}
