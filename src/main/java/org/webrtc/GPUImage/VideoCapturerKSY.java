/*
 * Wraps a MediaStreamer as a WebRTC-style capturer. startCapture builds a fresh streamer with
 * preview disabled, sets the frame rate, camera, mirroring and an output size chosen from the
 * stored orientation, then installs a filter list that ends in an RGBAOutputFilter. That filter
 * delivers RGBA buffers to onRGBABuffer, which packs the rows tightly and passes them to the
 * observer. An optional FaceUnity filter is placed before the RGBA filter, and only when both
 * setup arrays were given at construction. setFUfilteCreateEvents must be called before
 * startCapture, since the callback is invoked there without a null check.
 */
package org.webrtc.GPUImage;

import android.content.Context;
import android.os.SystemClock;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.superd.gpuimage.android.VideoSize;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ol.MediaStreamer;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class VideoCapturerKSY implements NBMImgFaceUnityFilterEvents, RGBAOutputFilter.RGBABufferListener, RloudVideoCapture {
  private static final String TAG = "VideoCapturerKSY";
  
  /**
   * Filter id that diableBeauty selects when beauty is on; startCapture passes the same value 18
   * as a literal.
   */
  private static final int KYS_BEAUTY_FILTER = 18;
  private VideoCapturer.CapturerObserver observer;
  private String cameraName;
  private VideoSize videoSize;
  private boolean captureToTexture;
  /**
   * Reused across frames while width and height stay the same; reallocated when width*height*4 no
   * longer matches its length.
   */
  private byte[] bufferFrame;
  private RGBAOutputFilter demofilter;
  private int cameraId;

  private NBMImgFaceunitFilter imgFaceunitFilter;

  private byte[] fuSetupdate;
  private byte[] fuSetupBeautyData;
  private MediaStreamer mStreamer;

  private FUfilterCreateEvents fUfilterCreateEvents;
  //List filters
  private List<ImgTexFilterBase> filters = new ArrayList<ImgTexFilterBase>();
  private ImgTexFilter beautyFilter = null;
  /**
   * Set only when both FaceUnity setup arrays are non-null; it gates filter creation in
   * startCapture and pin changes in enableFaceUnity.
   */
  private boolean initFuAble = false;
  /**
   * Degrees from the constructor or the last changeCameraOrientation; startCapture reads it to
   * pick the output size.
   */
  private int mCamerOrientation;

  public interface FUfilterCreateEvents{
    void onFUFilterInited();
  }
  /**
   * A RuntimeException from the constructor is logged and returned as null, so callers must check
   * the result.
   */
  public static VideoCapturerKSY create(String cameraName, byte[] fuSetupdate, byte[] fuSetupBeautyData , int outputWidth , int outputHeight, int initCaptureOrientation) {
    Logging.d(TAG , " create camera."+cameraName);
    try {
      return new VideoCapturerKSY(cameraName ,true,fuSetupdate,fuSetupBeautyData, outputWidth ,outputHeight, initCaptureOrientation);
    } catch (RuntimeException e) {
      Logging.e(TAG, "Couldn't create camera.", e);
      return null;
    }
  }


  public static VideoCapturerKSY create(String cameraName, byte[] fuSetupdate, byte[] fuSetupBeautyData) {
    Logging.d(TAG , " create camera."+cameraName);
    try {
      return new VideoCapturerKSY(cameraName ,true,fuSetupdate,fuSetupBeautyData);
    } catch (RuntimeException e) {
      Logging.e(TAG, "Couldn't create camera.", e);
      return null;
    }
  }

  public void changeCaptureFormat(int width, int height, int framerate) {
    Logging.e(TAG , "changeCaptureFormat not implement.");
  }

  public void dispose() {
    if (null != mStreamer) {
      mStreamer.release();
      mStreamer = null;
    }
    if (null != filters) {
      filters.clear();
    }
  }


  public void startCapture(int outputWidth, int outputHeight, int framerate, SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, final VideoCapturer.CapturerObserver capturerObserver) {
    Logging.d(TAG, "initialize");
    // A previous streamer is released so a restart does not keep two streamers alive.
    if (mStreamer != null) {
      mStreamer.release();
    }
    mStreamer = new MediaStreamer(applicationContext, null);
    //todo check preview disabled
    mStreamer.setPreviewEnabled(false);
    this.observer = capturerObserver;
    videoSize.width = outputWidth;
    videoSize.height = outputHeight;
    NBMLogCat.log("VideoCapturerKSY  startCapture width " + outputWidth +" height "+ outputHeight);
    mStreamer.setMinFrameRate(framerate);
    mStreamer.setMaxFrameRate(framerate);
    mStreamer.setCameraId(cameraId);
    setCameraMirror();
    // Runs before the filters are built so updateFaceunitParams later reads the final output size.
    internalResolutionByOrientation(mCamerOrientation);
    mStreamer.getFilterPipeline().setErrorListener(new ImgTexFilterBase.OnErrorListener() {
      @Override
      public void onError(ImgTexFilterBase imgTexFilterBase, int errno) {
        Logging.d(TAG, "not supported filter.");
        // On any filter error the source filter falls back to id 0, the same value diableBeauty
        // uses when beauty is off.
        mStreamer.getFilterPipeline().setFilter(mStreamer.getSourceId(), 0);
      }
    });
    demofilter = new RGBAOutputFilter(mStreamer.getSourceId());
    demofilter.setListener(this);
    // Cleared first so repeated starts do not add the same filters twice.
    filters.clear();
    if (initFuAble){
      initFaceunity();
      filters.add(imgFaceunitFilter);
    }

    // List order puts the FaceUnity filter ahead of the RGBA output filter.
    filters.add(demofilter);

    mStreamer.getFilterPipeline().setFilter(mStreamer.getSourceId(),18);
    mStreamer.setBeautyEnabled(true);
    mStreamer.getFilterPipeline().setFilters(filters);
    fUfilterCreateEvents.onFUFilterInited();//回调内部控制

    mStreamer.startPreview();
  }

  public VideoCapturerKSY(String cameraDevice, boolean captureToTexture , byte[] fuSetupupdate, byte[] fuSetupBeautyData){
    this(cameraDevice ,captureToTexture,fuSetupupdate,fuSetupBeautyData, 640 , 480, 0);
  }

  public VideoCapturerKSY(String cameraDevice, byte[] fuSetupupdate, byte[] fuSetupBeautyData, int outputWidth, int outputHeight, int initCaptureOrientation){
    this(cameraDevice ,true,fuSetupupdate,fuSetupBeautyData, outputWidth , outputHeight, initCaptureOrientation);
  }

  /**
   * If either FaceUnity array is null, neither is stored and initFuAble stays false.
   */
  public VideoCapturerKSY(String cameraDevice, boolean captureToTexture , byte[] fuSetupupdate, byte[] fuSetupBeautyData, int outputWidth, int outputHeight, int initCaptureOrientation){
    mCamerOrientation = initCaptureOrientation;
    this.cameraName = cameraDevice;
    this.cameraId = Camera1Enumerator.getCameraIndex(cameraDevice);
    this.captureToTexture = captureToTexture;
    videoSize = new VideoSize(outputWidth,outputHeight);
    if (fuSetupupdate != null && fuSetupBeautyData != null){
      this.fuSetupdate = fuSetupupdate;
      this.fuSetupBeautyData = fuSetupBeautyData;
      // init able
      initFuAble = true;
    }

  }

  public void stopCapture() throws InterruptedException {
    if (mStreamer != null) {
      Logging.d(TAG, "stopCapture");
      // Only the preview stops; the streamer is kept, and dispose or the next startCapture
      // releases it.
      mStreamer.stopPreview();
    }
  }

  private void setupBeautyFilter(boolean isBeautyEnabled){
    if (isBeautyEnabled) {
      beautyFilter.getSrcPin().connect(mStreamer.getFilterPipeline().getSinkFilter());
    } else {
      beautyFilter.getSrcPin().disconnect(mStreamer.getFilterPipeline().getSinkFilter(), false);
    }
  }

  /**
   * Runs on the caller's thread and reports isFront to the handler right after the switch; a null
   * handler is allowed. The FaceUnity mirror changes only when its sink pin is connected.
   */
  public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
    //todo check switch camera method
    mStreamer.switchCamera();
    if (imgFaceunitFilter != null && imgFaceunitFilter.getSinkPin().isConnected()){
      imgFaceunitFilter.setMirror(!mStreamer.isFront());
    }
    if (handler != null) {
      handler.onCameraSwitchDone(mStreamer.isFront());
    }

  }

  public boolean isFrontCamera() {
    return mStreamer.isFront();
  }

  /**
   * A true argument enables beauty and selects KYS_BEAUTY_FILTER; false disables it and selects
   * filter 0. Nothing happens before startCapture.
   */
  public void diableBeauty(boolean isDisable) {
    if (mStreamer != null){
      mStreamer.setBeautyEnabled(isDisable);
      if (isDisable) {
        mStreamer.getFilterPipeline().setFilter(mStreamer.getSourceId(), KYS_BEAUTY_FILTER);
      }else{
        mStreamer.getFilterPipeline().setFilter(mStreamer.getSourceId(), 0);
      }
    }
  }

  public void setFUfilteCreateEvents(FUfilterCreateEvents fUfilterCreateEvents){
    this.fUfilterCreateEvents = fUfilterCreateEvents;
  }

  @Override
  public void enableFaceUnity(boolean isFUble) {
    if (initFuAble) {
      if (isFUble) {
        // Connects the camera filter's buffer output to the FaceUnity buffer input;
        // imgFaceunitFilter exists only after startCapture, so this needs a started capture.
        mStreamer.getCameraFilter().bufferOutPin.connect(imgFaceunitFilter.getBufSinkPin());
      } else {
        mStreamer.getCameraFilter().bufferOutPin.disconnect(imgFaceunitFilter.getBufSinkPin(), false);
      }
    }else{
      Logging.v(TAG, "ImgFaceunitFilter cannot initAble");
    }

  }

  @Override
  public void setFaceUnityPropData(byte[] data){
    // These setters do nothing until startCapture has created the FaceUnity filter.
    if (imgFaceunitFilter != null){
      imgFaceunitFilter.setPropData(data);
    }
  }

  @Override
  public void setFaceUnityGesterData(byte[] data) {
    if (imgFaceunitFilter != null){
      imgFaceunitFilter.setGesterData(data);
    }

  }

  @Override
  public void setFaceBeautyType(String beautyType) {
    if (imgFaceunitFilter != null){
      imgFaceunitFilter.setmBeautyType(beautyType);
    }
  }

  @Override
  public NBMImgFaceunitFilter getImgFaceunityFilter() {
    return imgFaceunitFilter;
  }

  public void onFrameAvailable(byte[] data, int width, int height, long timestap) {
    Logging.d(TAG, "onFrameAvailable");
    observer.onByteBufferPictureCaptured(data, width, height, 0 , timestap );
  }

  @Override
  public void onRGBABuffer(ByteBuffer rgbabuffer, int rowStride, int width, int height) {
    // Example: 640x480 needs 640*480*4 = 1228800 bytes.
    if(bufferFrame ==null || bufferFrame.length != width * height * 4) {
      bufferFrame = new byte[height * width * 4];
    }
    rgbabuffer.position(0);
    // Copy each row without its stride padding.
    for (int i = 0; i < height; ++i) {
      // Each row starts at i*rowStride in the source and goes to i*width*4 in the target; with
      // width 640 and rowStride 2576 the 16 padding bytes per row are skipped.
      rgbabuffer.position(i * rowStride);
      rgbabuffer.get(bufferFrame, i * width * 4, width * 4);
    }
    // The position is reset so the buffer's producer sees it at the start again.
    rgbabuffer.position(0);

    // The capture time is taken on arrival in milliseconds since boot and converted to
    // nanoseconds, not from the camera frame.
    long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

    if(observer != null){
      observer.onByteBufferPictureCaptured(bufferFrame, width, height, 0, captureTimeNs);
    }

  }

  @Override
  public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats() {
    return checkSupportFormate();
  }

  // Adds the configured output size when the camera does not list it.
  private List<CameraEnumerationAndroid.CaptureFormat> checkSupportFormate(){
    List<CameraEnumerationAndroid.CaptureFormat> formates = Camera1Enumerator.getSupportedFormats(cameraId);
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

  private void initFaceunity() {
    // The filter survives dispose, so a later start reuses it and only refreshes its size and
    // mirroring.
    if (imgFaceunitFilter == null) {
      imgFaceunitFilter = new NBMImgFaceunitFilter(mStreamer.getSourceId(),fuSetupdate,fuSetupBeautyData);
    }
    updateFaceunitParams();
  }

  @Override
  public void onOutputFormatRequest(int width, int height, int framerate) {
    // Requires a started streamer.
    mStreamer.setOutputSize(width,height);
    // Output and preview get the same size, and the minimum and maximum frame rates are set to the
    // same value.
    mStreamer.setPreviewSize(width,height);
    mStreamer.setMinFrameRate(framerate);
    mStreamer.setMaxFrameRate(framerate);
  }

  private void updateFaceunitParams() {
    // Mirroring follows the current camera: front gives true, back gives false.
    imgFaceunitFilter.setTargetSize(mStreamer.getOutputWidth(), mStreamer.getOutputHeight());
    if (mStreamer.isFront()) {
      imgFaceunitFilter.setMirror(true);
    } else {
      imgFaceunitFilter.setMirror(false);
    }
  }

  @Override
  public void changeCameraOrientation(final int orientation) {
    if (mStreamer != null){
      if (null != mStreamer.getCameraFilter()) {
        int rotation = culCameraOrientation(orientation);
        mStreamer.getCameraFilter().setRotation(rotation);
      }
    }
    mCamerOrientation = orientation;
  }

  //180 -》 180  90 -》270  270-》90
  private int culCameraOrientation(int orientation){
    // 0 maps to 0 because 360 % 360 is 0; inputs above 360 give negative results, for example 450
    // gives -90.
    int rotation = (360 - orientation)%360;
    return rotation;
  }


  private void internalResolutionByOrientation(int orientation){
    // Near 90 or 270 the configured width and height are used as given; otherwise they are
    // swapped. With 640x480 and orientation 0 the output is 480x640. Negative inputs stay negative
    // after % and take the swapped branch.
    final int Orientation = orientation % 360;
    if ((45 < Orientation && Orientation < 135) || (225 < Orientation && Orientation < 315)) {
      mStreamer.setOutputSize(videoSize.width,videoSize.height);
    } else {
      mStreamer.setOutputSize(videoSize.height,videoSize.width);
    }
    // Preview starts here as well as at the end of startCapture, so it is called twice per start.
    mStreamer.startPreview();
  }

  private void setCameraMirror() {
    if (null != mStreamer){
      // Mirroring follows isFrontCamera, which asks the streamer for the current camera.
      mStreamer.setMirror(isFrontCamera());
    }
  }


}
