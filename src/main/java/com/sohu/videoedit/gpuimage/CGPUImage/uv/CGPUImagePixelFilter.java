/*
 * Draws through a shader whose five uniform float arrays describe up to 60 regions. A pass-through
 * vertex shader feeds a fragment shader read from a raw resource. addParameter fills the next free
 * slot of the five parallel arrays on the Java side. onInit looks up the uniform locations once
 * the program exists, and onDrawArraysPre uploads all five arrays before every draw.
 */
package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.sohu.videoedit.R;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.Arrays;

public class CGPUImagePixelFilter extends CGPUImageFilter {
    public static final int MAX_COUNT = 60;
    private static final String TAG = "CGPUImagePixelFilter";
    /**
     * 支持多个
     */
    private float[] pixelFactor = new float[MAX_COUNT];
    /**
     * Slot i of all five arrays describes one region. Slots never filled stay 0 but are still
     * uploaded.
     */
    private float[] widthFactor = new float[MAX_COUNT];
    private float[] heightFactor = new float[MAX_COUNT];
    private float[] pixelPosX = new float[MAX_COUNT];
    private float[] pixelPosY = new float[MAX_COUNT];

    public static final float DEFAULT_PIXEL = 0.05f;

    private int mWidthFactorLocation;
    private int mHeightFactorLocation;

    private int mPixelLocation;
    private int mPosXLocation;
    private int mPosYLocation;


    /**
     * Index of the next free slot. It only grows, so after 60 successful adds every further call
     * returns -1.
     */
    private int count;

    public CGPUImagePixelFilter(Context context){
        // The vertex shader passes position and the texture coordinate's xy straight through.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                readTextFileFromResource(context, R.raw.fragment_shader_pixel_cgpu));
        Arrays.fill(pixelFactor, 0.0f);
        Arrays.fill(widthFactor, 0.0f);
        Arrays.fill(heightFactor, 0.0f);

        Arrays.fill(pixelPosX, 0.0f);
        Arrays.fill(pixelPosY, 0.0f);
        count = 0;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The program is only available after super.onInit, so these lookups must follow that
        // call.
        mWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "pixelWidthFactor");
        OpenGlUtils.checkLocation(mWidthFactorLocation, "pixelWidthFactor");

        mHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "pixelHeightFactor");
        OpenGlUtils.checkLocation(mHeightFactorLocation, "pixelHeightFactor");

        mPixelLocation = GLES20.glGetUniformLocation(getProgram(), "pixel");
        OpenGlUtils.checkLocation(mPixelLocation, "pixel");

        mPosXLocation = GLES20.glGetUniformLocation(getProgram(), "pixelPosX");
        OpenGlUtils.checkLocation(mPosXLocation, "pixelPosX");

        mPosYLocation = GLES20.glGetUniformLocation(getProgram(), "pixelPosY");
        OpenGlUtils.checkLocation(mPosYLocation, "pixelPosY");

    }

    /**
     * @return the slot index used, or -1 when all slots are taken or a factor is negative
     */
    public int addParameter(final float pixelFactor, final float widthFactor, final float heightFactor, final float xPos, final float yPos) {
        // Both checks run before any write, so a rejected call leaves every array unchanged. The
        // pixel factor and positions are not range-checked.
        if(this.count >= MAX_COUNT){
            return -1;
        }
        if(widthFactor < 0.0f || heightFactor < 0.0f){
            return -1;
        }

        this.pixelFactor[count] = pixelFactor;
        this.widthFactor[count] = widthFactor;
        this.heightFactor[count] = heightFactor;
        this.pixelPosX[count] = xPos;
        this.pixelPosY[count] = yPos;
        ++count;
        return count - 1;
    }

    /**
     * Uses DEFAULT_PIXEL (0.05) as the pixel factor.
     */
    public int addParameter(final float widthFactor, final float heightFactor, final float xPos, final float yPos) {
        return addParameter(DEFAULT_PIXEL,widthFactor,heightFactor, xPos, yPos);
    }

    @Override
    protected void onDrawArraysPre(int[] mTexture, FloatBuffer mGlCubeBuffer, FloatBuffer mGlTextureBuffer) {
        super.onDrawArraysPre(mTexture, mGlCubeBuffer, mGlTextureBuffer);
        // Logs only slot 0, on every draw.
        Log.i(TAG, "piel pts : onDrawArraysPre" + widthFactor[0] + " " + heightFactor[0] + " " + pixelPosX[0] + " " + pixelPosY[0] + " " + pixelFactor[0]);
        setFloatArray(mWidthFactorLocation, widthFactor);
        setFloatArray(mHeightFactorLocation, heightFactor);
        setFloatArray(mPosXLocation, pixelPosX);
        setFloatArray(mPosYLocation, pixelPosY);
        setFloatArray(mPixelLocation, pixelFactor);
    }

    @Override
    protected void setFloatArray(int location, float[] data){
        // The count sent is data.length, so all 60 entries are uploaded each draw, whatever count
        // is.
        GLES20.glUniform1fv(location, data.length, FloatBuffer.wrap(data));
    }

}
