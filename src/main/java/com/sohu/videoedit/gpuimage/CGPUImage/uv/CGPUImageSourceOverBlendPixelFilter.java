/*
 * Applies the same per-region uniforms as the one-input pixel filter, but on top of
 * CGPUImageTwoInputFilter. The fragment shader comes from a raw resource and the vertex shader
 * from the superclass. Five parallel 60-slot float arrays hold each region's pixel factor, width
 * and height factors and position. addParameter fills them, onInit resolves their uniform
 * locations, and onDrawArraysPre sends them before every draw.
 */
package com.sohu.videoedit.gpuimage.CGPUImage.uv;

import android.content.Context;
import android.opengl.GLES20;

import com.sohu.videoedit.R;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageTwoInputFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.Arrays;

public class CGPUImageSourceOverBlendPixelFilter extends CGPUImageTwoInputFilter {
    public static final int MAX_COUNT = 60;
    /**
     * 支持多个
     */
    private float[] pixelFactor = new float[MAX_COUNT];
    /**
     * Slot i of every array is one region. Unused slots keep 0 and still reach the shader.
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
     * Index of the next free slot, never decremented. Regions cannot be removed once added.
     */
    private int count;

    public CGPUImageSourceOverBlendPixelFilter(Context context){
        super(readTextFileFromResource(context, R.raw.fragment_shader_pixel_source_over_cgpu));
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
        // These lookups need the program built by super.onInit, so they come after it.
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
        // The checks come before any write, so a rejected call changes nothing. Positions and the
        // pixel factor are stored unchecked.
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
        // The base class binds its inputs first, then all five region arrays are uploaded on every
        // draw.
        super.onDrawArraysPre(mTexture, mGlCubeBuffer, mGlTextureBuffer);
        setFloatArray(mWidthFactorLocation, widthFactor);
        setFloatArray(mHeightFactorLocation, heightFactor);
        setFloatArray(mPosXLocation, pixelPosX);
        setFloatArray(mPosYLocation, pixelPosY);
        setFloatArray(mPixelLocation, pixelFactor);
    }

    @Override
    protected void setFloatArray(int location, float[] data){
        // Uploads data.length values, so all 60 slots are sent on each call.
        GLES20.glUniform1fv(location, data.length, FloatBuffer.wrap(data));
    }

}
