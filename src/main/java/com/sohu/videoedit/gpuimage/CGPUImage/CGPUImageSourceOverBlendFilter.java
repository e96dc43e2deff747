/*
 * Blends a second picture over the frame in one pass, reusing its parent's two-input vertex shader
 * and second-texture binding.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

/**
 * The second picture laid over the frame by its alpha.
 */
public class CGPUImageSourceOverBlendFilter extends CGPUImageTwoInputFilter {

    public static final String SOURCE_OVER_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 over = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = mix(base, over, over.a);\n"
            + "}";

    public CGPUImageSourceOverBlendFilter() {
        super(SOURCE_OVER_BLEND_FRAGMENT_SHADER);
    }
}
