package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A planar frame made into RGB, each channel scaled by its factor.
 */
public class CGPUImageRGBUVFilter extends CGPUImageUVFilter {

    public static final String RGB_UV_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform sampler2D vTexture;\n"
            + "uniform highp float red;\n"
            + "uniform highp float green;\n"
            + "uniform highp float blue;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float y = texture2D(inputImageTexture, textureCoordinate).r;\n"
            + "    highp float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
            + "    highp float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
            + "    highp vec3 rgb = vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u);\n"
            + "    gl_FragColor = vec4(rgb.r * red, rgb.g * green, rgb.b * blue, 1.0);\n"
            + "}";

    private final float red;
    private final float green;
    private final float blue;
    private int redLocation;
    private int greenLocation;
    private int blueLocation;

    public CGPUImageRGBUVFilter(float red, float green, float blue) {
        super(RGB_UV_FRAGMENT_SHADER);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onInit() {
        super.onInit();
        redLocation = GLES20.glGetUniformLocation(getProgram(), "red");
        greenLocation = GLES20.glGetUniformLocation(getProgram(), "green");
        blueLocation = GLES20.glGetUniformLocation(getProgram(), "blue");
    }

    @Override
    protected void onDrawArraysPre(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDrawArraysPre(textureIds, cubeBuffer, textureBuffer);
        GLES20.glUniform1f(redLocation, red);
        GLES20.glUniform1f(greenLocation, green);
        GLES20.glUniform1f(blueLocation, blue);
    }
}
