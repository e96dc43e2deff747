package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageTwoInputFilter;

/**
 * A second picture over a frame in the planar (I420) pipeline. It follows the colour pass, so
 * its input is already RGB and it draws as the two-input pass does.
 */
public class CGPUImageTwoInputUVFilter extends CGPUImageTwoInputFilter {

    public CGPUImageTwoInputUVFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public CGPUImageTwoInputUVFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
