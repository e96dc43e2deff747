/*
 * Adapts a GPUImage camera pipeline to the WebRTC capturer interface. startCapture takes the
 * shared dispatch queue and, in a task posted to it, builds a chain from the camera through
 * SmoothFilterGroup and TextureCropFilter to a GPUImageOutput, with this object as the output's
 * frame listener. Each finished frame returns through onFrameAvailable and goes to the WebRTC
 * observer as a byte buffer. The capture size lives in videoSize: the constructor sets it (640x480
 * by default) and startCapture overwrites it. Methods that post to mDispatchQueue or touch camera
 * need startCapture to have run first, and dispose clears the queue again.
 */
package org.webrtc.GPUImage;

import android.content.Context;

import com.superd.gpuimage.GPUCamera;
import com.superd.gpuimage.GPUImageManager;
import com.superd.gpuimage.GPUImageOutput;
import com.superd.gpuimage.android.DispatchQueue;
import com.superd.gpuimage.android.GPUImageAndroid;
import com.superd.gpuimage.android.VideoSize;

import java.util.List;

import app.util3.ImageSize;

import gpu.filter.SmoothFilterGroup;
import gpu.filter.TextureCropFilter;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class VideoCapturerGPUImage implements GPUImageOutput.FrameListener, NBMImgFaceUnityFilterEvents, RloudVideoCapture {
  private static final String TAG = "VideoCapturerGPUImage";
  /**
   * Obtained in startCapture and set to null by dispose; pipeline building, format changes, switch
   * callbacks and teardown are posted to it.
   */
  DispatchQueue mDispatchQueue;
  private String cameraName;
  private boolean captureToTexture;
  private GPUCamera camera;

  private SmoothFilterGroup beautifyFilter;

  private GPUImageOutput output;
  private TextureCropFilter cropFilter;

  /**
   * Camera1 index used only to look up supported formats; it is 0 when the camera name is null or
   * empty.
   */
  private int id;

  private VideoCapturer.CapturerObserver observer;
  /**
   * Requested capture size; startCapture overwrites the constructor's values and
   * checkSupportFormate compares against them.
   */
  private VideoSize videoSize;

  int frameRate;

  /**
   * A RuntimeException from the constructor is logged and turned into a null return, so callers
   * must check the result.
   */
  public static VideoCapturerGPUImage create(String cameraName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    Logging.d(TAG , " create camera."+cameraName);
    try {
      return new VideoCapturerGPUImage(cameraName ,true);
    } catch (RuntimeException e) {
      Logging.e(TAG, "Couldn't create camera.", e);
      return null;
    }
  }

  public static VideoCapturerGPUImage create(String cameraName, int outputWidth, int outputHeight) {
    Logging.d(TAG , " create camera."+cameraName);
    try {
      return new VideoCapturerGPUImage(cameraName ,true, outputWidth, outputHeight);
    } catch (RuntimeException e) {
      Logging.e(TAG, "Couldn't create camera.", e);
      return null;
    }
  }

  /**
   * The crop output size and the camera format change in the same queued task; mDispatchQueue must
   * already be set by startCapture.
   */
  public void changeCaptureFormat(final int width, final int height, final int framerate) {
    final ImageSize size = new ImageSize();
    size.width = width;
    size.height = height;
    mDispatchQueue.postAsync(new Runnable() {
      public void run() {
        cropFilter.setOutputSize(size);
        camera.applyCaptureFormat(size.width, size.height, framerate);
      }
    });
  }

  /**
   * Reference clearing is queued onto the pipeline thread, while the queue field is cleared at
   * once, so queue-based calls afterwards need a new startCapture.
   */
  public void dispose() {
    Logging.e(TAG , "dispose");

    if(mDispatchQueue != null) {
      mDispatchQueue.postAsync(new Runnable() {
        public void run() {
          camera = null;
          output = null;
          cropFilter = null;
          beautifyFilter = null;
        }
      });
    }

    mDispatchQueue = null;
  }

  /**
   * Swaps width and height when the rotation is strictly near 90 or 270: with 640x480 and rotation
   * 90 it requests 480x640, while 0, 180 or exactly 45 keep 640x480.
   */
  private void internalResolutionByOratiention(){
    int orientation = camera.getRotation();
    if ((45 < orientation && orientation < 135) || (225 < orientation && orientation < 315)) {
      camera.setCaptureFormat(videoSize.height, videoSize.width, frameRate);
    }else{
      camera.setCaptureFormat(videoSize.width, videoSize.height, frameRate);
    }
  }

  public void startCapture(int width, int height, int framerate, final SurfaceTextureHelper surfaceTextureHelper, final Context applicationContext, final VideoCapturer.CapturerObserver capturerObserver) {
    mDispatchQueue = GPUImageManager.getInstance().getDispatchQueue();
    GPUImageAndroid.getInstance().setContext(applicationContext);
    this.observer = capturerObserver;

    // Stored before posting so the queued setup task reads the new size and frame rate.
    videoSize.width = width;
    videoSize.height = height;
    frameRate = framerate;

    mDispatchQueue.post(new Runnable() {
      public void run() {
        camera = GPUCamera.create(cameraName, captureToTexture);
        camera.setup(GPUImageManager.getInstance(), applicationContext);
        output = (new GPUImageOutput()).init();

        cropFilter = (new TextureCropFilter()).init();
        beautifyFilter = new SmoothFilterGroup().init();
        output.setFrameListener(VideoCapturerGPUImage.this);
        // Targets are linked from source to sink, so frames pass the beauty filter, then the crop,
        // then the output that calls back into this class.
        camera.addTarget(beautifyFilter);
        beautifyFilter.addTarget(cropFilter);
        cropFilter.addTarget(output);
        camera.setCaptureFormat(videoSize.width, videoSize.height, frameRate);
      }
    });

  }

  public VideoCapturerGPUImage(String cameraDevice, boolean captureToTexture){
    this(cameraDevice ,captureToTexture, 640, 480);
  }

  public VideoCapturerGPUImage(String cameraDevice, boolean captureToTexture, int outputWidth, int outputHeight){
    // Null or empty names fall back to index 0 instead of being looked up.
    if (cameraDevice != null && !cameraDevice.equals("")) {
      this.id = Camera1Enumerator.getCameraIndex(cameraDevice);
    }else {
      this.id = 0;
    }

    videoSize = new VideoSize(outputWidth,outputHeight);

    this.cameraName = cameraDevice;
    this.captureToTexture = captureToTexture;

  }


  public void stopCapture() throws InterruptedException {
    Logging.d(TAG , "stopCapture");
    // Runs on the caller's thread, not through the queue; camera stays null until the queued setup
    // in startCapture has run.
    camera.stop();
  }

  public void changeCameraOrientation(int orientation){
      camera.setOrientation(orientation);
  }

  public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
    mDispatchQueue.post(new Runnable() {
      public void run() {
        // The callback is registered on the queue; a true result passes newState to
        // onCameraSwitchDone, a false one passes msg to onCameraSwitchError.
        camera.setSwitchCallback(new GPUCamera.SwitchCallback() {
          @Override
          public void onCameraSwitchResult(boolean result, boolean newState, String msg) {
            if(result) {
              handler.onCameraSwitchDone(newState);
            } else {
              handler.onCameraSwitchError(msg);
            }
          }
        });
      }
    });
  }

  @Override
  public void enableFaceUnity(boolean isEnableFU) {

  }

  @Override
  public void setFaceUnityPropData(byte[] data) {

  }

  @Override
  public void setFaceUnityGesterData(byte[] data) {

  }

  @Override
  public void setFaceBeautyType(String beautyType) {

  }

  @Override
  public NBMImgFaceunitFilter getImgFaceunityFilter() {
    return null;
  }


  @Override
  public void onFrameAvailable(byte[] data, int width, int height, long timestap) {
    Logging.d(TAG, "onFrameAvailable data length "+data.length +" width " + width + " height " + height);
    // Rotation is sent as 0 and the timestamp is forwarded unchanged; observer is set by
    // startCapture.
    observer.onByteBufferPictureCaptured(data, width, height, 0 , timestap );
  }

  @Override
  public boolean isFrontCamera() {
    return true;
  }

  @Override
  public void diableBeauty(boolean isDisable) {

  }

  @Override
  public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats() {

    return checkSupportFormate();
  }


  // Adds the configured output size when the camera does not list it.
  private List<CameraEnumerationAndroid.CaptureFormat> checkSupportFormate(){
    List<CameraEnumerationAndroid.CaptureFormat> formates = Camera1Enumerator.getSupportedFormats(id);
    boolean has = false;
    for (CameraEnumerationAndroid.CaptureFormat captureFormat : formates) {
      if (captureFormat.width == videoSize.width &&
              captureFormat.height == videoSize.height){
        has = true;
        break;
      }
    }
    if (!has){
      // The added entry uses a framerate range of 0 to 30000 and is appended to the list that
      // Camera1Enumerator returned.
      formates.add(new CameraEnumerationAndroid.CaptureFormat(videoSize.width,videoSize.height,0,30000));
    }

    return formates;

  }

  @Override
  public void onOutputFormatRequest(int width, int height, int framerate) {

  }

  public void setExternalCapturerObserver(VideoCapturer.CapturerObserver surfaceCaptureObserver){

  }

}
