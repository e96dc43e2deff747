package org.webrtc;

import java.nio.ByteBuffer;

/**
 * A system to make C++ fling audio data at Java with low performance
 * overhead.  AudioPipes are set up to get called with audio data, and this
 * is arranged by passing in the Java interface to receive the data.
 */
public class AudioDataPipe {
  /** Plain Java object that C++ uses to set up callback methods. */
  public static interface Callbacks {
    /** Notification that audio data has become available.  If you
        want this data, make a copy, and then call copyAudioDataDone. */
    void audioData(AudioFrame audioData);
  }
  
  /** Holds a pointer to the native C++ instance. */
  long nativeAudioPipe;
  
  /**
   * Create a new AudioDataPipe that will call-back when the the
   * given callbacks object indicates data is available.
   */
  public AudioDataPipe(Callbacks callbacks) {
    nativeAudioPipe = nativeWrapAudioPipe(callbacks);
  }

  /** Free wrapped, but not-yet-freed resources. */
  public void dispose() {
  	// dispose is idempotent. After the first call the handle is 0, so the native free never runs
  	// twice.
  	if (nativeAudioPipe == 0) {
  		return;
  	}
    nativeFreeWrapAudioPipe(nativeAudioPipe);
    nativeAudioPipe = 0;
  }

  /** Allocate wrapper and connect to callbacks. */
  private static native long nativeWrapAudioPipe(Callbacks callbacks);

  /** Free wrapper. */
  private static native void nativeFreeWrapAudioPipe(long id);

  /**
   * The byte size follows from the fields. For example, 480 frames of 2 channels at 16 bits is
   * 480*2*2 = 1920 bytes.
   */
  public static class AudioFrame {
    /** Callback data. */
    public ByteBuffer data;
    /** Bits per sample of the data. */
    public final int bits_per_sample;
    /** Rate samples should be processed at. */
    public final int sample_rate;
    /** Number of channels being provided. */
    public final int number_of_channels;
    /** Number of frames expected to be transferred. */
    public final int number_of_frames;

    /** Internal: used to carry the C++ object pointer between native
        and Java callbacks when making Java data available. */
    private long nativeFramePointer;
    
    public AudioFrame(ByteBuffer data, int bits_per_sample, int sample_rate,
        int number_of_channels, int number_of_frames) {
      this.data = data;
      this.bits_per_sample = bits_per_sample;
      this.sample_rate = sample_rate;
      this.number_of_channels = number_of_channels;
      this.number_of_frames = number_of_frames;
      this.nativeFramePointer = nativeFramePointer;
    }
  }
  
  /**
   * Notification that you are done copying the data pointed to by
   * this object.  Clears 'data' and releases the native frame.
   */
  public static void copyAudioDataDone(AudioFrame frame) {
    // After this call frame.data is null, so copy the data before calling it.
    frame.data = null;
    
    // A zero pointer means there is no native frame to release. Zeroing it after release means a
    // repeated call does not release the frame again.
    if (frame.nativeFramePointer != 0) {
      releaseNativeAudioFrame(frame.nativeFramePointer);
      frame.nativeFramePointer = 0;
    }
  }
  
  private static native void releaseNativeAudioFrame(long nativeFramePointer);
}
