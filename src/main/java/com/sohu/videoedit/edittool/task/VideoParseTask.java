/*
 * Reads a media file's track formats on a background thread and posts the result to a Handler.
 * doInBackground parses the first path given. onPostExecute then runs on the UI thread and sends
 * MSG_PARSE_FINISHED with a VideoEntity, or with null when parsing failed. Video tracks supply
 * size, duration, rotation and bit rate; audio tracks supply sample rate, channel count and
 * duration.
 */
package com.sohu.videoedit.edittool.task;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.edittool.VideoDecoder;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoParseTask extends AsyncTask<String, Void, VideoEntity> {

    public final static int MSG_PARSE_FINISHED = 0x1b;
    public final static int MSG_PARSE_ERROR = 0x1d;

    private Handler handler;

    public VideoParseTask(Handler handler) {
        this.handler = handler;
    }


    @Override
    protected void onPostExecute(VideoEntity videoEntity) {
        super.onPostExecute(videoEntity);
        // The message is sent even when the entity is null, so the handler must check the object
        // before using it.
        handler.obtainMessage(MSG_PARSE_FINISHED, videoEntity).sendToTarget();
    }

    @Override
    protected VideoEntity doInBackground(final String... params) {
        // Only params[0] is parsed, so execute needs at least one path.
        return parseVideo(params[0]);
    }

    private VideoEntity parseVideo(final String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        VideoInfo videoInfo = new VideoInfo();
        boolean parseSuccess = false;
        // Success needs at least one track and no exception while reading any track. The flag is
        // never set back to true, so one failing track makes the whole result null.
        if (extractor.getTrackCount() > 0) {
            int numTracks = extractor.getTrackCount();
            videoInfo.setTrackCount(numTracks);
            parseSuccess = true;
            for (int i = 0; i < numTracks; ++i) {
                try {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        // MediaFormat durations are in microseconds.
                        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        // A later video track overwrites the values stored from an earlier one.
                        videoInfo.setVideoWidth(width);
                        videoInfo.setVideoHeight(height);
                        videoInfo.setVideoDuration(durationUs);
                        videoInfo.setVideoTrackIndex(i);

                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            int rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                            videoInfo.setCodecRotation(rotation);
                        }
                        // Rotation and bit rate come from VideoDecoder helpers that read the path,
                        // not from the track format. The rotation from the format is stored
                        // separately as the codec rotation.
                        String rotationStr = VideoDecoder.parseRotation(path);
                        if (!TextUtils.isEmpty(rotationStr)) {
                            // A non-numeric rotation string throws here, and the outer catch turns
                            // that into a failed parse. A bad bit rate below is only printed.
                            videoInfo.setRotation(Integer.parseInt(rotationStr));
                        }

                        String bitrateStr = VideoDecoder.parseBitrate(path);
                        if (!TextUtils.isEmpty(bitrateStr)) {
                            try {
                                videoInfo.setBitRate(Integer.parseInt(bitrateStr));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mime.startsWith("audio/")) {
                        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        long audioDuration = format.getLong(MediaFormat.KEY_DURATION);
                        videoInfo.setHasAudioTrack(true);
                        videoInfo.setAudioSampleRate(sampleRate);
                        videoInfo.setAudioChannelCount(channelCount);
                        videoInfo.setAudioDuration(audioDuration);
                        videoInfo.setAudioTrackIndex(i);
                    }
                } catch (Exception e) {
                    parseSuccess = false;
                }
            }
        }

        // The extractor is released before the method returns a result.
        extractor.release();
        if(parseSuccess){
            return new VideoEntity(path, videoInfo);
        }else{
            return null;
        }
    }
}
