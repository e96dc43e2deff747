/*
 * Runs screen recording as a foreground service. A MediaProjection mirrors the screen into a
 * MediaRecorder that writes H.264 video, and the audio is recorded by whatever answers the
 * START_RECV_AUDIO event. Activities drive the service through static helpers that put an "action"
 * extra for onStartCommand, and they bind to it to attach a RecordView. Start prepares the
 * recorder on an IO thread and then asks for audio. AUDIO_DATA_START starts the video, and
 * AUDIO_DATA_END stops it and calls makeMp4, which merges the audio into the video and then
 * uploads the file. The file paths, sample rate, channel count and the audioReady and
 * resetRequested flags are shared fields, written and read by these steps in that order.
 */
package com.sohu.qianfan.live.module.screenrecording.view;

import org.greenrobot.eventbus.EventBus;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.faac.FaacHelp;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.live.module.screenrecording.data.VideoBean;
import com.sohu.qianfan.live.module.screenrecording.data.VideoUploadResultBean;
import com.ysbing.yshare_base.YShareConfig;

import app.util.ToastUtils;
import app.util2.MediaScanHelper;
import app.util2.StoragePaths;
import app.log.qf.Logger;
import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;
import util.JsonResultParser;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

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

public class ScreenRecordService extends Service {

    /**
     * Endpoint that the first upload step posts file size and anchor details to; its response
     * supplies the share info and the real upload target.
     */
    public static final String UPLOAD_INFO_URL = "https://upload.example/space/record/uploadInfo.android";
    public Context context;
    public static final String TAG = "ScreenRecordService";
    /**
     * These values travel in the "action" intent extra and select the branch in onStartCommand.
     */
    public static final int ACTION_START = 1;//开始录屏
    public static final int ACTION_STOP = 2;//结束录屏
    public static final int ACTION_UPLOAD = 3;//上传

    public MediaRecorder mediaRecorder;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;

    public AudioRecordContract.RecordView recordView;
    /**
     * All three paths and outputPath are set together by prepareRecording from one timestamp. Two
     * recordings started in the same second therefore get the same names.
     */
    public String aacPath, audioPath, tempVideoPath;
    /**
     * Defaults used when AUDIO_DATA_END reports zero for the rate or channel count. They are
     * passed to FaacHelp.pam2aac during muxing.
     */
    public int sampleRate = 44100;
    public int channelCount = 1;
    public String outputPath;
    /**
     * Becomes true only after muxVideoAndAudio has succeeded. requestUpload uses it to choose
     * between uploading at once and muxing first.
     */
    public boolean audioReady;
    public YShareConfig shareConfig;
    /**
     * Set by stopRecording, and also set when the recorder fails to stop. When true,
     * AUDIO_DATA_END deletes the temporary files instead of muxing them, and a successful
     * AUDIO_DATA_START sets it back to false.
     */
    public boolean resetRequested; //重新录取

    /**
     * 上传录屏
     */
    public static void startUpload(Activity activity) {
        // From Android O on, the service is started in the foreground. This is allowed because
        // onCreate always calls startForeground.
        Intent intent = new Intent(activity, ScreenRecordService.class);
        intent.putExtra("action", ACTION_UPLOAD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * 开始录制
     */
    public static void bindAndStartRecording(Activity activity, Intent data, ServiceConnection serviceConnection) {
        // data is the screen-capture permission result that startRecording turns into a
        // MediaProjection.
        Intent intent = new Intent(activity, ScreenRecordService.class);
        intent.putExtra("data", data);
        intent.putExtra("action", ACTION_START);
        // Binding hands the caller a RecordBinder so it can call setRecordView. The service is
        // also started, so it keeps running after the caller unbinds.
        activity.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * 结束录制
     */
    public static void sendStopRecording(Activity activity, boolean b) {
        Intent intent = new Intent(activity, ScreenRecordService.class);
        intent.putExtra("action", ACTION_STOP);
        // The flag ends up in resetRequested. True means the recording is discarded rather than
        // saved and uploaded.
        intent.putExtra("reSet", b);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public static void stopRecordingService(Activity activity) {
        Intent intent = new Intent(activity, ScreenRecordService.class);
        activity.stopService(intent);
    }

    /**
     * Throws on any failure, and makeMp4 catches that and retries. FaacHelp.pam2aac is called with
     * the sample rate, channel count, audioPath and aacPath. The aacPath file is then read as an
     * AAC track, added to the movie parsed from tempVideoPath, and the combined container is
     * written to outputPath. The three nested finally blocks close the output stream, then the
     * audio source, then the video source, so each handle opened so far is released even if a
     * later step throws.
     */
    public final void muxVideoAndAudio() throws Exception {
        Logger.debug(TAG, "sampleRate:" + sampleRate + ",channels:" + channelCount);
        FaacHelp.pam2aac(sampleRate, channelCount, audioPath, aacPath);
        File file = new File(outputPath);
        FileDataSourceImpl videoDataSource = new FileDataSourceImpl(tempVideoPath);
        try {
            Movie mp4parser = MovieCreator.build(videoDataSource);
            FileDataSourceImpl audioDataSource = new FileDataSourceImpl(aacPath);
            try {
                mp4parser.addTrack(new AACTrackImpl(audioDataSource));
                Logger.debug(TAG, "combineVideo --");
                Container mp4file = new DefaultMp4Builder().build(mp4parser);
                // outputPath lies in a DCIM subfolder that may not exist yet.
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    mp4file.writeContainer(fileOutputStream.getChannel());
                } finally {
                    fileOutputStream.close();
                }
            } finally {
                audioDataSource.close();
            }
        } finally {
            videoDataSource.close();
        }
        ToastUtils.showCenterToastWithLength("视频已保存到本地", Toast.LENGTH_SHORT);
        // Given the saved file so that it can be indexed as media.
        new MediaScanHelper(context, file);
    }


    /**
     * Called from onCreate, so every start through startForegroundService reaches startForeground.
     * Tapping the notification opens ShowActivity with a fromNotify extra. The text shows the
     * current anchor name.
     */
    public final void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                BaseApplication.getAppContext(), "qf_push_channel_id");
        Intent notificationIntent = new Intent(this, ShowActivity.class);
        notificationIntent.putExtra("fromNotify", 11);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                BaseApplication.getAppContext(), 0, notificationIntent, 0
        );
        builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_push_logo_large))
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(RoomInfoManager.getInstance().getAnchorName() + "正在直播中…")
                .setWhen(System.currentTimeMillis());
        // On Android O and later, a notification needs a channel. The builder and the created
        // channel both use the id "notification_id", and the channel has low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationId = "notification_id";
            builder.setChannelId(notificationId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationId = "notification_id";
            String notificationName = "notification_name";
            NotificationManager notificationManager =
                    (NotificationManager) QianFanContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName,
                    NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Puts the service in the foreground under a fixed notification id.
        startForeground(110, notification);
    }

    /**
     * Muxes on an RxJava IO thread, with up to ten attempts and a 2.5 second pause after each
     * failure. Tracing count: after the first failure it is 1, so 1 < 10 allows another try. After
     * the tenth failure it is 10, the loop stops, and about 25 seconds have passed. Success sets
     * audioReady and starts uploadVideo. If every attempt fails, the view gets onRecordFailed.
     */
    public final void makeMp4() {
        Observable.just(true)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean audioMerge) throws Exception {
                        // Cleared first, so a failed run leaves requestUpload muxing again on its
                        // next call.
                        audioReady = false;
                        int count = 0;
                        while (audioMerge) {
                            try {
                                // Cleared before each attempt, so only a caught exception can set
                                // it again and cause a retry.
                                audioMerge = false;
                                muxVideoAndAudio();
                                audioReady = true;
                            } catch (Exception e) {
                                try {
                                    Thread.sleep(2500);
                                } catch (InterruptedException ignored) {
                                }
                                count++;
                                audioMerge = count < 10;
                            }
                        }
                        if (audioReady) {
                            uploadVideo();
                        } else {
                            Logger.info(TAG, "makeMp4 audio fail");
                            if (recordView != null) {
                                recordView.onRecordFailed();
                            }
                        }
                    }
                });

    }

    /**
     * 点录屏上传，生成文件未结束继续上传
     */
    public void requestUpload() {
        if (audioReady) {
            uploadVideo();
        } else {
            Logger.debug("ScreenRecord", "requestUpload - makeMp4");
            makeMp4();
        }
    }

    /**
     * EventBus subscriber for the audio side's progress. Any event type other than the two shown
     * is ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Subscribe
    public void onAudioData(final AudioRecordContract.AudioDataEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case AudioRecordContract.ACTION_AUDIO_DATA_START:
                // Video recording starts only once audio reports that it has begun. If
                // mediaRecorder is null, the view is still told that recording started.
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.start(); //准备好了
                    } catch (Exception e) {
                        ToastUtils.showToastDefault("录屏失败");
                        mediaRecorder.release();
                        mediaRecorder = null;
                        // After a start failure, stopRecording(true) asks the audio side to end
                        // with the reset flag set, so its AUDIO_DATA_END discards the files. The
                        // break skips onRecordingStarted.
                        stopRecording(true);
                        break;
                    }
                }
                resetRequested = false;
                if (recordView != null) {
                    recordView.onRecordingStarted();
                }
                break;
            case AudioRecordContract.ACTION_AUDIO_DATA_END:
                //结束记录
                if (event.data == null) return;
                // Index 0 holds the sample rate and index 2 the channel count. The locals shadow
                // the fields, so the fields are written through this. further down.
                final int[] intParams = (int[]) event.data;
                int sampleRate = intParams[0];
                int channel = intParams[2];
                // The projection is stopped before the recorder, so frames stop reaching the
                // surface before the file is finalized.
                if (mediaProjection != null) {
                    mediaProjection.stop();
                    mediaProjection = null;
                }
                try {
                    if (mediaRecorder != null) {
                        mediaRecorder.stop();
                        mediaRecorder.release();  //mediaRecorder已release
                        mediaRecorder = null;
                    }
                } catch (Exception e) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                    // A recorder that fails to stop leaves the video unusable, so the recording is
                    // treated as reset and its files are deleted below.
                    resetRequested = true;
                    if (recordView != null) {
                        recordView.onRecordFailed();
                    }
                }
                // A negative rate or channel count means the audio did not complete. The view is
                // closed and all three temporary files are removed.
                if (sampleRate < 0 || channel < 0) {
                    if (recordView != null) {
                        recordView.close();
                    }
                    new File(tempVideoPath).delete();
                    new File(audioPath).delete();
                    new File(aacPath).delete();
                } else {
                    // Zero keeps the current value. For example, {48000, _, 2} gives 48000 Hz with
                    // 2 channels, while {0, _, 0} keeps 44100 Hz mono.
                    this.sampleRate = sampleRate > 0 ? sampleRate : this.sampleRate;
                    this.channelCount = channel > 0 ? channel : this.channelCount;
                    if (!resetRequested) {
                        //录制完成 原始文件不删除，等待上传
                        if (recordView != null) {
                            recordView.setProgressVisible(false);
                        }
                        Logger.info(TAG, "before makeMp4");
                        // The raw video and audio files are kept until muxing has read them,
                        // because requestUpload may need to mux again later.
                        makeMp4();
                    } else {
                        new File(tempVideoPath).delete();
                        new File(audioPath).delete();
                        new File(aacPath).delete();
                    }
                    if (recordView != null) {
                        // Runs on both the save path and the reset path once the recording is
                        // finished.
                        recordView.setRecordingEnabled(false);
                    }
                }
                break;
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The service is passed to Dispatcher.postIfAbsent on the default EventBus before any
        // recording work begins. onDestroy makes the matching postUpdate call.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        showForegroundNotification();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as when the system restarts the service, gives action -1 and nothing
        // is done.
        int action = intent != null ? intent.getIntExtra("action", -1) : -1;
        boolean b = intent != null && intent.getBooleanExtra("reSet", false);
        switch (action) {
            case ACTION_START:
                startRecording(intent);
                break;
            case ACTION_STOP:
                stopRecording(b);
                break;
            case ACTION_UPLOAD:
                requestUpload();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Works in two steps. First it posts the file size and anchor details to UPLOAD_INFO_URL, with
     * retry turned off. The returned VideoBean gives the share URL and title, the video id, the
     * token and the upload target vto. The file is then sent to vto with progress forwarded to the
     * view. Only result code 3000 leads to onUploadSuccess; other codes and any failure in either
     * step lead to onRecordFailed.
     */
    public final void uploadVideo() {
        final File file = new File(outputPath);
        if (!file.exists()) {
            // A missing output file, for example after a failed mux, only shows a toast, and no
            // view callback is made.
            ToastUtils.showToastDefault("失败");
        } else {
            String anchorName = RoomInfoManager.getInstance().getAnchorName();
            String anchorId = RoomInfoManager.getInstance().getAnchorUid();
            // TreeMap keeps the request parameters sorted by key.
            TreeMap<String, String> reqParams = new TreeMap<>();
            reqParams.put("platform", "2");
            reqParams.put("size", String.valueOf(file.length()));
            reqParams.put("anchorId", anchorId);
            reqParams.put("anchorName", anchorName);
            reqParams.put("version", "6.1.07");
            HttpRequest.post(UPLOAD_INFO_URL, reqParams)
                    .setRetry(false)
                    .enqueue(new ResponseCallback<VideoBean>() {
                        @Override
                        public void onSuccess(@NonNull VideoBean videoBean) throws Exception {
                            super.onSuccess(videoBean);
                            shareConfig = YShareConfig.get();
                            shareConfig.shareUrl = videoBean.shareUrl;
                            shareConfig.shareDes = videoBean.shareTitle;
                            String videoName = file.getName();
                            TreeMap<String, String> params = new TreeMap<>();
                            params.put("type", "4");
                            params.put("videoName", videoName);
                            params.put("size", String.valueOf(file.length()));
                            params.put("id", videoBean.vid);
                            params.put("outType", "3");
                            params.put("token", videoBean.token);
                            String upUrl = null;
                            if (videoBean.vto.indexOf('?') > 0) {
                                upUrl = videoBean.vto + "&" + JsonResultParser.encodeParams(params, "utf-8");
                            } else {
                                try {
                                    URL url = new URL(videoBean.vto);
                                    upUrl = url.getProtocol() + "://" +
                                            url.getHost() +
                                            url.getPath() +
                                            "?" +
                                            JsonResultParser.encodeParams(params, "utf-8");
                                } catch (MalformedURLException e) {
                                    // upUrl stays null, and the upload is skipped after the error
                                    // is logged.
                                    Logger.error(e);
                                }
                            }
                            if (upUrl != null) {
                                Logger.info(TAG, "upload  - " + upUrl);
                                // The same params are passed to the upload request as well as
                                // being encoded into upUrl.
                                new FileUploadRequest(upUrl, file, null, videoName, params)
                                        .startWithCallback(new UploadCallback<VideoUploadResultBean>() {
                                            @Override
                                            public void onProgress(long tmpBytes, long totalBytes, long netSpeed, int progress) throws Exception {
                                                super.onProgress(tmpBytes, totalBytes, netSpeed, progress);
                                                if (recordView != null) {
                                                    recordView.onUploadProgress(progress);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(@NonNull VideoUploadResultBean videoUploadResultBean) throws Exception {
                                                super.onSuccess(videoUploadResultBean);
                                                if (videoUploadResultBean.code == 3000) {
                                                    if (recordView != null) {
                                                        recordView.onUploadSuccess(outputPath, shareConfig);
                                                    }
                                                } else {
                                                    Logger.info(TAG, "upload fail - code=" + videoUploadResultBean.code);
                                                    if (recordView != null) {
                                                        recordView.onRecordFailed();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onErrorOrFail() {
                                                super.onErrorOrFail();
                                                Logger.info(TAG, "upload fail - onErrorOrFail");
                                                if (recordView != null) {
                                                    recordView.onRecordFailed();
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            Logger.info(TAG, "upload info - onErrorOrFail");
                            if (recordView != null) {
                                recordView.onRecordFailed();
                            }
                        }

                    });
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder. Every binder returns this same service instance.
        return new RecordBinder();
    }

    public class RecordBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    public void setRecordView(AudioRecordContract.RecordView recordView) {
        this.recordView = recordView;
    }

    /**
     * Handles ACTION_START. A MediaProjection is built from the stored permission result only when
     * there is no manager or projection yet; otherwise the existing projection is reused and the
     * new data is ignored. prepareRecording runs on an IO thread and its result comes back on the
     * main thread. On success, START_RECV_AUDIO is posted with audioPath so that audio capture
     * writes to the path muxVideoAndAudio later reads. On failure, the view's recording control is
     * turned back on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void startRecording(Intent intent) {
        Intent data = intent.getParcelableExtra("data");
        if (projectionManager == null || mediaProjection == null) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
            }
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (prepareRecording()) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean prepare) throws Exception {
                        if (prepare) {
                            Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                                    new AudioRecordContract.AudioDataEvent(
                                            AudioRecordContract.ACTION_START_RECV_AUDIO,
                                            audioPath
                                    )
                            );
                        } else {
                            if (recordView != null) {
                                recordView.setRecordingEnabled(true);
                            }
                        }
                    }
                });

    }


    /**
     * resetRequested is set before END_RECV_AUDIO is posted, so the AUDIO_DATA_END that follows
     * reads the caller's choice.
     */
    public void stopRecording(boolean reset) {
        Logger.debug("ScreenRecord", "stopRecording - reset=" + reset);
        resetRequested = reset;
        Dispatcher.getInstance(EventBus.getDefault())
                .postMessage(
                        new AudioRecordContract.AudioDataEvent(
                                AudioRecordContract.ACTION_END_RECV_AUDIO
                        )
                );
    }

    /**
     * Creates the four timestamped paths and the empty temporary video file, sizes the video, and
     * prepares a MediaRecorder whose input surface feeds a mirrored virtual display. It returns
     * false if the temporary file cannot be created, if preparing fails twice, or if there is no
     * surface or projection.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean prepareRecording() {
        File file;
        try {
            String currentDateTime = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss",
                    Locale.getDefault()
            ).format(new Date());
            audioPath = StoragePaths.getTempDir() + currentDateTime + "_temp.m4a";
            aacPath = StoragePaths.getTempDir() + currentDateTime + "_temp2.m4a";
            tempVideoPath = StoragePaths.getTempDir() + currentDateTime + "_temp.mp4";
            // The final video goes into a subfolder of the public DCIM directory, while the
            // intermediate files stay in the temp directory.
            File file1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            file1 = new File(file1, "千帆小视频");
            outputPath = file1.getAbsolutePath() + "/qianfan_video_" + currentDateTime + ".mp4";
            file = new File(tempVideoPath);
            file.getParentFile().mkdirs();
            file.createNewFile();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics mMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;
            int screenHeight = mMetrics.heightPixels;
            // Screen height minus the navigation bar, rounded up to an even number. It stays 0
            // when no view is attached.
            int viewHeight = 0;
            if (recordView != null) {
                viewHeight = screenHeight - recordView.getNavigationBarHeight();
            }
            if (viewHeight % 2 != 0) {
                viewHeight++;
            }
            // Scales the screen so it just fits a 1280x720 box matching its orientation, which
            // means small screens are scaled up. For example, portrait 1080x2340 with a 126 px bar
            // gives viewHeight 2214 and scale max(1.5, 1.828125) = 1.828125. That yields width
            // 590, full height 1280, and view height 1211, which is truncated to 1210.
            float scale;
            if (screenWidth > screenHeight) {
                scale = Math.max(screenWidth / 1280f, screenHeight / 720f);
            } else {
                scale = Math.max(screenWidth / 720f, screenHeight / 1280f);
            }
            screenWidth = (int) (screenWidth / scale);
            viewHeight = (int) (viewHeight / scale);
            screenHeight = (int) (screenHeight / scale);

            // Each dimension is forced to an even value after truncation, because H.264 video
            // sizes are kept even.
            if (screenWidth % 2 != 0) {
                screenWidth--;
            }

            if (screenHeight % 2 != 0) {
                screenHeight--;
            }

            if (viewHeight % 2 != 0) {
                viewHeight--;
            }

            // On API 23 and below, the first attempt uses the height without the navigation bar.
            // After one failure the loop retries with the full height, and a second failure
            // returns false. On newer APIs, both attempts use the full height.
            boolean findCorrectSize = false;
            while (true) {
                Surface surface;
                try {
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    // API 23 及以下首次尝试使用去掉导航栏后的高度
                    if (!findCorrectSize && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        mediaRecorder.setVideoSize(screenWidth, viewHeight);
                    } else {
                        mediaRecorder.setVideoSize(screenWidth, screenHeight);
                    }
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    mediaRecorder.setVideoEncodingBitRate(2000000);
                    mediaRecorder.setVideoFrameRate(30);
                    mediaRecorder.prepare();
                    surface = mediaRecorder.getSurface();
                } catch (Exception e) {
                    // A failed recorder is released and nulled before the retry, so the next pass
                    // starts from a fresh instance.
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    if (!findCorrectSize) {
                        findCorrectSize = true;
                        continue;
                    } else {
                        return false;
                    }
                }
                if (surface != null) {
                    if (mediaProjection != null) {
                        // The virtual display always uses the full scaled screen size and the
                        // screen density, and it mirrors the screen into the recorder's surface.
                        mediaProjection.createVirtualDisplay("Recording Display", screenWidth, screenHeight,
                                mMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
                        break;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
