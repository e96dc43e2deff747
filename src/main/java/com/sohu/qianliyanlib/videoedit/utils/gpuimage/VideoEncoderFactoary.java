/*
 * Hands out video encoders as IVideoEncoder and defines the callback that reports encoded versus
 * total frame counts.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage;

import android.content.Context;

import com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities.VideoEditParameter;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces.IVideoEncoder;

/**
 * VideoEncoder Factoary.
 */
public class VideoEncoderFactoary {

  /**
   * Get VideoEncoder.
   */
  public static IVideoEncoder getVideoEncoder(Context context, VideoEditParameter msgData, VideoEncoderFactoary.OnProgressListener onProgressListener) {
    // A new VideoEditToolExtra is built on each call, with the listener passed through.
    return new VideoEditToolExtra(context, msgData, onProgressListener);
  }

  /**
   * 进度回调接口
   */
  public interface OnProgressListener {
    /**
     * @param encodeFrames 编辑的帧数
     * @param totalFrames 总共需要编辑的帧数
     */
    public void onProgressUpdate(long encodeFrames, long totalFrames);
  }
}
