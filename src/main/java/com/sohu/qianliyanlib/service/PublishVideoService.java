/*
 * Runs a video publishing pipeline as a background service. It prepares a working file by
 * transcoding, cutting or copying the source, optionally mixes in background music and timed sound
 * effects, creates a video record, uploads the file, then publishes it with the cover URL. Each
 * step ends by posting a message to PublishHandler, whose handleMessage starts the next step on
 * the handler's thread, so library callbacks never call the next stage directly. Service fields
 * hold the shared state: the current working file in transPath, the stage reached, the saved
 * upload input and the returned vid. A later resume command restarts at the saved stage, and the
 * cover upload runs alongside the video steps.
 */
package com.sohu.qianliyanlib.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.player.SohuMediaMetadataRetriever;
import com.sohu.qianliyanlib.model.SoundModel;
import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.transcoder.SohuMediaMixer;
import com.sohu.transcoder.SohuMediaMixerListener;
import com.sohu.transcoder.SohuMediaMuxer;
import com.sohu.transcoder.SohuMediaMuxerListener;
import com.sohu.transcoder.SohuMediaSoftTranscoder;
import com.sohu.uploadsdk.SUUpload;
import com.sohu.uploadsdk.model.SUCreateInfoInput;
import com.sohu.uploadsdk.model.SUCreateInfoOutput;
import com.sohu.uploadsdk.model.SUUploadInfoInput;
import com.sohu.videoedit.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.sohu.qianliyanlib.util.StatisticsManager;

import config.VideoConfig;

/**
 * The service is started with an intent whose action-type extra picks a new publish, a resume, a
 * stop or an album save; it cannot be bound. Stages advance in the order 1 prepare, 2 create, 3
 * upload, 4 publish. Failure paths post MSG_FAILED, which leaves the stage unchanged for a later
 * resume.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class PublishVideoService extends Service {

    private static final String TAG = PublishVideoService.class.getSimpleName();

    /**
     * Action types are read from EXTRA_ACTION_TYPE. Types 1 and 2 start a new publish, 3 resumes
     * at the saved stage, 4 stops the service and 5 copies the current video to the album. Any
     * other value, including the default 0, is read but does nothing.
     */
    public static final int TYPE_RECORDED_VIDEO = 1;
    public static final int TYPE_LOCAL_VIDEO = 2;
    public static final int TYPE_RESUME_UPLOAD = 3;
    public static final int TYPE_STOP = 4;
    public static final int TYPE_SAVE_TO_ALBUM = 5;

    /**
     * Only types 1 and 2 read these extras. The other action types reuse the values kept in the
     * fields from the last publish start.
     */
    public static final String EXTRA_ACTION_TYPE = "ACTION_TYPE_KEY";
    public static final String EXTRA_VIDEO_PATH = "VIDEO_PATH_KEY";
    public static final String EXTRA_VIDEO_COVER_PATH = "VIDEO_COVER_PATH_KEY";
    /**
     * Crop and video bounds are in microseconds. A missing value becomes -1, which fails the cut
     * test, so the video is not cut.
     */
    public static final String EXTRA_CROP_START_MICROSECS = "CROP_START_MICROSECS_KEY";
    public static final String EXTRA_CROP_END_MICROSECS = "CROP_END_MICROSECS_KEY";
    public static final String EXTRA_VIDEO_START_MICROSECS = "VIDEO_START_MICROSECS_KEY";
    public static final String EXTRA_VIDEO_END_MICROSECS = "VIDEO_END_MICROSECS_KEY";

    public static final String EXTRA_VIDEO_TEXT = "VIDEO_TEXT_KEY";
    public static final String EXTRA_SAVE_TO_ALBUM = "IS_SAVE_TO_ALBUM_KEY";


    /**
     * The music start is in microseconds and reaches the mixer in milliseconds. Both volumes
     * default to 1.0 when the extra is missing.
     */
    public static final String EXTRA_MUSIC_PATH = "MUSIC_PATH";
    public static final String EXTRA_MUSIC_START = "MUSIC_START";
    public static final String EXTRA_MUSIC_END = "MUSIC_END";
    public static final String EXTRA_MUSIC_VOLUME = "MUSIC_VOLUME";
    public static final String EXTRA_ORIGIN_VOLUME = "ORIGIN_VOLUME";

    /**
     * A parcelable list of timed sound effects, mixed after the music. REPLACE makes the music
     * step call startReplaceBGM instead of startMixEffectAudio. VOICE_CHANGED makes a local source
     * file be deleted once processing is done.
     */
    public static final String EXTRA_SPECIAL_AUDIO_LIST = "SPECIAL_AUDIO_LIST";
    public static final String EXTRA_REPLACE_BGM = "REPLACE";
    public static final String EXTRA_VOICE_CHANGED = "VOICE_CHANGED";


    /**
     * These values are stored in stage. MAX_STAGE doubles as the publish stage, so runStage maps 1
     * to 4 onto prepare, create, upload and publish.
     */
    private static final int MAX_STAGE = 4;// 四阶段
    private static final int STAGE_PREPARE = 1;
    private static final int STAGE_UPLOAD = 2;
    private static final int STAGE_PUBLISH = 3;

    private static final float UPLOAD_PROGRESS_RESERVE = .01f;// 留给发布接口的进度占比
    /**
     * The share of the overall progress bar given to transcoding a local file; the transcoder's
     * value is multiplied by it.
     */
    private static final float TRANSCODE_PROGRESS_WEIGHT = .65f;

    private int actionType;
    private String videoPath;
    /**
     * The working output file. Each audio step replaces it with its mixed output and deletes the
     * previous file, and it is set to null whenever the file is deleted.
     */
    private String transPath;
    /**
     * Set asynchronously by the cover upload. publishVideo sends whatever this holds when it runs,
     * which can still be null.
     */
    private String coverUrl;
    private String coverPath;
    /**
     * When true, startCreateVideo starts an automatic album copy of the processed file.
     */
    private boolean saveToAlbum;

    /**
     * The share of the bar given to the upload. It stays at .99 for recorded videos, so their
     * upload covers 0 to 0.99. Local videos set it to 0.34, so their upload runs from 0.65 to 0.99
     * after transcoding.
     */
    private float progressWeight = .99f;
    private String videoText;
    /**
     * The id returned by the create call; it is sent to the publish call.
     */
    private long vid;

    /**
     * Kept so that a resume at the upload stage can restart the upload with the same input.
     */
    private SUUploadInfoInput uploadInfo;

    private long cropStartMicroSecs = -1;
    private long cropEndMicroSecs = -1;
    private long videoStartMicroSecs = -1;
    private long videoEndMicroSecs = -1;

    /**
     * Set once an album copy thread has started. It blocks further copies until a new type 1 or 2
     * start clears it.
     */
    private boolean albumSaving;
    // 当前阶段
    private int stage = 0;

    // 封面上传重试次数
    private int coverRetryCount = 0;

    /**
     * Created while the service object is constructed, so it is bound to that thread's looper,
     * which is the main thread for a system-started service. Every pipeline step runs there.
     */
    private PublishHandler handler = new PublishHandler(this);

    private String musicPath;
    private float musicVolume;
    private float originVolume;

    /**
     * Music offsets in microseconds; only the start is converted and used by the mixer step.
     */
    private long musicStartMicroSecs;
    private long musicEndMicroSecs;


    private boolean replaceBgm;
    private boolean voiceChanged;


    /**
     * Timed sound effects from the intent, in milliseconds; each one is clipped to the crop range.
     */
    private List<SpecialAudio> specialAudios;

    /**
     * Start times in milliseconds, used to report how long cutting or transcoding took.
     */
    private long cutStartTime;
    private long transcodeStartTime;

    /**
     * A null intent, which the system can pass when it restarts the service, is ignored. Types 1
     * and 2 read every extra, clear albumSaving and queue the local-video step before the cover
     * upload, so both run on the handler thread in that order.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        if (intent != null) {
            actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
            if (actionType == TYPE_LOCAL_VIDEO || actionType == TYPE_RECORDED_VIDEO) {
            videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
            LogUtil.d(TAG, "mVideoPath ？" + videoPath);
            coverPath = intent.getStringExtra(EXTRA_VIDEO_COVER_PATH);
            cropStartMicroSecs = intent.getLongExtra(EXTRA_CROP_START_MICROSECS, -1);
            cropEndMicroSecs = intent.getLongExtra(EXTRA_CROP_END_MICROSECS, -1);
            videoStartMicroSecs = intent.getLongExtra(EXTRA_VIDEO_START_MICROSECS, -1);
            videoEndMicroSecs = intent.getLongExtra(EXTRA_VIDEO_END_MICROSECS, -1);

            voiceChanged = intent.getBooleanExtra(EXTRA_VOICE_CHANGED, false);
            LogUtil.d(TAG, "mCropStartMicroSecs ？" + cropStartMicroSecs);
            LogUtil.d(TAG, "mCropEndMicroSecs ？" + cropEndMicroSecs);
            LogUtil.d(TAG, "mVideoStartMicroSecs ？" + videoStartMicroSecs);
            LogUtil.d(TAG, "mVideoEndMicroSecs ？" + videoEndMicroSecs);
            videoText = intent.getStringExtra(EXTRA_VIDEO_TEXT);
            saveToAlbum = intent.getBooleanExtra(EXTRA_SAVE_TO_ALBUM, false);

            musicPath = intent.getStringExtra(EXTRA_MUSIC_PATH);
            musicStartMicroSecs = intent.getLongExtra(EXTRA_MUSIC_START, 0);
            musicEndMicroSecs = intent.getLongExtra(EXTRA_MUSIC_END, 0);
            musicVolume = intent.getFloatExtra(EXTRA_MUSIC_VOLUME, 1.0f);
            originVolume = intent.getFloatExtra(EXTRA_ORIGIN_VOLUME, 1.0f);
            replaceBgm = intent.getBooleanExtra(EXTRA_REPLACE_BGM, false);

            specialAudios = intent.getParcelableArrayListExtra(EXTRA_SPECIAL_AUDIO_LIST);
            }

            if (actionType == TYPE_LOCAL_VIDEO || actionType == TYPE_RECORDED_VIDEO) {
                albumSaving = false;

                handler.obtainMessage(PublishHandler.MSG_LOCAL_VIDEO).sendToTarget();

                handler.obtainMessage(PublishHandler.MSG_COVER_UPLOAD).sendToTarget();
            } else if (actionType == TYPE_RESUME_UPLOAD) {// 继续上传
                // The resume reruns the step for the saved stage. Before any publish start, stage
                // is 0 and runStage does nothing.
                runStage(stage);
            } else if (actionType == TYPE_STOP) {// 停止
                // A stop only ends the service; work already handed to the transcoder, mixer or
                // uploader is not cancelled here.
                stopSelf();
            } else if (actionType == TYPE_SAVE_TO_ALBUM) {// 保存到相册
                // After the prepare stage the working file exists, so it is copied. Before that,
                // the original source file is copied.
                if (stage > STAGE_PREPARE) {
                    saveToAlbumByUser(transPath);
                } else {
                    saveToAlbumByUser(videoPath);
                }

            }
        }
        // Returns the default Service result, which asks the system to restart the service if it
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stage 1 reruns the whole preparation with a fresh output file. Stage 2 recreates the video
     * record, stage 3 restarts the upload with the saved uploadInfo, and stage 4 resends the
     * publish request. Stage 3 runs directly; the others go through the handler.
     */
    private void runStage(int stage) {
        if (stage == STAGE_PREPARE) {
            handler.obtainMessage(PublishHandler.MSG_LOCAL_VIDEO).sendToTarget();
        } else if (stage == STAGE_UPLOAD) {
            handler.obtainMessage(PublishHandler.MSG_CREATE_VIDEO).sendToTarget();
        } else if (stage == STAGE_PUBLISH) {
            startUploadVideo(uploadInfo);
        } else if (stage == MAX_STAGE) {
            handler.obtainMessage(PublishHandler.MSG_PUBLISH).sendToTarget();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service is driven only by start commands.
        return null;
    }

    /**
     * Produces transPath from videoPath. A local file is re-encoded by the software transcoder
     * with a capped size, frame rate and bit rate. A recorded file is either cut by the muxer or
     * copied as it is. Success posts MSG_HANDLE_MUSIC; failure deletes the output and posts
     * MSG_FAILED.
     */
    private void handleLocalVideo() {
        LogUtil.d(TAG, "handleLocalVideo");
        stage = STAGE_PREPARE;
        // The timestamped name gives each attempt its own file, so rerunning stage 1 does not
        // write into an earlier output.
        File transFile = AppEnvironment.getFile("trans_" + System.currentTimeMillis() + ".mp4");
        if (transFile.exists()) {
            transFile.delete();
        }
        transPath = transFile.getAbsolutePath();


        LogUtil.d(TAG, "mTransPath ？" + transPath);

        if (actionType == TYPE_LOCAL_VIDEO) {

            // 1 - 0.65 - 0.01 = 0.34, which is the share of the bar left for the upload.
            progressWeight = 1 - TRANSCODE_PROGRESS_WEIGHT - UPLOAD_PROGRESS_RESERVE;
            try {
                SohuMediaMetadataRetriever retriever = new SohuMediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // A missing or non-numeric width or height makes parseInt throw. That skips
                    // setCrop and falls through to the fixed 20 fps and 2000 bit-rate settings in
                    // the catch block.
                    int width = Integer.parseInt(retriever.extractMetadata("width"));
                    int height = Integer.parseInt(retriever.extractMetadata("height"));
                    LogUtil.d(TAG, "sourceWidth ？" + width);
                    LogUtil.d(TAG, "sourceHeight ？" + height);

                    // The shorter side is scaled down to the preset's shorter side and the aspect
                    // ratio is kept. With a limit of 720, a 1920x1080 source becomes 1280x720,
                    // while a 640x480 source is left as it is.
                    int maxSide = Math.min(VideoConfig.getPreset().size.width, VideoConfig.getPreset().size.height);
                    int defFrame = VideoConfig.getPreset().fps;
                    // 短边不超过 maxSide，按比例缩放

                    int newWidth, newHeight;
                    if (height < width) {
                        if (height > maxSide) {
                            newHeight = maxSide;
                            newWidth = (int) (newHeight * width * 1.0f / height);
                        } else {
                            newWidth = width;
                            newHeight = height;
                        }
                    } else {
                        if (width > maxSide) {
                            newWidth = maxSide;
                            newHeight = (int) (newWidth * height * 1.0f / width);
                        } else {
                            newWidth = width;
                            newHeight = height;
                        }
                    }

                    LogUtil.d(TAG, "setCrop newWidth ？" + newWidth);
                    LogUtil.d(TAG, "setCrop newHeight ？" + newHeight);

                    transcodeStartTime = System.currentTimeMillis();// 转码开始时间
                    StatisticsManager.getInstance().report("021", "开始裁剪本地视频");
                    SohuMediaSoftTranscoder.getInstance().setCrop(newWidth, newHeight);

                    // A missing frame rate falls back to the preset rate, and a higher one is
                    // capped at it. With a 30 fps preset, a 60 fps source is encoded at 30.
                    String framerate = retriever.extractMetadata("framerate");
                    float framerateF = TextUtils.isEmpty(framerate) ? defFrame : Float.valueOf(framerate);
                    framerateF = framerateF > defFrame ? defFrame : framerateF;
                    LogUtil.d(TAG, "setFrameRate framerate ？" + framerateF);
                    SohuMediaSoftTranscoder.getInstance().setFrameRate((long) framerateF);
                    // 码率转换为kbps单位

                    String bitrate = retriever.extractMetadata("bitrate");
                    // The metadata bit rate is divided by 1024 into kbps. 1,024,000 becomes 1000.
                    // Anything above 2,048,000 is capped at 2000, and a missing value counts as
                    // exactly 2,048,000, which also gives 2000.
                    float bitrateF = TextUtils.isEmpty(bitrate) ? 2000 * 1024 : Float.valueOf(bitrate);
                    bitrateF = bitrateF > 2000 * 1024 ? 2000 : bitrateF / 1024;
                    LogUtil.d(TAG, "setBitRate bitrate ？" + bitrateF);
                    SohuMediaSoftTranscoder.getInstance().setBitRate((long) bitrateF);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.d(TAG, "ex ？" + ex);
                    // These fixed encoder settings apply whenever reading or parsing the metadata
                    // throws.
                    SohuMediaSoftTranscoder.getInstance().setFrameRate(20);
                    SohuMediaSoftTranscoder.getInstance().setBitRate(2 * 1000);
                } finally {
                    // The retriever is released on both paths before the transcode starts.
                    retriever.release();// 释放内存
                }

                LogUtil.d(TAG, "setCutVideo mCropStartSecs ？" + cropStartMicroSecs);
                LogUtil.d(TAG, "setCutVideo mCropEndMicroSecs ？" + cropEndMicroSecs);
                LogUtil.d(TAG, "setCutVideo mVideoStartMicroSecs ？" + videoStartMicroSecs);
                LogUtil.d(TAG, "setCutVideo mVideoEndMicroSecs ？" + videoEndMicroSecs);
                // 判断区间是否有效，有效则进行裁剪
                if (cropStartMicroSecs >= 0 && cropEndMicroSecs > 0 && (Math.abs(cropStartMicroSecs - videoStartMicroSecs) > 500000 || Math.abs(cropEndMicroSecs - videoEndMicroSecs) > 500000)) {
                    LogUtil.d(TAG, "SohuMediaSoftTranscoder.getInstance().setCutVideo");
                    // The transcoder receives whole seconds, so 2,700,000 microseconds becomes 2.
                    SohuMediaSoftTranscoder.getInstance().setCutVideo(cropStartMicroSecs / 1000000, cropEndMicroSecs / 1000000);
                }
                LogUtil.d(TAG, "transcodeVideo mVideoPath ? " + videoPath);
                LogUtil.d(TAG, "transcodeVideo mTransPath ? " + transPath);
                // The listener methods post messages instead of calling the next step, so the
                // music step runs on the handler thread whatever thread the transcoder reports on.
                SohuMediaSoftTranscoder.getInstance().transcodeVideo(videoPath, transPath, new SohuMediaSoftTranscoder.Listener() {// 使用软编转码
                    @Override
                    public void onTranscodeProgress(double v) {
                        LogUtil.d(TAG, "onTranscodeProgress v ? " + v);
                        Message msg = handler.obtainMessage(PublishHandler.MSG_PROGRESS);
                        // Scales the transcoder value into the first 65% of the bar; a value of
                        // 0.5 reports 0.325.
                        msg.obj = new Float(v * TRANSCODE_PROGRESS_WEIGHT);
                        msg.sendToTarget();
                    }

                    @Override
                    public void onTranscodeCompleted() {
                        LogUtil.d(TAG, "onTranscodeCompleted");
                        LogUtil.d(TAG, "mTransPath ? " + transPath);
                        StatisticsManager.getInstance().report("022", "裁剪转码本地视频完成，时长:" + (System.currentTimeMillis() - transcodeStartTime));


                        if (StringUtils2.isNotEmpty(transPath)) {
                            File file = new File(transPath);
                            if (file != null) {
                                LogUtil.d(TAG, "file.exists ? " + file.exists());
                                LogUtil.d(TAG, "file.length ? " + file.length());
                            }
                        }
                        LogUtil.d(TAG, "mTransPath ? " + transPath);
                        // The output is accepted only if isValidVideo finds a readable, non-empty
                        // regular file.
                        boolean valid = isValidVideo(transPath);
                        LogUtil.d(TAG, "valid ? " + valid);
                        if (valid) {
                            handler.obtainMessage(PublishHandler.MSG_HANDLE_MUSIC).sendToTarget();// 处理背景音
                        } else {
                            deleteTranscodedFile();
                            handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();

                            StatisticsManager.getInstance().report("500", "裁剪转码本地视频失败");
                        }
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        LogUtil.d(TAG, "onTranscodeCanceled");
                        deleteTranscodedFile();
                        handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();

                    }

                    @Override
                    public void onTranscodeFailed() {
                        LogUtil.d(TAG, "onTranscodeFailed");
                        deleteTranscodedFile();
                        handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                        StatisticsManager.getInstance().report("500", "裁剪转码本地视频失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "e " + e);
                // Any exception while configuring or starting the transcoder ends this attempt
                // with MSG_FAILED.
                handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
            }

        } else if (actionType == TYPE_RECORDED_VIDEO) {

            LogUtil.d(TAG, "mCropStartSecs ？" + cropStartMicroSecs);
            LogUtil.d(TAG, "mCropStartSecs ？" + cropEndMicroSecs);
            LogUtil.d(TAG, "mVideoStartMicroSecs ？" + videoStartMicroSecs);
            LogUtil.d(TAG, "mVideoEndMicroSecs ？" + videoEndMicroSecs);

            // Uses the same half-second rule as the local path. A recorded video that needs no cut
            // is copied instead, so the later deletion of the source leaves the working file in
            // place.
            boolean shouldCut = cropStartMicroSecs >= 0 && cropEndMicroSecs > 0
                    && (Math.abs(cropStartMicroSecs - videoStartMicroSecs) > 500000
                    || Math.abs(cropEndMicroSecs - videoEndMicroSecs) > 500000);
            if (shouldCut) {// 保存过程中进行裁剪

                LogUtil.d(TAG, "shouldCut");

                cutStartTime = System.currentTimeMillis();
                StatisticsManager.getInstance().report("017", "开始裁剪录制视频");
                // The muxer is a shared instance with one listener. The listener is set before
                // cutVideo is called and is cleared in each callback.
                SohuMediaMuxer.getInstance().setmMuxListener(new SohuMediaMuxerListener() {
                    @Override
                    public void onMuxError(int error) {
                        SohuMediaMuxer.getInstance().setmMuxListener(null);
                    }

                    @Override
                    public void onMuxCallback(boolean success, int duration) {
                        SohuMediaMuxer.getInstance().setmMuxListener(null);
                    }

                    @Override
                    public void onCutVideoCallback(boolean success) {
                        LogUtil.d(TAG, "onCutVideoCallback b ? " + success);
                        if (success) {
                            LogUtil.d(TAG, "mTransPath ? " + transPath);
                            boolean valid = isValidVideo(transPath);
                            LogUtil.d(TAG, "valid ? " + valid);
                            if (valid) {
                                handler.obtainMessage(PublishHandler.MSG_HANDLE_MUSIC).sendToTarget();// 处理背景音
                                StatisticsManager.getInstance().report("018", "裁剪录制视频完成，时长:" + (System.currentTimeMillis() - cutStartTime));
                            } else {
                                deleteTranscodedFile();
                                handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                                StatisticsManager.getInstance().report("500", "裁剪录制视频失败");
                            }
                        } else {
                            deleteTranscodedFile();
                            handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                            StatisticsManager.getInstance().report("500", "裁剪录制视频失败");
                        }
                        SohuMediaMuxer.getInstance().setmMuxListener(null);
                    }
                });

                LogUtil.d(TAG, "cutVideo  mVideoPath " + videoPath);
                LogUtil.d(TAG, "cutVideo  mTransPath " + transPath);
                // Cut points are passed as whole seconds, and any fraction is truncated.
                SohuMediaMuxer.getInstance().cutVideo(videoPath, transPath, (int) (cropStartMicroSecs / 1000000), (int) (cropEndMicroSecs / 1000000));
            } else {
                LogUtil.d(TAG, "not cut");
                LogUtil.d(TAG, "copyFile  mVideoPath " + videoPath);
                LogUtil.d(TAG, "copyFile  mTransPath " + transPath);
                // A failed copy is treated like a failed cut: the partial output is removed and
                // MSG_FAILED is posted.
                if (FileUtils.copyFile(videoPath, transPath)) {
                    handler.obtainMessage(PublishHandler.MSG_HANDLE_MUSIC).sendToTarget();// 处理背景音
                } else {
                    deleteTranscodedFile();
                    handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                }
            }

        }

    }

    /**
     * With no music path, it posts MSG_HANDLE_SPECIAL at once. Otherwise it describes one sound as
     * JSON, starts the mixer reading transPath and writing a new cache file, and lets the mixer
     * callbacks swap that file into transPath. It returns true only when the mixer start call
     * succeeds; it also returns false when no music is set, and the handler ignores the value.
     */
    private boolean handleMusicData() {
        LogUtil.d(TAG, "handleMusicData musicPath ? " + musicPath);

        boolean re = false;

        if (StringUtils2.isEmpty(musicPath)) {
            handler.obtainMessage(PublishHandler.MSG_HANDLE_SPECIAL).sendToTarget();
        } else {// 添加音乐
            LogUtil.d(TAG, "handleMusicData mTransPath ? " + transPath);

            List<SoundModel> sounds = new ArrayList<>();

            SoundModel model = new SoundModel();
            model.setSound_path(musicPath);
            model.setStart(0);
            // The music spans the clip from 0 to its length in milliseconds; a crop of 0 to
            // 15,000,000 microseconds gives an end of 15000.
            int cutDuration = (int) ((cropEndMicroSecs - cropStartMicroSecs) / 1000L);
            model.setEnd(cutDuration);
            // The music offset is converted from microseconds to milliseconds; for example,
            // 3,500,000 becomes 3500.
            model.setSound_start_pos((int) (musicStartMicroSecs / 1000L));
            model.setOriginVolume(originVolume);
            model.setMusicVolume(musicVolume);
            sounds.add(model);
            String infoGson = "";
            try {
                Gson gson = new Gson();

                // gson is always a Gson, so the instrumented toJson path is the one taken. If
                // serialization throws, the exception is only logged and the mixer is still
                // started.
                infoGson = !(gson instanceof Gson) ? gson.toJson(sounds) : NBSGsonInstrumentation.toJson(gson, sounds);
                LogUtil.d(TAG, "report infoGsonStr ? " + infoGson);

            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            }

            // A random name in the cache directory keeps the mixed output apart from the input
            // file the mixer reads.
            File transFile = new File(AppEnvironment.getCacheDir(), FileUtils.generateRandomFileName() + "_remusic.mp4");


            final String desPath = transFile.getAbsolutePath();


            if (transFile.exists()) {
                transFile.delete();
            }

            // The listener is registered before the start call so that the outcome reaches it. It
            // is cleared in both outcome callbacks so the shared mixer no longer refers to this
            // service.
            SohuMediaMixer.getInstance().setmMixerListener(new SohuMediaMixerListener() {
                @Override
                public void OnMixerFailed(int error, String message) {
                    LogUtil.d(TAG, "OnMixerFailed i? " + error);
                    LogUtil.d(TAG, "OnMixerFailed s? " + message);
                    deleteTranscodedFile();
                    FileUtils.deleteFile(desPath);
                    handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();

                    StatisticsManager.getInstance().report("500", "添加配乐失败");
                    SohuMediaMixer.getInstance().setmMixerListener(null);
                }

                @Override
                public void OnMixerSuccess(int result, int videoDuration, int audioDuration) {
                    LogUtil.d(TAG, "OnMixerSuccess i? " + result);

                    // The pre-music file is deleted, and the mixed file becomes the working file
                    // for the effect step.
                    FileUtils.deleteFile(transPath);
                    transPath = desPath;

                    // 处理声音特效
                    handler.obtainMessage(PublishHandler.MSG_HANDLE_SPECIAL).sendToTarget();
                    SohuMediaMixer.getInstance().setmMixerListener(null);
                }

                @Override
                public void OnUpdateProgres(int progress) {
                    LogUtil.d(TAG, "OnUpdateProgres i? " + progress);
                }
            });


            LogUtil.d(TAG, "videoPath ? " + transPath);
            LogUtil.d(TAG, "desPath ? " + desPath);
            LogUtil.d(TAG, "report infoGsonStr ? " + infoGson);

            // 混合音频处理
            if (replaceBgm) {
                LogUtil.d(TAG, "startReplaceBGM");
                re = SohuMediaMixer.getInstance().startReplaceBGM(infoGson, transPath, desPath);
            } else {
                LogUtil.d(TAG, "startMixEffectAudio");
                re = SohuMediaMixer.getInstance().startMixEffectAudio(infoGson, transPath, desPath);
            }

            LogUtil.d(TAG, "re ? " + re);

            // A rejected start is handled here the same way as a mixer failure: both files are
            // deleted and MSG_FAILED is posted.
            if (!re) {
                deleteTranscodedFile();
                FileUtils.deleteFile(desPath);
                handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();

                StatisticsManager.getInstance().report("500", "添加配乐失败");
            }


        }

        return re;
    }

    /**
     * Mixes the timed sound effects into transPath. With no effects, it goes straight to
     * MSG_CREATE_VIDEO. Effect times are compared to the crop range in milliseconds and shifted to
     * be relative to the clip start.
     */
    private boolean handleSpecialSoundData() {
        LogUtil.d(TAG, "handleSpecialSoundData");
        boolean re = false;
        if (ListUtils.isEmpty(specialAudios)) {
            handler.obtainMessage(PublishHandler.MSG_CREATE_VIDEO).sendToTarget();
        } else {

            List<SoundModel> sounds = new ArrayList<>();
            for (SpecialAudio audio : specialAudios) {

                SoundModel model = new SoundModel();
                model.setSound_path(audio.audioPath);


                // The crop bounds are converted to milliseconds, the same unit as the effect times
                // compared below.
                int start = (int) (cropStartMicroSecs / 1000);
                int end = (int) (cropEndMicroSecs / 1000);
                // Only effects that overlap the clip are kept. With a 2000 to 8000 crop, an effect
                // at 1000 to 3000 plays from clip time 0 to 1000, starting 1000 ms into its sound.
                // An effect at 7000 to 9000 plays from 5000 to 6000. An effect at 9000 to 9500 is
                // dropped.
                if (audio.endTime > start && audio.startTime < end) {
                    if (audio.startTime < start) {
                        model.setStart(0);
                        model.setEnd(audio.endTime - start);
                        model.setSound_start_pos(start - audio.startTime);
                    } else if (audio.endTime > end) {
                        model.setStart(audio.startTime - start);
                        model.setEnd(end - start);
                        model.setSound_start_pos(0);
                    } else {
                        model.setStart(audio.startTime - start);
                        model.setEnd(audio.endTime - start);
                        model.setSound_start_pos(0);
                    }
                    // Effects are mixed with both volumes set to 1.
                    model.setOriginVolume(1);
                    model.setMusicVolume(1);
                    sounds.add(model);
                }
            }

            String infoGson = "";
            try {
                Gson gson = new Gson();

                infoGson = !(gson instanceof Gson) ? gson.toJson(sounds) : NBSGsonInstrumentation.toJson(gson, sounds);
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            }

            LogUtil.d(TAG, "handleSpecialSoundData transPath ? " + transPath);


            // A separate name suffix keeps this output apart from the music output it may be
            // reading.
            File transFile = new File(AppEnvironment.getCacheDir(), FileUtils.generateRandomFileName() + "_specialsound.mp4");


            final String desPath = transFile.getAbsolutePath();


            if (transFile.exists()) {
                transFile.delete();
            }

            SohuMediaMixer.getInstance().setmMixerListener(new SohuMediaMixerListener() {
                @Override
                public void OnMixerFailed(int error, String message) {
                    LogUtil.d(TAG, "OnMixerFailed i? " + error);
                    LogUtil.d(TAG, "OnMixerFailed s? " + message);
                    deleteTranscodedFile();
                    FileUtils.deleteFile(desPath);
                    handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();

                    StatisticsManager.getInstance().report("500", "添加声音特效失败");
                    SohuMediaMixer.getInstance().setmMixerListener(null);
                }

                @Override
                public void OnMixerSuccess(int result, int videoDuration, int audioDuration) {
                    LogUtil.d(TAG, "OnMixerSuccess i? " + result);
                    LogUtil.d(TAG, "OnMixerSuccess i? " + result);
                    // The input of this step is deleted, and the effect output becomes the file
                    // that is uploaded.
                    FileUtils.deleteFile(transPath);
                    transPath = desPath;

                    handler.obtainMessage(PublishHandler.MSG_CREATE_VIDEO).sendToTarget();
                    SohuMediaMixer.getInstance().setmMixerListener(null);
                }

                @Override
                public void OnUpdateProgres(int progress) {
                    LogUtil.d(TAG, "OnUpdateProgres i? " + progress);
                }
            });


            LogUtil.d(TAG, "mTransPath ? " + transPath);
            LogUtil.d(TAG, "desPath ? " + desPath);
            LogUtil.d(TAG, "report infoGsonStr ? " + infoGson);

            // 混合音频处理
            re = SohuMediaMixer.getInstance().startMixEffectAudio(infoGson, transPath, desPath);

            LogUtil.d(TAG, "re ? " + re);

            // A rejected start deletes both files and posts MSG_FAILED, in the same way as
            // OnMixerFailed.
            if (!re) {
                deleteTranscodedFile();
                FileUtils.deleteFile(desPath);
                handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                StatisticsManager.getInstance().report("500", "添加声音特效失败");
            }

        }

        return re;
    }


    /**
     * Returns true for a non-empty path naming an existing, readable regular file that is longer
     * than zero bytes. Everything else returns false.
     */
    public boolean isValidVideo(String path) {
        boolean re = false;
        if (StringUtils2.isNotEmpty(path)) {
            File file = new File(path);
            if (file != null) {
                LogUtil.d(TAG, "file.exists ? " + file.exists());
                LogUtil.d(TAG, "file.length ? " + file.length());
                LogUtil.d(TAG, "file.isFile() ? " + file.isFile());
                LogUtil.d(TAG, "file.canRead() ? " + file.canRead());

                if (file.exists() && file.isFile() && file.canRead() && file.length() > 0) {
                    re = true;
                }
            }
        }
        return re;
    }


    /**
     * Entered after the audio steps. It marks stage 2, deletes the source file where the action
     * type calls for it, starts the automatic album copy if requested, then asks the upload SDK to
     * create a video record for transPath. Result codes 1 and 9 continue to the upload with an
     * input built from the create info; any other code posts MSG_FAILED.
     */
    private void startCreateVideo() {
        stage = STAGE_UPLOAD;

        // A recorded source is always deleted at this point. A local source is deleted only when
        // its voice was changed.
        if (actionType == TYPE_RECORDED_VIDEO) {
            // 删除源文件
            deleteSourceVideo();
        } else {
            if (voiceChanged) {
                deleteSourceVideo();
            }

        }

        // The album copy runs on its own thread alongside the create and upload requests.
        if (saveToAlbum) {// 保存到相册
            saveToAlbum(transPath);
        }

        LogUtil.d(TAG, "startCreateVideo");

        SUUpload sUUpload = new SUUpload();
        final SUCreateInfoInput createInfo = StatisticsManager.getInstance().getCreateInfo();
        // Without create info, the method returns and nothing further is posted, so the pipeline
        // stops at stage 2.
        if (createInfo == null) return;
        createInfo.setLocalPath(transPath);// 路径

        LogUtil.d(TAG, "sUCreateInfoInput.getTitle()" + createInfo.getTitle());

        LogUtil.d(TAG, "mVideoText ? " + videoText);

        // The video text replaces the title only when it is non-empty.
        if (StringUtils2.isNotEmpty(videoText)) {
            createInfo.setTitle(videoText);
        }

        LogUtil.d(TAG, "sUCreateInfoInput.getTitle()" + createInfo.getTitle());

        sUUpload.createVideo(createInfo, new SUUpload.CreateVideoListener() {
            @Override
            public void onCreatedVideo(SUUpload sUUpload, SUCreateInfoOutput outPut) {
                switch (outPut.getResultCode()) {
                    case 1:
                    case 9:
                        vid = outPut.getId();



                        LogUtil.d(TAG, "startCreateVideo SUCCESS mVid ？ " + vid);
                        // The upload input copies the account and client fields from the create
                        // info and adds the new vid and the working file path.
                        SUUploadInfoInput sUUploadInfoInput = new SUUploadInfoInput();
                        sUUploadInfoInput.setVid(outPut.getId());
                        // 上传地址
                        sUUploadInfoInput.setLocalPath(transPath);
                        sUUploadInfoInput.setGid(createInfo.getGid());
                        sUUploadInfoInput.setPartner(createInfo.getPartner());
                        sUUploadInfoInput.setPassport(createInfo.getPassport());
                        sUUploadInfoInput.setToken(createInfo.getToken());
                        sUUploadInfoInput.setUploadFrom(createInfo.getUploadFrom());

                        sUUploadInfoInput.setIsToken(createInfo.getIsToken());
                        sUUploadInfoInput.setFast(createInfo.getFast());
                        sUUploadInfoInput.setSysver(createInfo.getSysver());
                        sUUploadInfoInput.setAppid(createInfo.getAppid());
                        sUUploadInfoInput.setUa(createInfo.getUa());

                        // Saved before the upload starts, so that a resume at stage 3 can reuse
                        // it.
                        uploadInfo = sUUploadInfoInput;

                        startUploadVideo(sUUploadInfoInput);
                        break;
                    default:
                        // 失败
                        LogUtil.d(TAG, "startCreateVideo MSG_ON_FAILED");
                        handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                        break;
                }
            }
        });
    }


    /**
     * Uploads the working file with a new SDK uploader and marks stage 3. Progress is mapped into
     * the part of the bar after the preparation share. The listed result codes lead to publishing,
     * and a cancel only deletes the working file.
     */
    private void startUploadVideo(final SUUploadInfoInput uploadInfoInput) {

        LogUtil.d(TAG, "startUploadVideo");
        StatisticsManager.getInstance().report("040", "视频开始上传");// 上报视频开始上传
        stage = STAGE_PUBLISH;
        SUUpload sUUpload = new SUUpload();
        sUUpload.startUpload(uploadInfoInput, new SUUpload.UploadListener() {
            @Override
            public void onUpdateProgress(SUUpload sUUpload, long uploaded, long total) {
                LogUtil.d(TAG, "onUpdateProgress l ? " + uploaded);
                LogUtil.d(TAG, "onUpdateProgress l1 ? " + total);
                // For a local video, with weight 0.34, half uploaded gives 0.17 + 0.65 = 0.82; for
                // a recorded video, with weight 0.99, it gives 0.495. The division is in float, so
                // a zero total gives infinity or NaN rather than an exception.
                float v = uploaded * progressWeight / total + (1 - progressWeight - UPLOAD_PROGRESS_RESERVE);
                Message msg = handler.obtainMessage(PublishHandler.MSG_PROGRESS);
                msg.obj = new Float(v);
                msg.sendToTarget();

            }

            @Override
            public void onUploaded(SUUpload sUUpload, int code) {
                // Every listed code moves on to publishing. Only code 1 is reported with the 041
                // event; the others are reported with the 500 event but still publish.
                switch (code) {
                    case 1:
                    case 9:
                    case 10:
                    case 23:
                    case 25:
                    case 26:
                    case 27:
                    case 30:
                    case 31:
                        handler.obtainMessage(PublishHandler.MSG_PUBLISH).sendToTarget();
                        if (code == 1) {
                            StatisticsManager.getInstance().report("041", "视频上传结束,vid=" + uploadInfoInput.getVid() + ",返回状态码=" + code);// 上报视频上传结束
                        } else {
                            StatisticsManager.getInstance().report("500", "上传失败，返回码：" + code);
                        }
                        LogUtil.d(TAG, "onUploaded MSG_PUBLISH_VIDEO");
                        break;
                    default:
                        LogUtil.d(TAG, "onUploaded MSG_ON_FAILED");
                        handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                        StatisticsManager.getInstance().report("500", "上传失败");
                        break;
                }
            }

            @Override
            public void onCanceled(SUUpload sUUpload) {
                LogUtil.d(TAG, "onCanceled");
                // A cancel deletes the working file without posting MSG_FAILED, and transPath
                // becomes null.
                deleteTranscodedFile();
            }
        }, getApplicationContext());
    }


    /**
     * Marks stage 4 and sends the text, cover URL, vid and clip length to the publish call. On
     * success, it sets progress to 1, posts the done message, deletes the working file and stops
     * the service. On failure, it posts MSG_FAILED and leaves stage 4, so a resume repeats only
     * this call.
     */
    private void publishVideo() {
        LogUtil.d(TAG, "publishVideo");

        stage = MAX_STAGE;
        // The clip length in milliseconds comes from the crop range; a crop of 2,000,000 to
        // 12,000,000 gives 10000.
        int videoLengthMilliSecs = (int) ((cropEndMicroSecs - cropStartMicroSecs) / 1000);
        LogUtil.d(TAG, "videoLengthMilliSecs ？ " + videoLengthMilliSecs);
        StatisticsManager.getInstance().publish(videoText, coverUrl, vid, videoLengthMilliSecs, new StatisticsManager.PublishCallback.PublishListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "publishVideo success");
                Message msg = handler.obtainMessage(PublishHandler.MSG_PROGRESS);
                msg.obj = new Float(1);
                msg.sendToTarget();
                handler.obtainMessage(PublishHandler.MSG_PUBLISH_DONE).sendToTarget();
                // 删除文件
                deleteTranscodedFile();
                stopSelf();
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "publishVideo failed");
                handler.obtainMessage(PublishHandler.MSG_FAILED).sendToTarget();
                StatisticsManager.getInstance().report("500", "发布失败");
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void uploadCover() {
        StatisticsManager.getInstance().report("030", "开始上传封面");
        coverRetryCount++;
        StatisticsManager.getInstance().uploadCover(coverPath, new StatisticsManager.CoverCallback.CoverUploadListener() {
            @Override
            public void onCoverUploaded(String coverUrl) {
                // Stored for publishVideo, which may already have run by the time this callback
                // arrives.
                PublishVideoService.this.coverUrl = coverUrl;
                StatisticsManager.getInstance().report("031", "上传封面完成，封面是：" + PublishVideoService.this.coverUrl);
            }

            @Override
            public void onCoverFailed() {
                if (coverRetryCount < 2) {// 重试
                    uploadCover();
                    StatisticsManager.getInstance().report("500", "封面上传失败");
                }
            }
        });
    }

    /**
     * 删除源文件
     */
    private void deleteSourceVideo() {
        try {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared whether or not the delete worked, so later steps do not reuse the source path.
        videoPath = null;
    }

    /**
     * 删除转码文件
     */
    private void deleteTranscodedFile() {
        try {
            if (transPath != null) {
                File file = new File(transPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Nulled whether or not a file existed, so a second call from another failure path finds
        // null and does nothing.
        transPath = null;
    }

    /**
     * Copies the given file into DCIM/Camera on a new thread, named "qf" plus a 17-digit local
     * timestamp down to the millisecond. It then broadcasts a media scan so the media store
     * indexes the copy. The copy result is not checked and no message is posted.
     */
    private void saveToAlbum(final String path) {
        LogUtil.d(TAG, "saveToAlbum");
        if (!albumSaving) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    final String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                    File file = new File(videoPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
                    String time = timeStampFormat.format(new Date(System.currentTimeMillis()));
                    final String copyPath = videoPath + "qf" + time + ".mp4";
                    FileUtils.copyFile(path, copyPath);

                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(copyPath));
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);
                }
            };
            thread.start();


            // Set on the calling thread right after the copy thread starts, so a later user
            // request reports success without copying again.
            albumSaving = true;
        }
    }

    /**
     * The user-requested variant. It does the same copy and scan inside a try/catch and reports
     * MSG_SAVE_ALBUM_OK or MSG_SAVE_ALBUM_FAILED through the handler. If a copy has already
     * started, it reports success at once without copying.
     */
    private void saveToAlbumByUser(final String path) {

        if (!albumSaving) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean re = false;
                    try {
                        final String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                        File file = new File(videoPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
                        String time = timeStampFormat.format(new Date(System.currentTimeMillis()));
                        final String copyPath = videoPath + "qf" + time + ".mp4";
                        re = FileUtils.copyFile(path, copyPath);

                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(copyPath));
                        scanIntent.setData(uri);
                        sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "saveToAlbumByUser e ? " + e);
                    }
                    // re becomes true once copyFile succeeds, even if the scan broadcast then
                    // throws. A copy that returns false still sends the scan broadcast but reports
                    // failure.
                    if (re) {
                        handler.obtainMessage(PublishHandler.MSG_SAVE_ALBUM_OK).sendToTarget();
                    } else {
                        handler.obtainMessage(PublishHandler.MSG_SAVE_ALBUM_FAILED).sendToTarget();
                        StatisticsManager.getInstance().report("500", "视频保存到相册失败");
                    }
                }
            };
            thread.start();
            albumSaving = true;
        } else {
            handler.obtainMessage(PublishHandler.MSG_SAVE_ALBUM_OK).sendToTarget();
        }
    }


    /**
     * Runs each pipeline step on the handler's thread. It holds the service weakly, so queued
     * messages do not keep a destroyed service reachable; once the service is collected, messages
     * are logged and dropped.
     */
    private static class PublishHandler extends Handler {
        private static final int MSG_COVER_UPLOAD = 1;// 上传封面
        private static final int MSG_LOCAL_VIDEO = 2;
        private static final int MSG_PROGRESS = 3;// 总进度
        private static final int MSG_CREATE_VIDEO = 4;// 创建视频
        private static final int MSG_FAILED = 5;// 上传失败 失败了才会有这一步
        private static final int MSG_PUBLISH = 6;// 发布上传成功的视频
        private static final int MSG_PUBLISH_DONE = 7;// 发布完成
        private static final int MSG_SAVE_ALBUM_OK = 8;// 保存到相册成功
        private static final int MSG_SAVE_ALBUM_FAILED = 9;// 保存到相册失败
        private static final int MSG_HANDLE_MUSIC = 10;// 处理背景音乐

        private static final int MSG_HANDLE_SPECIAL = 11;// 处理声音特效

        private WeakReference<PublishVideoService> sc;

        PublishHandler(PublishVideoService sc) {
            this.sc = new WeakReference<>(sc);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "handleMessage msg ? " + msg.what);
            PublishVideoService publishVideoService = sc.get();
            LogUtil.d(TAG, "handleMessage publishVideoService ? " + publishVideoService);
            if (publishVideoService != null) {
                switch (msg.what) {
                    case MSG_CREATE_VIDEO:
                        publishVideoService.startCreateVideo();
                        break;
                    case MSG_LOCAL_VIDEO:
                        publishVideoService.handleLocalVideo();
                        break;
                    case MSG_PROGRESS:
                        // Progress messages carry a Float in obj; any other type would fail this
                        // unboxing cast.
                        float progress = (float) msg.obj;
                        StatisticsManager.getInstance().updateProgress(progress);
                        break;
                    case MSG_COVER_UPLOAD:
                        publishVideoService.uploadCover();
                        break;
                    case MSG_FAILED:
                        // A failure only resets the upload state held by StatisticsManager. The
                        // stage is left as it was, so a resume restarts the step that failed.
                        StatisticsManager.getInstance().resetUpload();
                        break;

                    case MSG_PUBLISH:// 发布
                        publishVideoService.publishVideo();
                        break;
                    case MSG_PUBLISH_DONE:// 发布
                        StatisticsManager.getInstance().finishPublish();
                        break;

                    case MSG_SAVE_ALBUM_OK:
                        // The callback may be null, in which case the album result is dropped.
                        if (StatisticsManager.getInstance().callback != null) {
                            StatisticsManager.getInstance().callback.onSaveAlbumSuccess();
                        }

                        break;
                    case MSG_SAVE_ALBUM_FAILED:
                        if (StatisticsManager.getInstance().callback != null) {
                            StatisticsManager.getInstance().callback.onSaveAlbumFailed();
                        }
                        break;
                    case MSG_HANDLE_MUSIC:
                        // The boolean result of the audio steps is ignored here; they post their
                        // own next or failure message.
                        publishVideoService.handleMusicData();
                        break;
                    case MSG_HANDLE_SPECIAL:
                        publishVideoService.handleSpecialSoundData();
                        break;
                }
            }
        }
    }

}
