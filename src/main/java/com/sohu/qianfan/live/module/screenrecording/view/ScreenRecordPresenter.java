/*
 * Records the screen into an H.264 MP4 by feeding a MediaProjection virtual display into a
 * MediaRecorder surface, while audio is captured separately through events; it then muxes the two
 * files and uploads the result. Control runs from onActivityResult to prepareRecorder on an io
 * thread, then to a start-audio request; the audio_data_start reply starts the recorder, and
 * onRecordingStateChanged posts the end request whose audio_data_end reply stops capture. The
 * reset flag and the temporary paths are shared across these steps and decide whether makeMp4
 * muxes or the temp files are deleted. After muxing, uploadVideo fetches upload info and then
 * sends the file, reporting progress and outcome to the view.
 */
package com.sohu.qianfan.live.module.screenrecording.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.sohu.qianfan.faac.FaacHelp;
import com.sohu.qianfan.live.module.screenrecording.data.VideoBean;
import com.sohu.qianfan.live.module.screenrecording.data.VideoUploadResultBean;
import com.ysbing.yshare_base.YShareConfig;

import com.facebook.common.internal.Preconditions;

import app.event.Dispatcher;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.log.qf.Logger;

import util.JsonResultParser;

import app.live2.RoomInfoManager;

import org.greenrobot.eventbus.EventBus;

import app.util2.MediaScanHelper;
import app.util2.StoragePaths;

import app.util.ToastUtils;

import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordPresenter implements AudioRecordContract.RecordViewCallback {
    public static final String TAG = "Record";
    //拿到token
    public static final String UPLOAD_INFO_URL = "https://upload.example/space/record/uploadInfo.android";
    /**
     * Used for system services, for the media scan after muxing, and to obtain the projection
     * service.
     */
    public Context context;
    public final AudioRecordContract.RecordView view;
    /**
     * Created fresh on each prepare attempt and nulled by releaseRecorder, so a null value means
     * no recorder is prepared or running.
     */
    public MediaRecorder mediaRecorder;
    public MediaProjectionManager projectionManager;
    /**
     * Obtained in onActivityResult and stopped and nulled on audio_data_end, so each finished
     * recording needs a new permission result.
     */
    public MediaProjection mediaProjection;
    /**
     * Set together with the three paths below in prepareRecorder from one timestamp, so all the
     * files of one recording share a name stem.
     */
    public String tempAudioPath;
    public String tempMixedAudioPath;
    public String tempVideoPath;
    public String outputPath;
    /**
     * True only after muxToMp4 has written outputPath; onRecordingPrepared reads it to choose
     * between uploading straight away and muxing again.
     */
    public boolean mp4Ready;
    /**
     * When true at audio_data_end, the capture is treated as abandoned: the temp files are deleted
     * instead of muxed.
     */
    public boolean reset;
    /**
     * Defaults used by muxToMp4 when the audio end event reports zero for the rate or the channel
     * count.
     */
    public int sampleRate = 44100;
    public int channels = 1;
    public YShareConfig shareConfig;

    public ScreenRecordPresenter(@NonNull Context context, @NonNull AudioRecordContract.RecordView recordView) {
        this.context = Preconditions.checkNotNull(context, "context cannot be null!");
        this.view = Preconditions.checkNotNull(recordView, "recordingView cannot be null!");
        view.setPresenter(this);
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onRecordingStateChanged(boolean reset) {
        Logger.info("ScreenRecord", "stopRecording - reset=" + reset);
        this.reset = reset;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new AudioRecordContract.AudioDataEvent("end_recv_audio_data"));
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // A projection is requested only when none is held, so a repeated result while one is
        // still active reuses it and ignores the new data.
        if (projectionManager == null || mediaProjection == null) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            }
        }
        // prepareRecorder touches files and the codec, so it runs on an io thread; the outcome is
        // delivered on the main thread, where the view is updated.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (prepareRecorder()) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    // Audio capture is asked to start only after the recorder is prepared, and it
                    // is given the temp path that muxToMp4 later reads.
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new AudioRecordContract.AudioDataEvent("start_recv_audio_data", tempAudioPath));
                } else {
                    // On failure the record control is enabled again so the user can retry.
                    view.setRecordingEnabled(true);
                }
            }
        });
    }

    //准备录屏
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean prepareRecorder() {
        try {
            String timeStr = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
            tempAudioPath = StoragePaths.getTempDir() + timeStr + "_temp.m4a";
            tempMixedAudioPath = StoragePaths.getTempDir() + timeStr + "_temp2.m4a";
            tempVideoPath = StoragePaths.getTempDir() + timeStr + "_temp.mp4";
            // The final MP4 goes under a public DCIM folder; the temp files go in the app temp dir
            // and are removed or kept depending on how recording ends.
            outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "示例小视频").getAbsolutePath() + "/sample_video_" + timeStr + ".mp4";
            File tempFile = new File(tempVideoPath);
            tempFile.getParentFile().mkdirs();
            // Creating the file up front makes a missing or unwritable directory surface as an
            // IOException, which returns false.
            tempFile.createNewFile();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int tmpWidth = metrics.widthPixels;
            int tmpHeight = metrics.heightPixels;
            //去掉导航栏后的高度，必须2对齐
            int contentHeight = tmpHeight - view.getNavigationBarHeight();
            // Rounds an odd height up by one so the encoder receives an even value.
            if (contentHeight % 2 != 0) {
                contentHeight += 1;
            }
            float scale;
            // Scale makes the larger side fit 1280 and the smaller fit 720, whichever is more
            // limiting. Example, portrait 1080x2340 with a 126 px bar: scale = max(1.5, 1.828125)
            // = 1.828125, width 590, full height 1280, content height 2214 becomes 1211.
            if (tmpWidth > tmpHeight) {
                //横屏
                scale = Math.max((float) tmpWidth / 1280, (float) tmpHeight / 720);
            } else {
                //竖屏
                scale = Math.max((float) tmpWidth / 720, (float) tmpHeight / 1280);
            }
            int scaledContentHeight = (int) (contentHeight / scale);
            int scaledWidth = (int) (tmpWidth / scale);
            int scaledHeight = (int) (tmpHeight / scale);
            boolean useOldHeight = false;
            // At most two attempts: after a failure with useOldHeight false the loop retries once
            // with the full scaled height; on Android 7.0 and later both attempts already use that
            // height.
            do {
                Surface inputSurface;
                try {
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setOutputFile(tempFile.getAbsolutePath());
                    //6.0及以下的手机首次尝试使用去掉导航栏后的高度录屏
                    if (!useOldHeight && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        mediaRecorder.setVideoSize(scaledWidth, scaledContentHeight);
                    } else {
                        mediaRecorder.setVideoSize(scaledWidth, scaledHeight);
                    }
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    mediaRecorder.setVideoEncodingBitRate(2000000);
                    mediaRecorder.setVideoFrameRate(30);
                    mediaRecorder.prepare();
                    inputSurface = mediaRecorder.getSurface();
                } catch (Exception e) {
                    // Each failed attempt releases its recorder before retrying, so no
                    // half-configured instance is left behind.
                    releaseRecorder();
                    if (useOldHeight) {
                        //已经使用原始高度，仍然无法录屏
                        return false;
                    } else {
                        //使用原始高度重试
                        useOldHeight = true;
                        continue;
                    }
                }
                // A null projection here means the permission result produced no projection;
                // recording cannot proceed.
                if (inputSurface == null || mediaProjection == null) {
                    releaseRecorder();
                    return false;
                }
                // The display always uses the full scaled height, even when the recorder was sized
                // to the content height.
                mediaProjection.createVirtualDisplay("Recording Display", scaledWidth, scaledHeight, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, inputSurface, null, null);
                return true;
            } while (true);
        } catch (IOException e) {
            return false;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Lets the view request an upload again; if an earlier mux failed, the mux is redone from the
     * same temp files first.
     */
    @Override
    public void onRecordingPrepared() {
        if (mp4Ready) {
            uploadVideo();
        } else {
            Logger.info("ScreenRecord", "requestUpload - makeMp4");
            makeMp4();
        }
    }

    @Subscribe
    public void onAudioData(AudioRecordContract.AudioDataEvent event) {
        if (event == null) return;
        switch (event.type) {
            // If start throws, onRecordingStateChanged(true) marks the capture as reset and
            // requests the audio end, and break skips reporting a start. With no recorder the view
            // is still told recording started.
            case "audio_data_start":
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.start();
                    } catch (Exception e) {
                        ToastUtils.showToastDefault("录屏失败");
                        releaseRecorder();
                        onRecordingStateChanged(true);
                        break;
                    }
                }
                reset = false;
                view.onRecordingStarted();
                break;
            case "audio_data_end":
                // Element 0 carries the sample rate and element 2 the channel count; element 1 is
                // not read.
                if (event.data == null) return;
                int[] data = (int[]) event.data;
                int sampleRate = data[0];
                int channels = data[2];
                // The projection is stopped before the recorder so the virtual display no longer
                // feeds the surface when stop runs.
                if (mediaProjection != null) {
                    mediaProjection.stop();
                    mediaProjection = null;
                }
                try {
                    if (mediaRecorder != null) {
                        mediaRecorder.stop();
                    }
                } catch (Exception e) {
                    // A failed stop leaves the video file unusable, so reset is forced to true and
                    // the temp files are deleted below.
                    reset = true;
                } finally {
                    releaseRecorder();
                }
                //录制失败
                if (sampleRate < 0 || channels < 0) {
                    view.close();
                    new File(tempVideoPath).delete();
                    new File(tempAudioPath).delete();
                    new File(tempMixedAudioPath).delete();
                } else {
                    // Zero keeps the previous value, for example the default 44100 Hz mono, while
                    // positive values replace it for this and later muxes.
                    this.sampleRate = sampleRate <= 0 ? this.sampleRate : sampleRate;
                    this.channels = channels <= 0 ? this.channels : channels;
                    //是否真的开始录屏
                    if (!reset) {
                        view.setProgressVisible(false);
                        Logger.debug(TAG, "before makeMp4");
                        makeMp4();
                    } else {
                        new File(tempVideoPath).delete();
                        new File(tempAudioPath).delete();
                        new File(tempMixedAudioPath).delete();
                    }
                    view.setRecordingEnabled(false);
                }
                break;
        }
    }

    public final void makeMp4() {
        // Muxing runs on a new thread; if it succeeds, uploadVideo is called on that same thread,
        // and its HTTP request is queued from there.
        Observable.just(true).observeOn(Schedulers.newThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean shouldMuxAgain) throws Exception {
                mp4Ready = false;
                int muxTimes = 0;
                // Up to ten attempts, sleeping 2.5 s after each failure, including the last: after
                // the tenth failure ++muxTimes is 10, and 10 < 10 ends the loop.
                while (shouldMuxAgain) {
                    try {
                        shouldMuxAgain = false;
                        muxToMp4();
                        mp4Ready = true;
                    } catch (Exception e) {
                        try {
                            Thread.sleep(2500);
                        } catch (InterruptedException ie) {
                        }
                        //最多尝试10次
                        shouldMuxAgain = ++muxTimes < 10;
                    }
                }
                if (mp4Ready) {
                    uploadVideo();
                } else {
                    Logger.debug(TAG, "makeMp4 audio fail");
                    view.onRecordFailed();
                }
            }
        });
    }

    /**
     * Any exception escapes to makeMp4, which counts it as one failed attempt.
     */
    public final void muxToMp4() throws Exception {
        Logger.info("ScreenRecordPresenter", "sampleRate:" + sampleRate + ",channels:" + channels);
        // The raw audio at tempAudioPath is passed, with the rate and channel count, to
        // FaacHelp.pam2aac; its output at tempMixedAudioPath is then read as an AAC track.
        FaacHelp.pam2aac(sampleRate, channels, tempAudioPath, tempMixedAudioPath);
        File dstFile = new File(outputPath);
        FileDataSourceImpl videoDataSource = new FileDataSourceImpl(tempVideoPath);
        try {
            // The recorded video MP4 becomes the base movie, and the audio is added as an extra
            // track before the combined container is built.
            Movie movieSource = MovieCreator.build(videoDataSource);
            FileDataSourceImpl audioDataSource = new FileDataSourceImpl(tempMixedAudioPath);
            try {
                movieSource.addTrack(new AACTrackImpl(audioDataSource));
                Logger.info(TAG, "combineVideo --");
                Container out = new DefaultMp4Builder().build(movieSource);
                dstFile.getParentFile().mkdirs();
                // The streams are closed in reverse order of opening by the nested finally blocks,
                // even when building or writing throws.
                FileOutputStream fos = new FileOutputStream(dstFile);
                try {
                    out.writeContainer(fos.getChannel());
                } finally {
                    fos.close();
                }
            } finally {
                audioDataSource.close();
            }
        } finally {
            videoDataSource.close();
        }
        ToastUtils.showToastWithLength("视频已保存到本地", Toast.LENGTH_SHORT);
        // Runs only after a successful write, so the toast and the media scan never refer to a
        // partial file.
        new MediaScanHelper(context, dstFile);
    }

    /**
     * Two requests: the first posts file size and anchor details to get a share URL, an id, a
     * token and an upload endpoint; the second uploads the file to that endpoint.
     */
    public final void uploadVideo() {
        final File file = new File(outputPath);
        // A missing output file, for example when every mux attempt failed, ends here with a toast
        // and no failure callback.
        if (!file.exists()) {
            ToastUtils.showToastDefault("失败");
            return;
        }
        String mAnchorNickName = RoomInfoManager.getInstance().getAnchorName();
        String mAnchorUID = RoomInfoManager.getInstance().getAnchorUid();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("platform", "2");
        params.put("size", String.valueOf(file.length()));
        params.put("anchorId", mAnchorUID);
        params.put("anchorName", mAnchorNickName);
        params.put("version", "6.1.07");
        HttpRequest.post(UPLOAD_INFO_URL, params).setCache(false).enqueue(new ResponseCallback<VideoBean>() {
            @Override
            public void onSuccess(@NonNull VideoBean result) throws Exception {
                super.onSuccess(result);
                // The share URL and title are stored on this field so onUploadSuccess can pass
                // them to the view along with the local path.
                shareConfig = YShareConfig.get();
                shareConfig.shareUrl = result.shareUrl;
                shareConfig.shareDes = result.shareTitle;
                String fileName = file.getName();
                String videoUrl = null;
                TreeMap<String, String> paramsUpload = new TreeMap<>();
                paramsUpload.put("type", "4");
                paramsUpload.put("videoName", fileName);
                paramsUpload.put("size", String.valueOf(file.length()));
                paramsUpload.put("id", result.vid);
                paramsUpload.put("outType", "3");
                paramsUpload.put("token", result.token);
                // If the endpoint already has a query after its first character, the parameters
                // are appended with &; otherwise the URL is rebuilt from protocol, host and path
                // plus ?, which drops any port or fragment.
                if (result.vto.indexOf('?') > 0) {
                    videoUrl = result.vto + "&" + JsonResultParser.encodeParams(paramsUpload, "utf-8");
                } else {
                    try {
                        URL tmpUrl = new URL(result.vto);
                        videoUrl = tmpUrl.getProtocol() + "://" + tmpUrl.getHost() + tmpUrl.getPath() + "?" + JsonResultParser.encodeParams(paramsUpload, "utf-8");
                    } catch (MalformedURLException e) {
                        Logger.error(e);
                    }
                }
                if (videoUrl != null) {
                    Logger.debug(TAG, "upload  - " + videoUrl);
                    FileUploadRequest.ofFileWithKeyAndParams(videoUrl, file, fileName, paramsUpload)
                            .enableMainThreadCallback()
                            .startWithCallback(new UploadCallback<VideoUploadResultBean>() {
                                @Override
                                public void onProgress(long startPoint, long total, long current, int progress) throws Exception {
                                    super.onProgress(startPoint, total, current, progress);
                                    view.onUploadProgress(progress);
                                }

                                @Override
                                public void onSuccess(@NonNull VideoUploadResultBean uploadResultBean) throws Exception {
                                    super.onSuccess(uploadResultBean);
                                    // Only a code of 3000 is treated as success; any other code
                                    // reports a failure to the view.
                                    if (uploadResultBean.code == 3000) {
                                        view.onUploadSuccess(outputPath, shareConfig);
                                    } else {
                                        Logger.debug(TAG, "upload fail - code=" + uploadResultBean.code);
                                        view.onRecordFailed();
                                    }
                                }

                                @Override
                                public void onErrorOrFail() {
                                    super.onErrorOrFail();
                                    Logger.debug(TAG, "upload fail - onErrorOrFail");
                                    view.onRecordFailed();
                                }
                            });
                }
            }

            @Override
            public void onErrorOrFail() {
                Logger.debug(TAG, "upload info - onErrorOrFail");
                view.onRecordFailed();
            }
        });
    }

    /**
     * Declared by the callback interface; this presenter takes no action here.
     */
    @Override
    public void onRecordingStopped() {
    }

    /**
     * Declared by the callback interface; this presenter takes no action here.
     */
    @Override
    public void onRecordingError() {
    }

    @Override
    public void destroy() {
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }
}
