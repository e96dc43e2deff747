/*
 * Hands back the only encoder built here, a VideoEditToolV4 made from the given context, edit
 * parameters and listener. It also defines the callbacks that report named progress stages and
 * audio encoding stages.
 */
package com.sohu.videoedit.edittool;

import android.content.Context;

import com.sohu.videoedit.edittool.entities.VideoEditParameter;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces.IVideoEncoder;

public class VideoEncoderFactory {

    public static IVideoEncoder getVideoEncoder(Context context, VideoEditParameter videoEditParameter,
            OnProgressListener onProgressListener) {
        return new VideoEditToolV4(context, videoEditParameter, onProgressListener);
    }

    /**
     * Named stages report a current value against a total; audio reports its start, per-index
     * progress and completion.
     */
    public interface OnProgressListener {
        void onProgressStart(String progressName);

        void onProgressUpdate(String progressName, long currentProgress, long totalAmount);

        void onProgressComplete(String progressName);

        void onAudioStart();
        void onAudioProgress(int index, float progress);
        void onAudioComplete();
    }
}
