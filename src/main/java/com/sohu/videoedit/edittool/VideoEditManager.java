/*
 * Turns a list of video segments into one output file and reports progress to a Handler. start()
 * asks needDecodeAndEncode which path to take. One path is a full re-encode through VideoEditTask,
 * set up from the first segment's size, rotation and audio settings and the highest bit rate among
 * the segments. The other is a direct merge through VideoDecoder, of pieces of one source file or
 * of several whole files. This object is the listener for either path and turns each callback into
 * a message: MSG_UPDATE_PROGRESS carries a percent in arg1 and TYPE_ENCODE or TYPE_MERGING in
 * arg2, while audio stages use their own codes.
 */
package com.sohu.videoedit.edittool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.entities.VideoEditParameter;
import com.sohu.videoedit.edittool.task.VideoEditTask;

import java.util.ArrayList;
import java.util.List;

public class VideoEditManager implements VideoDecoder.OnCropProgressListener, VideoDecoder.OnMergeProgressListener,
        VideoEncoderFactory.OnProgressListener {

    /**
     * Used by every percent message; arg2 tells the encode path from the merge path.
     */
    public static final int MSG_UPDATE_PROGRESS = 2812;

    public static final int TYPE_MERGING = 0;
    public static final int TYPE_ENCODE = 1;

    private static final String TAG = "VideoEditManager";

    private Context mContext;
    private List<VideoSegment> videoSegments;
    private String desPath;
    private long maxVideoDuration;
    private Handler vmHandler;
    /**
     * Sum of segment durations capped at maxVideoDuration, used as the divisor in
     * onMergeProgressUpdate; it is fixed at construction, so later changes to the list do not
     * affect it.
     */
    private long outputVideoDuration = 0L;

    private boolean mForceEncode = false;
    /**
     * The list must be non-empty, because start() reads element 0 on every path. Example: segments
     * of 4000 and 7000 with maxDuration 10000 give outputVideoDuration 10000.
     */
    public VideoEditManager(Context context, List<VideoSegment> videoSegments, long maxDuration, String desPath,
            Handler handler, boolean mustEncode) {
        this.videoSegments = videoSegments;
        this.desPath = desPath;
        this.vmHandler = handler;
        this.mContext = context;
        this.maxVideoDuration = maxDuration;

        outputVideoDuration = 0L;
        for (int i = 0, size = videoSegments.size(); i < size; i++) {
            outputVideoDuration += videoSegments.get(i).getDuration();
        }
        if (outputVideoDuration > this.maxVideoDuration) {
            outputVideoDuration = this.maxVideoDuration;
        }
        this.mForceEncode = mustEncode;
    }

    public VideoEditManager(Context context, List<VideoSegment> videoSegments, String desPath, Handler handler) {
        // Long.MAX_VALUE leaves the total duration uncapped.
        this(context, videoSegments, Long.MAX_VALUE, desPath, handler);
    }

    public VideoEditManager(Context context, List<VideoSegment> videoSegments, long maxDuration, String desPath,
            Handler handler) {
        // Re-encodes only when needDecodeAndEncode decides it must.
        this(context, videoSegments, maxDuration, desPath, handler, false);
    }

    // 开始处理
    public void start() {


        if (needDecodeAndEncode(videoSegments)) {
            VideoEditParameter.Builder builder = new VideoEditParameter.Builder();
            builder.setDesFilePath(desPath);
            builder.setMaxDuration(maxVideoDuration);

            // The target bit rate is the highest among all segments; every other target setting
            // comes from segment 0.
            int maxBitRate = videoSegments.get(0).getVideoEntity().getVideoInfo().getBitRate();
            for (int i = 0, size = videoSegments.size(); i < size; i++) {
                if (videoSegments.get(i).getVideoEntity().getVideoInfo().getBitRate() > maxBitRate) {
                    maxBitRate = videoSegments.get(i).getVideoEntity().getVideoInfo().getBitRate();
                }
            }

            VideoInfo videoInfo = videoSegments.get(0).getVideoEntity().getVideoInfo();
            // Width and height are swapped for a 90 or 270 degree rotation, so a 1920x1080 source
            // rotated 90 gives target width 1080 and height 1920; the rotation itself is still
            // passed on.
            if(videoInfo.getRotation() == 90 || videoInfo.getRotation() == 270){
                builder.setTargetWidth(videoInfo.getVideoHeight());
                builder.setTargetHeight(videoInfo.getVideoWidth());
            }else {
                builder.setTargetWidth(videoInfo.getVideoWidth());
                builder.setTargetHeight(videoInfo.getVideoHeight());

            }
            builder.setTargetRotation(videoInfo.getRotation());
            builder.setChannelCount(videoInfo.getAudioChannelCount());
            builder.setBitRate(maxBitRate);
            builder.setSampleRate(videoInfo.getAudioSampleRate());


            VideoEditTask videoEditTask = new VideoEditTask(mContext, builder.build(), videoSegments, this, this);
            videoEditTask.run();
        } else {
            // 同一文件 分段合并
            if (fromSameFile(videoSegments)) {
                // All segments share this path, so one source file and that file's full duration
                // are handed over together with the segment list.
                VideoDecoder.mergeSegments(videoSegments.get(0).getVideoEntity().videoPath, desPath,
                        videoSegments.get(0).getVideoEntity().getVideoInfo().getVideoDuration(), videoSegments, this);
            } else {
                // 多文件 分文件截取合并
                List<String> paths = new ArrayList<String>(videoSegments.size());
                boolean[] keepAudios = new boolean[videoSegments.size()];
                long duration = 0L;
                for (int i = 0, size = videoSegments.size(); i < size; i++) {
                    paths.add(videoSegments.get(i).getVideoEntity().videoPath);
                    keepAudios[i] = !videoSegments.get(i).isOriginalAudioSilence();
                    // Adds each whole file's duration from VideoInfo, not the segment's own
                    // duration, and the sum is capped at maxVideoDuration when passed on.
                    duration += videoSegments.get(i).getVideoEntity().getVideoInfo().getVideoDuration();
                }
                VideoDecoder.mergeVideos(paths, keepAudios, duration > maxVideoDuration ? maxVideoDuration : duration, desPath, false, this);
            }
        }
    }

    // 判断所有片段是否来自同一源文件
    private boolean fromSameFile(List<VideoSegment> videoSegments) {
        // An empty list is not caught here; it falls through to get(0) and throws.
        if (videoSegments.size() == 1) {
            return true;
        }
        VideoSegment videoSegment1 = videoSegments.get(0);
        // Compares every path against segment 0's, starting with segment 0 itself, and returns
        // false at the first mismatch.
        for (int i = 0, size = videoSegments.size(); i < size; i++) {
            VideoSegment videoSegment = videoSegments.get(i);
            VideoEntity videoEntity1 = videoSegment1.getVideoEntity();
            VideoEntity videoEntity2 = videoSegment.getVideoEntity();
            if (!videoEntity1.videoPath.equals(videoEntity2.videoPath)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSubtitle(List<VideoSegment> videoSegments) {
        // True when any segment has a non-null, non-empty subtitle list; a single segment is
        // checked before the loop, and the loop checks it again.
        if (videoSegments.size() == 1) {
            VideoSegment videoSegment = videoSegments.get(0);
            if (videoSegment.getSubTitleEntities() != null && videoSegment.getSubTitleEntities().size() > 0) {
                return true;
            }
        }
        for (int i = 0, size = videoSegments.size(); i < size; i++) {
            VideoSegment videoSegment = videoSegments.get(i);
            if (videoSegment.getSubTitleEntities() != null && videoSegment.getSubTitleEntities().size() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSound(List<VideoSegment> videoSegments) {
        // Same rule as hasSubtitle, applied to sound entities.
        if (videoSegments.size() == 1) {
            VideoSegment videoSegment = videoSegments.get(0);
            if (videoSegment.getSoundEntities() != null && videoSegment.getSoundEntities().size() > 0) {
                return true;
            }
        }
        for (int i = 0, size = videoSegments.size(); i < size; i++) {
            VideoSegment videoSegment = videoSegments.get(i);
            if (videoSegment.getSoundEntities() != null && videoSegment.getSoundEntities().size() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean needDecodeAndEncode(List<VideoSegment> videoSegments) {

        // The mustEncode constructor flag overrides every other check.
        if (mForceEncode) {
            return true;
        }
        /**
         * 没有字幕和音效时可以直接合并，否则需要重新编码
         */
        if (fromSameFile(videoSegments) && !hasSound(videoSegments) && !hasSubtitle(videoSegments)) {
            return false;
        }else if(!fromSameFile(videoSegments) && !hasSound(videoSegments) && !hasSubtitle(videoSegments)){
            // fromSameFile returns true for a single segment, so this branch always sees at least
            // two and the size check below always passes; segments after index 1 are never
            // compared.
            VideoInfo videoInfo1 = videoSegments.get(0).getVideoEntity().getVideoInfo();
            if(1 < videoSegments.size()){
                VideoInfo videoInfo2 = videoSegments.get(1).getVideoEntity().getVideoInfo();
                /**
                 * 前两个片段的宽高、旋转角度和音频参数不一致时需要重新编码
                 */
                if(videoInfo1.getVideoWidth() != videoInfo2.getVideoWidth()
                        || videoInfo1.getVideoHeight() != videoInfo2.getVideoHeight()
                        || videoInfo1.getCodecRotation() != videoInfo2.getCodecRotation()
                        || videoInfo1.getRotation() != videoInfo2.getRotation()
                        || videoInfo1.hasAudioTrack() != videoInfo2.hasAudioTrack()
                        || videoInfo1.getAudioChannelCount() != videoInfo2.getAudioChannelCount()
                        || videoInfo1.getAudioSampleRate() != videoInfo2.getAudioSampleRate()){
                    return true;
                }else{
                    return false;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }


    }

   @Override
    public void onProgressStart(String progressName) {
       Log.i(TAG, "onProgressStart: ");
        // Every callback does nothing when no Handler was supplied.
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 0;
            message.arg2 = TYPE_ENCODE;
            message.sendToTarget();
        }
    }

    @Override
    public void onProgressUpdate(String progressName, long currentProgress, long totalAmount) {
        Log.i(TAG, "onProgressUpdate: "+currentProgress);
        if (totalAmount != 0 && vmHandler != null) {
            // Multiplying by 100 before the long division keeps precision, so 30 of 120 gives 25;
            // the zero check above avoids an ArithmeticException.
            int progress = (int) (currentProgress * 100 / totalAmount);
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = progress;
            message.arg2 = TYPE_ENCODE;
            message.sendToTarget();
        }
    }

    @Override
    public void onProgressComplete(String progressName) {
        Log.i(TAG, "onProgressComplete: ");
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 100;
            message.arg2 = TYPE_ENCODE;
            message.sendToTarget();
        }
    }

    public static final int MSG_AUDIO_START = 2;
    public static final int MSG_AUDIO_PROGRESS = 3;
    public static final int MSG_AUDIO_COMPLETE = 4;

    // 音频编码开始回调
    @Override
    public void onAudioStart() {
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_AUDIO_START);
            message.sendToTarget();
        }
    }

    // 音频编码进度回调
    @Override
    public void onAudioProgress(int index, float progress) {
        if (vmHandler != null) {
            // 第几个音效和具体进度
            Message message = vmHandler.obtainMessage(MSG_AUDIO_PROGRESS);
            // The fraction becomes a truncated percent: 0.456 turns into 45.
            message.arg1 = (int) (progress * 100);
            message.arg2 = index;
            message.sendToTarget();
        }
    }

    // 音频编码完成回调
    @Override
    public void onAudioComplete() {
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_AUDIO_COMPLETE);
            message.sendToTarget();
        }
    }

    // 源文件合并 开始
    @Override
    public void onCropStart() {
        Log.i(TAG, "onCropStart: ");
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 0;
            // Merge-path starts report 0 and completions 100 under TYPE_MERGING, as the encode
            // path does under TYPE_ENCODE.
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }

    // 源文件合并 完成
    @Override
    public void onCropComplete() {
        Log.i(TAG, "onCropStart: ");
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 100;
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }

    // 源文件合并 进度
    @Override
    public void onCropProgressUpdate(long currentProgress, long totalAmount) {
        Log.i(TAG, "onCropProgressUpdate: "+currentProgress);
        if (totalAmount != 0 && vmHandler != null) {
            int progress = (int) (currentProgress * 100 / totalAmount);
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = progress;
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }

    @Override
    public void onMergeStart() {
        Log.i(TAG, "onMergeStart: ");
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 0;
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }

    @Override
    public void onMergeProgressUpdate(long currentProgress) {
        Log.i(TAG, "onMergeProgressUpdate: "+currentProgress);
        if (outputVideoDuration != 0 && vmHandler != null) {
            // Unlike the other progress callbacks, the total here comes from outputVideoDuration
            // and not from the caller, so currentProgress must use the same unit as the segment
            // durations; 5000 of 20000 gives 25.
            int progress = (int) (currentProgress * 100 / outputVideoDuration);
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = progress;
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }

    @Override
    public void onMergeComplete() {
        Log.i(TAG, "onMergeStart: ");
        if (vmHandler != null) {
            Message message = vmHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.arg1 = 100;
            message.arg2 = TYPE_MERGING;
            message.sendToTarget();
        }
    }
}
