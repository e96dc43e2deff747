/*
 * Holds a reusable deep copy of one I420 frame's planes, strides, sampling matrix, size, texture
 * id and rotation, and reports the size after rotation. copy refills the same object frame after
 * frame, reusing plane buffers whose capacity matches; reset clears only the size and texture id,
 * leaving the buffers for the next copy.
 */
package org.webrtc.jch;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class TempI420Frame{
    public int width;
    public int height;
    public int[] yuvStrides;
    public ByteBuffer[] yuvPlanes;
    public boolean yuvFrame;
    public float[] samplingMatrix;
    public int textureId = -1;
    public int rotationDegree;

    /**
     * yuvStrides, yuvPlanes and samplingMatrix must all be non-null.
     */
    public void copy(int width, int height,
                     int[] yuvStrides, ByteBuffer[] yuvPlanes,
                     boolean yuvFrame, float[] samplingMatrix, int textureId, int rotationDegree) {
        if(this.yuvStrides == null || this.yuvStrides.length != yuvStrides.length){
            this.yuvStrides = new int[yuvStrides.length];
        }
        this.yuvStrides = Arrays.copyOf(yuvStrides,yuvStrides.length);

        if(this.yuvPlanes == null ||  this.yuvPlanes.length != yuvPlanes.length){
            this.yuvPlanes = new ByteBuffer[yuvPlanes.length];
        }
        for(int i = 0;i < yuvPlanes.length; i++){
            // A held plane is reused only if it is non-null, array-backed and of the same capacity
            // as the source; otherwise a new direct buffer is allocated.
            if(this.yuvPlanes[i] == null || !this.yuvPlanes[i].hasArray() || this.yuvPlanes[i].capacity() != yuvPlanes[i].capacity()) {
                this.yuvPlanes[i] = ByteBuffer.allocateDirect(yuvPlanes[i].capacity());
            }
            this.yuvPlanes[i].clear();
            this.yuvPlanes[i].put(yuvPlanes[i]);
            // Flipping both buffers leaves each readable from 0: with a 100-byte source at
            // position 0, the copy ends at position 0, limit 100, and the source, advanced to 100
            // by put, is rewound to position 0, limit 100.
            this.yuvPlanes[i].flip();
            yuvPlanes[i].flip();
        }
        this.yuvFrame = yuvFrame;
        this.samplingMatrix = Arrays.copyOf(samplingMatrix,samplingMatrix.length);
        this.width = width;
        this.height = height;
        this.textureId = textureId;
        this.rotationDegree = rotationDegree;
    }

    public int rotatedWidth(){
        // Example: 640x480 at 90 degrees gives rotatedWidth 480 and rotatedHeight 640; at 0 or 180
        // the sizes are unchanged.
        if(rotationDegree % 180 == 0){
            return width;
        }else {
            return height;
        }
    }

    public int rotatedHeight(){
        if(rotationDegree % 180 == 0){
            return height;
        }else {
            return width;
        }
    }

    public void reset(){
        this.width = this.height = 0;
        this.textureId = -1;
    }

    public void release() {
        if(yuvPlanes != null){
            for(ByteBuffer buf : yuvPlanes){
                if(buf != null){
                    buf.isDirect();
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reports only array lengths, 0 for a null array, plus size and texture id; no pixel data
        // or rotation.
        return  new StringBuffer()
                .append("yuvStrides.length: ").append(yuvStrides == null ? 0 : yuvStrides.length)
                .append("、").append("yuvPlanes.length: ").append(yuvPlanes == null ? 0 : yuvPlanes.length)
                .append("、").append("samplingMatrix：").append(samplingMatrix != null ? samplingMatrix.length : 0)
                .append("、").append("width: ").append(width)
                .append("、").append("height:").append(height)
                .append("、").append("textureId : ").append(textureId)
                .toString();
    }
}
