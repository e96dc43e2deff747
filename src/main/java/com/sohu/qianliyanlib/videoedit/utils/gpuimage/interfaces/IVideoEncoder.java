/*
 * Contract for a component that runs video encoding and compositing when start is called.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces;

public interface IVideoEncoder {

    /**
     * 启动视频编码和合成视频。
     *
     */
    void start();

}
