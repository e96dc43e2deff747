package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageSourceOverBlendFilter;

/**
 * The second picture laid over the frame by its alpha, in the planar (I420) pipeline.
 */
public class CGPUImageSourceOverBlendUVFilter extends CGPUImageTwoInputUVFilter {

    public CGPUImageSourceOverBlendUVFilter() {
        super(CGPUImageSourceOverBlendFilter.SOURCE_OVER_BLEND_FRAGMENT_SHADER);
    }
}
