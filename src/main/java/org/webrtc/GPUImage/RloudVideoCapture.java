/*
 * Camera capturer contract that adds an orientation change, a front-camera query and a beauty
 * on/off switch.
 */
package org.webrtc.GPUImage;

import org.webrtc.CameraVideoCapturer;

/**
 * Abstract interface for Camera.
 **/
public interface RloudVideoCapture extends CameraVideoCapturer {
	public void changeCameraOrientation(int orientation);

	public boolean isFrontCamera();

	public void diableBeauty(boolean isDisable);
}
