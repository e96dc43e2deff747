/*
 * Samples a luminance texture for Y and a luminance-alpha texture for UV, turns them into RGB in
 * the shader, and multiplies each channel by a factor fixed at construction. The base class binds
 * Y to unit 0; this class binds the UV texture to unit 1 and sends the factors as uniforms on
 * every draw.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The first pass of a semi-planar (NV12) frame: Y (texture 0) and the interleaved UV plane
 * (texture 1) made into RGB, each channel scaled by its factor.
 */
public class CGPUImageRGBFilter extends CGPUImageFilter {

    public static final String RGB_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D uvTexture;\n"
            + "uniform highp float red;\n"
            + "uniform highp float green;\n"
            + "uniform highp float blue;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float y = texture2D(inputImageTexture, textureCoordinate).r;\n"
            + "    highp vec4 c = texture2D(uvTexture, textureCoordinate);\n"
            + "    highp float u = c.r - 0.5;\n"
            + "    highp float v = c.a - 0.5;\n"
            + "    highp vec3 rgb = vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u);\n"
            + "    gl_FragColor = vec4(rgb.r * red, rgb.g * green, rgb.b * blue, 1.0);\n"
            + "}";

    private final float red;
    private final float green;
    private final float blue;
    private int uvLocation;
    private int redLocation;
    private int greenLocation;
    private int blueLocation;

    public CGPUImageRGBFilter(float red, float green, float blue) {
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onInit() {
        super.onInit();
        uvLocation = GLES20.glGetUniformLocation(getProgram(), "uvTexture");
        redLocation = GLES20.glGetUniformLocation(getProgram(), "red");
        greenLocation = GLES20.glGetUniformLocation(getProgram(), "green");
        blueLocation = GLES20.glGetUniformLocation(getProgram(), "blue");
    }

    @Override
    protected void onDrawArraysPre(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDrawArraysPre(textureIds, cubeBuffer, textureBuffer);
        // bindTexture also skips a -1 id, so a second entry of -1 binds nothing.
        if (textureIds != null && textureIds.length > 1) {
            bindTexture(1, textureIds[1], uvLocation);
        }
        // The base onDraw has already called glUseProgram, so these uniforms can be set directly
        // without queueing.
        GLES20.glUniform1f(redLocation, red);
        GLES20.glUniform1f(greenLocation, green);
        GLES20.glUniform1f(blueLocation, blue);
    }
}
