/*
 * Runs the video crop screen: a preview player, a seek bar with two crop handles and a play
 * handle, and a title bar whose confirm and back actions depend on whether the handles have moved.
 * The presenter reads the intent and calls back loadVideo, which fills the preview and the
 * thumbnail strip; onVideoPrepared then dismisses the parsing dialog. Handle values lie between 0
 * and VideoEditSeekView.VALUE_RANGE and are kept in cropStart and cropEnd. They become fractions
 * of the segment for the play range and the crop request, and times for the popup and duration
 * text. onPause saves the play position and onResume restores it.
 */
package com.sohu.qianliyanlib.videoedit.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianliyanlib.activity.BaseTitleActivity;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.videoedit.customview.SubtitlePreView;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditPreView;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditSeekView;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.utils.TimeUtil;
import com.sohu.videoedit.utils.VideoThumbnailLoader;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;

import com.sohu.qianliyanlib.videoedit.contracts.VideoCropContract;

import com.sohu.qianliyanlib.videoedit.presenters.VideoCropPresenter;

/**
 * 裁剪页面
 */
@NBSInstrumented
public class VideoCropActivity extends BaseTitleActivity implements
        VideoEditPreView.PlaybackPositionListener, VideoEditSeekView.CropSeekUpdateListener,
        VideoEditSeekView.PlaySeekUpdateListener, VideoCropContract.View {
    public static final String CROP_PAGE_TAG = "xiujianyemian";
    public static final int MAX_VIDEO_DURATION = 5 * 1000 * 1000;
    /**
     * 裁剪页面缩略图数量
     */
    public static final int THUMBNAIL_COUNT = 10;
    private static final String TAG = VideoCropActivity.class.getSimpleName();
    public NBSTraceUnit traceUnit;
    /**
     * 预览视图容器
     */
    private SubtitlePreView previewContainer;
    /**
     * 预览视图
     */
    private VideoEditPreView previewView;
    private ImageView previewIcon;
    private VideoEditSeekView seekView;
    /**
     * 预览图
     */
    private Bitmap bitmap;

    private VideoCropContract.Presenter presenter;

    /**
     * Handle values, not times, starting at the full range; isCropped and the title click both
     * test for exactly these defaults.
     */
    private long cropStart = 0;
    private long cropEnd = VideoEditSeekView.VALUE_RANGE;
    private TextView durationText;
    private CustomDialog confirmDialog;
    private CustomDialog giveUpDialog;
    private AudioManager audioManager;
    private RelativeLayout bottomLayout;
    private VideoThumbnailLoader thumbnailLoader;
    private int screenWidth;
    private int screenHeight;
    public DisplayMetrics metrics;
    /**
     * Written in onPause and handed back to the preview in onResume.
     */
    private long resumePosition = 0;
    /**
     * Set whenever a crop handle moves, and cleared by the play icon once it pushes the new range
     * to the preview, so the range is only rebuilt after an edit.
     */
    boolean needsSeek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setRootContentLayout(R.layout.activity_video_crop);
        // Audio mode is forced to normal, and the volume keys are bound to the voice call stream
        // while this activity is in front.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Must run before initViews, which sizes the preview and seek bar from screenWidth;
        // reversed, both widths would be 0.
        initMetrics();
        initViews();
        // Stays up until onVideoPrepared, notifyEmptyData or notifyParseError dismisses it, and it
        // cannot be cancelled by the user.
        showProgressDialog("", getString(R.string.qly_parsing_video));

        // The presenter is built after the views because its callbacks, such as loadVideo, touch
        // previewView, seekView and durationText.
        presenter = new VideoCropPresenter(this);
        presenter.init(getApplicationContext(), getIntent());

        thumbnailLoader = VideoThumbnailLoader.getInstance(getApplicationContext());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        setTitleText(getString(R.string.qly_crop));
        setRightText(getString(R.string.qly_confirm));
        // Tapping the title finishes at once when both handles are at their defaults; otherwise it
        // asks for confirmation before cropping.
        getTitleView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cropStart == 0 && cropEnd == VideoEditSeekView.VALUE_RANGE) {
                    finish();
                } else {
                    showConfirmEditDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        // The left title view may be absent from the layout, so the listener is only attached when
        // it is found.
        View titleLeftTextView = findView(R.id.sfl_title_left);
        if (titleLeftTextView != null)
            titleLeftTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (isCropped()) {
                        showGiveUpDialog();
                    } else {
                        finish();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        previewContainer = (SubtitlePreView) findViewById(R.id.crop_preview_container);
        previewContainer.getLayoutParams().width = this.screenWidth;

        // A tap on the preview only pauses, and returns the seek bar to crop mode; resuming goes
        // through previewIcon.
        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (previewView.isPrepared()) {
                    if (previewView.isPlaying()) {
                        VideoCropActivity.this.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        seekView.setStateCrop();

                        previewView.pause();
                        previewIcon.setVisibility(View.VISIBLE);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        previewView = (VideoEditPreView) findViewById(R.id.crop_preview);

        previewView.setOnPlayBackPositionListener(this);

        previewIcon = (ImageView) findViewById(R.id.preview_icon);
        // The play icon starts playback only when the preview is prepared and idle, and keeps the
        // screen on while it plays.
        previewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (previewView.isPrepared()) {
                    if (!previewView.isPlaying()) {
                        VideoCropActivity.this.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        if (needsSeek) {

                            // Example: if VALUE_RANGE were 1000 and cropStart 250, startSeek is
                            // 0.25 of the segment.
                            float startSeek = cropStart * 1.0F / VideoEditSeekView.VALUE_RANGE;
                            float endSeek = cropEnd * 1.0F / VideoEditSeekView.VALUE_RANGE;
                            previewView.setPlayRange(startSeek, endSeek);
                            needsSeek = false;
                        }
                        seekView.setStatePlay();
                        previewView.play();

                        previewIcon.setVisibility(View.GONE);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        seekView = (VideoEditSeekView) findViewById(R.id.video_crop_seekView);
        // The seek bar takes 90% of the screen width, e.g. 1080 pixels gives 972.
        int width = (int) (screenWidth * 0.9);
        seekView.getLayoutParams().width = width;

        seekView.setStateCrop();

        seekView.setOnCropSeekUpdateListener(this);

        seekView.setOnPlaySeekUpdateListener(this);

        // Placeholders are added before loading so loadVideo has children to fill. Their
        // number sets how many thumbnails are requested.
        addThumbnailViews();

        durationText = (TextView) findViewById(R.id.segment_duration);
        float textSize = getResources().getDimension(R.dimen.size_36);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * 添加缩略图占位
     */
    private void addThumbnailViews() {
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.color.black);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            seekView.addView(imageView);
        }
    }

    /**
     * Reads the application context's display metrics once; screenHeight is stored alongside the
     * width.
     */
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        metrics = getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        Log.i("displayMetrics", metrics.toString());
    }

    /**
     * A null presenter is ignored, so the one made in onCreate stays in place.
     */
    @Override
    public void setPresenter(VideoCropContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    /**
     * The dialog is dismissed and nulled so the later dismiss paths skip it.
     */
    @Override
    public void notifyEmptyData() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        showToast("empty data");
    }

    /**
     * RESULT_OK is set only when the presenter reports a change; the activity finishes either way.
     */
    @Override
    public void notifyCropResult(boolean changed) {
        if (changed) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void loadVideo(VideoSegment segment) {

        previewView.setVideoSegments(segment);
        seekView.setDuration(previewView.getSegmentsDuration());

        int count = seekView.getChildCount();
        if (count > 0) {
            VideoSegment vc = presenter.getVideoSegment();
            long interval = vc.getDuration() / count;
            for (int i = 0; i < count; i++) {
                long pos = vc.getStartTime_ns() + i * interval;
                ImageView imageView = (ImageView) seekView.getChildAt(i);

                // The loader hands back the target ImageView, and the bitmap is set on that view.
                thumbnailLoader.display(vc, pos, imageView, new VideoThumbnailLoader.ThumbnailListener() {
                    @Override
                    public void onThumbnailLoadCompleted(String filePath, ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }

        updateDurationText();

    }

    @Override
    public void onError(int errorCode, String msg) {

    }

    @Override
    public void notifyParseError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(getApplicationContext(), "加载失败。。。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFrontValueChanged(int value) {

        if (value == cropStart)
            return;
        long thumbnailTime = (long) (previewView.getSegmentsDuration() * 1.0 * (value * 1.0f / VideoEditSeekView.VALUE_RANGE));
        previewView.seekTo(thumbnailTime);
        seekView.setPopupContent(TimeUtil.getFormatTime(thumbnailTime / 1000));

        seekView.setPlayValue(value);
        cropStart = value;
        needsSeek = true;
        updateDurationText();

    }

    @Override
    public void onBackValueChanged(int value) {

        if (value == cropEnd)
            return;
        long thumbnailTime = (long) (previewView.getSegmentsDuration() * 1.0 * (value * 1.0f / VideoEditSeekView.VALUE_RANGE));
        previewView.seekTo(thumbnailTime);
        seekView.setPopupContent(TimeUtil.getFormatTime(thumbnailTime / 1000));

        cropEnd = value;
        needsSeek = true;
        updateDurationText();
    }

    /**
     * Converts the handle gap to a time. Example: cropStart 200 and cropEnd 700 out of 1000, with
     * a duration of 40,000, gives round(40,000 * 0.5) = 20,000, shown as 20,000 / 1000.
     */
    private void updateDurationText() {
        long duration = cropEnd - cropStart;
        duration = Math.round(previewView.getSegmentsDuration() * (duration * 1.0 / VideoEditSeekView.VALUE_RANGE));

        durationText.setText(TimeUtil.getFormatTime(duration / 1000));
    }

    /**
     * When the handles have moved, back asks before discarding the crop; otherwise it behaves as
     * usual.
     */
    @Override
    public void onBackPressed() {

        if (isCropped()) {

            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when either handle has left its default, 0 or VALUE_RANGE.
     */
    private boolean isCropped() {
        return cropStart != 0 || cropEnd != VideoEditSeekView.VALUE_RANGE;
    }

    @Override
    public void onCropTouchDown(boolean isFront) {
        int value;
        if (isFront) {
            value = seekView.getFrontValue();
        } else {
            value = seekView.getBackValue();
        }

        long thumbnailTime = (long) (previewView.getSegmentsDuration() * 1.0 * (value * 1.0f / VideoEditSeekView.VALUE_RANGE));
        seekView.setPopupContent(TimeUtil.getFormatTime(thumbnailTime / 1000));
    }

    @Override
    public void onPlayValueChanged(int value) {
        Log.i(TAG, "onPlaySeek: seek " + value);

        if (previewIcon.getVisibility() == View.GONE) {
            previewIcon.setVisibility(View.VISIBLE);
        }
        long thumbnailTime = (long) (previewView.getSegmentsDuration() * 1.0 * (value * 1.0f / VideoEditSeekView.VALUE_RANGE));
        previewView.seekTo(thumbnailTime);
        seekView.setPopupContent(TimeUtil.getFormatTime(thumbnailTime / 1000));
    }

    @Override
    public void onPlayTouchUp() {

        if (!previewView.isPlaying()) {
            VideoCropActivity.this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            previewView.play();
            previewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        VideoCropActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        previewView.pause();
        seekView.setStateCrop();
        seekView.setPlayValue((int) cropStart);
        previewIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackPaused() {
        previewIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayPositionChanged(long playPosition, long duration) {
        int progress = (int) ((double) VideoEditSeekView.VALUE_RANGE * (playPosition * 1.0f / duration));
        seekView.setPlayValue(progress);
        seekView.setPopupContent(TimeUtil.getFormatTime(playPosition / 1000));
    }

    @Override
    public void onVideoPrepared() {
        initSeekState();
    }

    /**
     * The video is ready: the parsing dialog goes away and the seek bar starts in crop mode at the
     * crop start.
     */
    private void initSeekState() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        seekView.setStateCrop();
        seekView.setPlayValue((int) cropStart);
    }

    /**
     * 确认编辑提示框
     */
    private void showConfirmEditDialog() {
        // Both buttons dismiss the dialog; only the positive one crops and leaves.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_dialog_confirm_to_edit));
        builder.setNegativeButton(getString(R.string.qly_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.qly_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The presenter gets fractions from 0 to 1, not handle values. RESULT_OK is set
                // and the activity finishes right after crop is called, without waiting for
                // notifyCropResult.
                float start = cropStart * 1.0F / VideoEditSeekView.VALUE_RANGE;
                float end = cropEnd * 1.0F / VideoEditSeekView.VALUE_RANGE;
                presenter.cropSegment(start, end);

                setResult(RESULT_OK);
                dialog.dismiss();
                // The statistics event is only sent on API 18 and above, after the crop request
                // has been made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    StatisticsManager.getInstance().trackEvent("109", "109017", "");
                    LogUtil.debug(TAG, "StatisicsConstant.EDIT_VIDEO_COMPLETE = 109017");
                }
                VideoCropActivity.this.finish();

            }
        });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Confirming here finishes without setting a result, so the caller gets the activity's default
     * result rather than RESULT_OK.
     */
    private void showGiveUpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_dialog_sure_give_up_crop));
        builder.setNegativeButton(getString(R.string.qly_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.qly_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                VideoCropActivity.this.finish();
            }
        });
        giveUpDialog = builder.create();
        giveUpDialog.show();
    }

    @Override
    protected void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (title == null) {
            title = "";
        }
        if (message == null) {
            message = "";
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        thumbnailLoader.release();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (previewView.isPrepared()) {
            previewView.setFirstSeekValue(resumePosition);
            previewView.initSeekState();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        previewView.releaseFrameDecoder();
        if (presenter != null)
            presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumePosition = previewView.getCurrentPlayPosition();
        previewView.pause();
        previewView.setFirstSeek();
        if (presenter != null)
            presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
        if (previewView != null) {
            previewView.releaseFrameDecoder();
            previewView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onSegmentChanged(int index) {

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
