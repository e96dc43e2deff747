package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import android.opengl.GLES20;

import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilter;

import java.nio.FloatBuffer;

/**
 * The first pass of a planar (I420) frame: Y (texture 0), U (texture 1) and V (texture 2) made
 * into RGB. Subclasses change the colour in their own fragment shader, which gets the same three
 * samplers.
 */
public class CGPUImageUVFilter extends CGPUImageFilter {

    public static final String YUV_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float y = texture2D(inputImageTexture, textureCoordinate).r;\n"
            + "    highp float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
            + "    highp float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}";

    private int uLocation;
    private int vLocation;

    public CGPUImageUVFilter() {
        this(YUV_FRAGMENT_SHADER);
    }

    public CGPUImageUVFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        uLocation = GLES20.glGetUniformLocation(getProgram(), "uTexture");
        vLocation = GLES20.glGetUniformLocation(getProgram(), "vTexture");
    }

    @Override
    protected void onDrawArraysPre(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDrawArraysPre(textureIds, cubeBuffer, textureBuffer);
        if (textureIds != null && textureIds.length > 2) {
            bindTexture(1, textureIds[1], uLocation);
            bindTexture(2, textureIds[2], vLocation);
        }
    }
}
