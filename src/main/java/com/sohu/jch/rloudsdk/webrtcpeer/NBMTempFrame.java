/*
 * Keeps a copy of the latest I420 video frame in one direct buffer, with the Y, U and V planes
 * packed in that order, for the recorder and for snapshots. setFrame, getVideoBuffer and clear all
 * lock on bufferLock. frameFreshed becomes true after the first successful copy and false again on
 * clear.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.webrtc.VideoRenderer;

public class NBMTempFrame {
    private ByteBuffer videoBuffer;
    private Object bufferLock = new Object();
    private boolean frameFreshed = false;
    private int width, height;


    /**
     * clear only resets position and limit; the old buffer is then replaced by a new direct
     * allocation of the given length.
     */
    private void resizeBuffer(int length) {
        if (videoBuffer != null) {
            videoBuffer.clear();
        }
        videoBuffer = ByteBuffer.allocateDirect(length);
    }

    public void setFrame(VideoRenderer.I420Frame frame) {
        synchronized (bufferLock) {
            try {
                if (!checkFrameSize(frame.width, frame.height)) {
                    // Expected I420 size: for 640x480 this is 307200 Y bytes plus 76800 for each
                    // chroma plane, 460800 in all.
                    resizeBuffer(frame.width * frame.height * 3 / 2);
                    width = frame.width;
                    height = frame.height;
                }
                // Planes with row padding can hold more bytes than width * height * 3 / 2, so the
                // buffer is grown to their real total.
                int planesLength = frame.yuvPlanes[0].remaining() + frame.yuvPlanes[1].remaining()
                        + frame.yuvPlanes[2].remaining();
                if (videoBuffer != null && videoBuffer.capacity() < planesLength) {
                    resizeBuffer(planesLength);
                }
                if (videoBuffer != null) {
                    videoBuffer.clear();
                    // The buffer has been grown beforehand if the planes together exceed it.
                    videoBuffer.put(frame.yuvPlanes[0]);
                    videoBuffer.put(frame.yuvPlanes[1]);
                    videoBuffer.put(frame.yuvPlanes[2]);
                    // Leaves the limit at the number of bytes copied, so readers see exactly one
                    // frame.
                    videoBuffer.flip();
                    frameFreshed = true;
                }
            } catch (BufferOverflowException e) {
                // On overflow the copy is abandoned and frameFreshed is left as it was.
                NBMLogCat.debug(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the shared buffer itself, rewound to position 0 with the limit from the last copy;
     * the next setFrame refills this same object.
     */
    public ByteBuffer getVideoBuffer() {
        synchronized (bufferLock) {
            if (videoBuffer != null) {
                videoBuffer.position(0);
            }
            NBMLogCat.debug("get video buffer : " + videoBuffer);
            return videoBuffer;
        }
    }

    private boolean checkFrameSize(int targetWidth, int targetHeight) {
        if (width == targetWidth && height == targetHeight) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFrameFreshed() {
        return frameFreshed;
    }

    public void clear() {
        synchronized (bufferLock) {
            frameFreshed = false;
            if (videoBuffer != null) {
                videoBuffer.clear();
                videoBuffer = null;
            }
        }
    }
}
