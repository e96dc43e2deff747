/*
 * Lets a view trim one VideoSegment of an edit list. init takes the segment, its list index and an
 * optional VideoInfo from the Intent extras. When no VideoInfo is supplied, parseVideo reads the
 * track formats with MediaExtractor on AsyncTask's pool and fills the shared videoInfo field.
 * Results reach the view through VCHandler, which runs loadVideo or notifyParseError on the thread
 * that built the presenter. cropSegment then swaps the segment at segmentIndex in the
 * VideoEditRepository singleton for a trimmed copy.
 */
package com.sohu.qianliyanlib.videoedit.presenters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.qianliyanlib.videoedit.contracts.VideoCropContract;
import com.sohu.qianliyanlib.videoedit.data.VideoEditRepository;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoCropPresenter implements VideoCropContract.Presenter {

    private static final String TAG = "VideoCropPresenter";

    private VideoCropContract.View view;
    private VCHandler vcHandler;
    private Context context;
    private final static int MSG_PARSE_FINISHED = 27;
    private final static int MSG_PARSE_ERROR = 29;

    private VideoSegment videoSegment;
    private VideoInfo videoInfo;
    private boolean videoHasParsed = false;
    private MediaFormat mediaFormat;
    private VideoEditRepository repository;
    /**
     * Position of videoSegment in the repository list; cropSegment deletes and re-inserts at this
     * index so the trimmed segment keeps its place.
     */
    private int segmentIndex;

    public VideoCropPresenter(VideoCropContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        // VCHandler binds to the Looper of the thread running this constructor, so the presenter
        // must be built on a Looper thread, normally the main one, for messages to reach the view.
        vcHandler = new VCHandler();
        videoInfo = new VideoInfo();
        repository = VideoEditRepository.getInstance();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void init(Context context,Intent intent) {
        Bundle bundle = intent.getExtras();
        VideoInfo bundleInfo = null;
        if(bundle!=null){
            videoSegment = (VideoSegment) bundle.getParcelable("SEGMENT");
            segmentIndex = bundle.getInt("SEGMENT_INDEX");
            bundleInfo = (VideoInfo) bundle
                .getSerializable("SEGMENT_VIDEO_INFO");
            // Only a non-null VideoInfo replaces the empty one made in the constructor.
            if(bundleInfo!=null){
                videoInfo = bundleInfo;
            }
        }
        // Without a segment there is nothing to crop. The view is told about empty data at once,
        // and about a parse error once the queued message is handled.
        if(videoSegment==null){
            vcHandler.obtainMessage(MSG_PARSE_ERROR).sendToTarget();
            view.notifyEmptyData();
        }else {
            // A supplied VideoInfo skips parsing, but the finished message is still posted rather
            // than calling the view directly, so loadVideo runs after init has returned.
            if (bundleInfo == null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(parseRunnable);
            } else {
                videoHasParsed = true;
                vcHandler.obtainMessage(MSG_PARSE_FINISHED).sendToTarget();
            }
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public VideoSegment getVideoSegment() {
        return videoSegment;
    }

    @Override
    public void cropSegment(float startPosition, float endPosition) {
        // Positions are fractions of the segment from 0 to 1, and start must be strictly before
        // end. Any other pair reports failure and leaves the repository untouched.
        if((startPosition>=0)&&(startPosition<endPosition)&(endPosition<=1)){
            // The fraction times the duration, plus the segment's own start, gives an absolute
            // time in the source video; e.g. duration 1000, start 200 and positions 0.25 and 0.75
            // give 450 and 950.
            long seg_start_time_ns = (long) (videoSegment.getDuration()*startPosition)+videoSegment.getStartTime_ns();
            long seg_end_time_ns = (long) (videoSegment.getDuration()*endPosition)+videoSegment.getStartTime_ns();
            // Deleting and then inserting at the same index replaces the old segment in place;
            // subtitles are trimmed with the same fractions so they stay aligned with the new
            // range.
            repository.deleteSegment(segmentIndex);
            VideoSegment targetSegment = new VideoSegment(videoSegment.getVideoEntity(),
                seg_start_time_ns, seg_end_time_ns, videoSegment.isOriginalAudioSilence());
            targetSegment.addSubtitles(videoSegment.cropSubtitleList(startPosition,endPosition));
            repository.insertSegment(targetSegment,segmentIndex);
            view.notifyCropResult(true);
        }else{
            view.notifyCropResult(false);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Runs on a pool thread. Each failure posts MSG_PARSE_ERROR, which VCHandler turns into
     * notifyParseError on its own thread.
     */
    private void parseVideo(String path) {
        if (path == null) {
            vcHandler.obtainMessage(MSG_PARSE_ERROR).sendToTarget();
            Log.i(TAG, "parseVideo: videoData == null");
            return;
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
        } catch (Exception e) {
            vcHandler.obtainMessage(MSG_PARSE_ERROR).sendToTarget();
            Log.e(TAG, "parseVideo error path" + e.getMessage());
            mediaExtractor.release();
            return;
        }

        // Video tracks set width, height and duration, and audio tracks set sample rate, channel
        // count and duration; other MIME types are only logged. When several tracks share a kind,
        // the last one read wins.
        int trackCount = mediaExtractor.getTrackCount();
        videoInfo.setTrackCount(trackCount);
        for (int i = 0; i < trackCount; i++) {
            try {
                mediaFormat = mediaExtractor.getTrackFormat(i);
                String mineType = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mineType.startsWith("video/")) {
                    int w = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int h = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    long d = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    videoInfo.setVideoWidth(w);
                    videoInfo.setVideoHeight(h);
                    videoInfo.setVideoDuration(d);
                } else if (mineType.startsWith("audio/")) {
                    int r = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int c = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    long d = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    videoInfo.setAudioSampleRate(r);
                    videoInfo.setAudioChannelCount(c);
                    videoInfo.setAudioDuration(d);
                }

                Log.d(TAG, "file mime is " + mineType);
            } catch (Exception e) {
                vcHandler.obtainMessage(MSG_PARSE_ERROR).sendToTarget();
                Log.e(TAG, " read error " + e.getMessage());
            }
        }
        videoHasParsed = true;
        mediaExtractor.release();
        // go on init view
        vcHandler.obtainMessage(MSG_PARSE_FINISHED).sendToTarget();
    }

    /**
     * Reads videoSegment when it runs, so init must assign it before submitting this task.
     */
    private Runnable parseRunnable = new Runnable() {
        @Override
        public void run() {
            parseVideo(videoSegment.getVideoEntity().videoPath);
        }
    };

    private class VCHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PARSE_FINISHED:
                    view.loadVideo(videoSegment);
                    break;
                case MSG_PARSE_ERROR:
                    view.notifyParseError();
                    break;
                default:
                    break;
            }
        }
    }

}
