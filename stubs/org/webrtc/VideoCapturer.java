// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): a video capturer and the observer it hands its frames to.
package org.webrtc;

import android.content.Context;

import java.util.List;

public interface VideoCapturer {
    interface CapturerObserver {
        /** A captured picture in the given byte layout, its size, rotation and time (ns). */
        void onByteBufferPictureCaptured(byte[] data, int width, int height, int rotation, long timeStamp);
    }

    List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats();

    void startCapture(int width, int height, int framerate, SurfaceTextureHelper surfaceTextureHelper,
                      Context applicationContext, CapturerObserver capturerObserver);

    void stopCapture() throws InterruptedException;

    void onOutputFormatRequest(int width, int height, int framerate);

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();
}
