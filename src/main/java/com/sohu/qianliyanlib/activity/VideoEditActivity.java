/*
 * Previews a recorded video in a looping, aspect-fitted SurfaceView and lets the user crop it,
 * confirm it or discard it. onCreate reads the source path from the intent and posts a delayed
 * message that builds a VideoEditPresenter; the presenter then calls back through the
 * VideoEditContract.View methods. Cropping goes through VideoCropActivity, and a successful result
 * asks the presenter to merge segments, which ends in notifyEditSuccess or notifyEditFailed.
 * Playback runs only when preparedVideoPath is true and both the surface holder and the player
 * exist; surface creation and edit completion each post MSG_PLAY to retry play(). mResultVideoPath
 * and mVideoLengthMilliSecs carry the latest playable result to the completion listener on
 * confirm.
 */
package com.sohu.qianliyanlib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sohu.qianliyanlib.QianliyanLibEngine;
import com.sohu.qianliyanlib.R;
import com.sohu.qianliyanlib.constant.LayoutConstant;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.util.L;
import com.sohu.qianliyanlib.videoedit.activities.VideoCropActivity;
import com.sohu.qianliyanlib.videoedit.contracts.VideoEditContract;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditProgressDialog;
import com.sohu.qianliyanlib.videoedit.data.VideoEditRepository;
import com.sohu.qianliyanlib.videoedit.data.entities.VideoData;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.qianliyanlib.videoedit.presenters.VideoEditPresenter;
import com.sohu.videoedit.utils.StorageEngine;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoEditActivity extends Activity implements View.OnClickListener, VideoEditContract.View {

    private static final int MSG_PLAY = 1;
    private static final int MSG_INIT_VE_PRESENTER = 2;

    private String mVideoPath;

    private ImageView mCrop;
    private ImageView mReturn;
    private ImageView mConfirm;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;

    private static final String TAG = VideoEditActivity.class.getSimpleName();

    /**
     * Runs deferred work on the main thread: MSG_PLAY restarts preview and MSG_INIT_VE_PRESENTER
     * creates the presenter, both posted with a 200 ms delay by the callers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    play();
                    break;
                case MSG_INIT_VE_PRESENTER:
                    initVePresenter();
                    break;
            }
        }
    };

    private VideoEditContract.Presenter vePresenter;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Length passed in by the caller under VIDEO_LENGTH_KEY, compared against 60 in loadVideo to
     * decide whether cropping opens automatically.
     */
    private int mVideoLength;
    private String mResultVideoPath;
    /**
     * A value of 1 makes the discard dialog reopen RecordActivity before finishing; other values
     * just finish.
     */
    private int mEditVideoSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_edit);

        // 获取正式视频路径和录制的长度
        mVideoPath = getIntent().getStringExtra("VIDEO_PATH_KEY");
        mVideoLength = getIntent().getIntExtra("VIDEO_LENGTH_KEY", 0);
        mEditVideoSource = getIntent().getIntExtra("EDIT_VIDEO_SOURCE_KEY", 0);
        // Until an edit succeeds the preview plays the original input, so the result path starts
        // as the input path.
        mResultVideoPath = mVideoPath;

        // The input file can be played immediately, so play() is allowed from the start; it is
        // cleared only while a merge is running.
        preparedVideoPath = true;
        mMediaPlayer = new MediaPlayer();
        // The size listener must be set before any prepare() so the first size report resizes the
        // surface.
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);

        initViews();
        initListener();

        // Presenter creation is deferred rather than run inline; onDestroy removes this message so
        // a quickly closed screen never builds a presenter.
        mHandler.sendEmptyMessageDelayed(MSG_INIT_VE_PRESENTER, 200);
    }

    private void initVePresenter() {
        vePresenter = new VideoEditPresenter(this);

        String segmentListPath = null;
        // With no input path the presenter gets a null output path, since no output file name is
        // built.
        if (!TextUtils.isEmpty(mVideoPath)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Long timeStamp = System.currentTimeMillis();
            // The output name embeds a millisecond timestamp, so each presenter init gets a
            // distinct file name in the download directory.
            String videoName = "qly" + df.format(new Date(timeStamp)) + "edit.mp4";
            if (!TextUtils.isEmpty(videoName)) {
                File videoeditFile = StorageEngine.getDownloadFile(getApplicationContext(), videoName);
                if (videoeditFile != null) {
                    segmentListPath = videoeditFile.getAbsolutePath();
                }
            }
        }

        vePresenter.init(getApplicationContext(), mVideoPath, segmentListPath);
    }

    private void initViews() {
        mCrop = (ImageView) findViewById(R.id.crop);
        mReturn = (ImageView) findViewById(R.id.return_img);
        mConfirm = (ImageView) findViewById(R.id.confirm);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        mSurfaceHeight = LayoutConstant.getInstance().getScreenHeight();

        mSurfaceWidth = LayoutConstant.getInstance().getScreenWith();
        // Playback depends on this callback: surfaceCreated supplies the holder play() requires.
        mSurfaceView.getHolder().addCallback(new MyCallBack());
    }


    private void initListener() {
        mCrop.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop) {
            startToCropActivity();
        } else if (v.getId() == R.id.return_img) {
            showBackDialog();
        } else if (v.getId() == R.id.confirm) {
            // The activity finishes before the completion listener is called; the listener
            // receives the current result path and the duration read by the last successful play()
            // or loadVideo.
            finish();
            // The completion callback is invoked only on API 18 and above; on lower versions
            // confirm just closes the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 合成成功,目前视频合成回调
                QianliyanLibEngine.getInstance().completionListener.onCompletion(mResultVideoPath, mVideoLengthMilliSecs);
            }
        }
    }

    private void showBackDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_sure_give_up_video));
        builder.setNegativeButton(getString(R.string.qly_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.qly_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Discarding returns to recording only for source 1; every branch of this
                        // button finishes the activity.
                        if(mEditVideoSource == 1) {
                            Intent intent = new Intent(VideoEditActivity.this, RecordActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });

        builder.create().show();
    }

    /**
     * Only the first segment is cropped; the method silently returns when the repository has no
     * segment list, an empty list, or a null first entry.
     */
    private void startToCropActivity() {
        if (VideoEditRepository.getInstance().getSegmentList() == null
                || VideoEditRepository.getInstance().getSegmentList().size() == 0) {

            return;
        }

        VideoSegment segment = VideoEditRepository.getInstance().getSegmentList().get(0);
        if (segment == null) {
            return;
        }

        // Segments at or below 5000000 duration units are rejected with a toast; since loadVideo
        // divides durations by 1000 into mVideoLengthMilliSecs, this limit corresponds to 5000
        // there.
        if (segment.getDuration() <= 5000000L) {
            Toast.makeText(getApplicationContext(), getString(R.string.qly_tip_segment_too_short_crop), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(VideoEditActivity.this, VideoCropActivity.class);
        intent.putExtra("SEGMENT", segment);
        intent.putExtra("SEGMENT_INDEX", 0);
        intent.putExtra("SEGMENT_VIDEO_INFO", vePresenter.getVideoInfo());
        // Request code 1000 is the value onActivityResult checks to handle the crop result.
        startActivityForResult(intent, 1000);
    }

    /**
     * Called by the presenter once the input is parsed; it records the first segment's length and,
     * when the intent length exceeds 60, opens cropping right away.
     */
    @Override
    public void loadVideo(VideoData videoData) {
        L.i(TAG, "loadVideo ? " + videoData);

        if (VideoEditRepository.getInstance().getSegmentList() == null
                || VideoEditRepository.getInstance().getSegmentList().size() == 0) {

            return;
        }

        VideoSegment segment = VideoEditRepository.getInstance().getSegmentList().get(0);
        if (segment == null) {
            return;
        }

        // Example: a segment duration of 75000000 gives 75000 here, which confirm passes on until
        // play() overwrites it with the player's duration.
        mVideoLengthMilliSecs = (int) (segment.getDuration() / 1000);

        mCrop.setOnClickListener(this);

        if (mVideoLength > 60) {

            startToCropActivity();
        }
    }

    @Override
    public void refreshSegments(List<VideoSegment> segments) {

    }

    @Override
    public void notifyEmptyData() {
        L.i(TAG, "notifyEmptyData ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            L.i(TAG, "resultCode ? " + resultCode);
            if (resultCode == RESULT_OK) {

                // Blocks play() during the merge so the preview does not reopen a file being
                // rewritten; notifyEditSuccess and notifyEditFailed set it back to true.
                preparedVideoPath = false;
                vePresenter.mergeSegments();
            } else {

                // Converts the stored milliseconds to seconds; for example 75000 becomes 75, which
                // exceeds 60, so cancelling the crop closes the editor.
                int videoTime = mVideoLengthMilliSecs/1000;

                if(videoTime > 60) {

                    finish();
                }
            }
        }
    }

    /**
     * On success the merged file becomes the preview and the value confirm reports; playback
     * restarts after 200 ms through the handler.
     */
    @Override
    public void notifyEditSuccess(String s, String path) {
        L.i(TAG, "notifyEditSuccess msg ? " +  s + " | path? " + path);
        mResultVideoPath = path;
        preparedVideoPath = true;
        if (mMediaPlayer != null) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, 200);
        }

        if (mProgress != null && mProgress.isShowing()) {

            // Progress is reset before dismissal so the reused dialog starts at zero the next time
            // it is shown.
            mProgress.setProgress(0, "");
            mProgress.dismiss();
        }
    }

    /**
     * On failure the previous result path is kept, so the preview resumes on whatever file played
     * last.
     */
    @Override
    public void notifyEditFailed(String msg) {
        L.i(TAG, "notifyEditFailed msg ? " + msg);
        showTip(msg);
        preparedVideoPath = true;
        if (mMediaPlayer != null) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, 200);
        }

        if (mProgress != null && mProgress.isShowing()) {

            mProgress.dismiss();
        }
    }

    @Override
    public void notifyParseError() {
        L.i(TAG, "notifyParseError ");
    }

    @Override
    public void showTip(String tip) {

        showShortToast(tip);
    }

    /**
     * Only showing is handled here; the dialog is hidden by notifyEditSuccess and
     * notifyEditFailed.
     */
    @Override
    public void showLoading(boolean isShow) {
        L.i(TAG, "showLoading ");
        if (isShow) {
            showEditProgress();
        }
    }

    @Override
    public void setEditProgress(int progress, String msg) {
        L.i(TAG, "setEditProgress progress ? " + progress);

        // Updates are ignored after finishing starts or when progress exceeds 100; any exception
        // from the dialog is logged and swallowed.
        if (!this.isFinishing() && progress <= 100) {
            try {

                if (!mProgress.isShowing()) {
                    mProgress.show();
                }

                mProgress.setProgress(progress, msg);

            } catch (Exception e) {

                L.e("VideoEditActivity setEditProgress exception");
            }
        }
    }

    @Override
    public void setPresenter(VideoEditContract.Presenter presenter) {

    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Built lazily by showEditProgress and reused for every later merge.
     */
    protected VideoEditProgressDialog mProgress;
    public void showEditProgress() {
        L.i(TAG, "showEditProgress ");
        if (!this.isFinishing()) {
            try {

                if (mProgress == null) {
                    mProgress = new VideoEditProgressDialog.Builder(this).build();
                }

                // The dialog cannot be cancelled, so the user waits for the presenter to report
                // success or failure.
                mProgress.setCancelable(false);

                mProgress.setTitle("");

                mProgress.show();

            } catch (Exception e) {

                L.e("VideoEditActivity showEditProgress exception");
            }
        }
    }

    private int mVideoLengthMilliSecs;
    /**
     * Gate checked by play(); false only between a successful crop result and the end of the
     * merge.
     */
    private boolean preparedVideoPath;

    private class MyCallBack implements SurfaceHolder.Callback {

        @Override public void surfaceCreated(SurfaceHolder holder) {
            L.i(TAG, "surfaceCreated");
            mSurfaceHolder = holder;
            // The surface may appear before or after the presenter finishes, so play() is
            // scheduled here independently of editing callbacks.
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, 200);
        }

        @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            L.i(TAG, "surfaceChanged width * height ? " + width + " * " + height);
        }

        @Override public void surfaceDestroyed(SurfaceHolder holder) {
            L.i(TAG, "surfaceDestroyed");
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clearing the holder makes any later play() skip until a new surface is created.
            mSurfaceHolder = null;
        }
    }

    /**
     * 视频尺寸变化时，按视频比例调整SurfaceView大小
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            L.i(TAG, "mVideoWidth * mVideoHeight ? " + mVideoWidth + "*" + mVideoHeight);

            int newSurfaceWidth = mSurfaceWidth;
            int newSurfaceHeight = mSurfaceHeight;

            L.i(TAG, "newSurfaceWidth * newSurfaceHeight ? " + newSurfaceWidth + "*" + newSurfaceHeight);

            // Compares aspect ratios by cross-multiplying to avoid division; the surface keeps
            // full height when the video is narrower and full width when it is wider. Example: a
            // 1080x1920 surface with a 1920x1080 video gives 3686400 greater than 1166400, so the
            // height becomes 1080*1080/1920 = 607 with integer division; equal products leave the
            // surface size unchanged.
            if ((mVideoWidth * mSurfaceHeight) < (mSurfaceWidth * mVideoHeight)) { // 如果比例和展示方框的比例不一致.
                newSurfaceWidth = (mSurfaceHeight * mVideoWidth) / mVideoHeight;
            } else if ((mVideoWidth * mSurfaceHeight) > (mSurfaceWidth * mVideoHeight)) {
                newSurfaceHeight = (mSurfaceWidth * mVideoHeight) / mVideoWidth;
            }

            L.i(TAG, "newSurfaceWidth * newSurfaceHeight ? " + newSurfaceWidth + "*" + newSurfaceHeight);

            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.width = newSurfaceWidth;
            layoutParams.height = newSurfaceHeight;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    };

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * 循环播放当前结果视频
     */
    private void play() {
        L.i(TAG, "play()");

        L.i(TAG, "preparedVideoPath ? " + preparedVideoPath);
        L.i(TAG, "mSurfaceHolder ? " + mSurfaceHolder);

        // Any missing precondition makes this a no-op; the next surfaceCreated or edit callback
        // posts MSG_PLAY again.
        if (preparedVideoPath && mSurfaceHolder != null && mMediaPlayer != null) {

            try {
                mMediaPlayer.setDisplay(mSurfaceHolder);
                // reset() lets the same player be reused for a new data source after an earlier
                // playback or stop.
                mMediaPlayer.reset();

                mMediaPlayer.setDataSource(mResultVideoPath);
                L.i(TAG, "play() setDataSource mResultVideoPath ? " + mResultVideoPath);

                // prepare() is synchronous, so the duration read next is valid and start() can
                // follow immediately.
                mMediaPlayer.prepare();

                // The player's duration replaces the value set by loadVideo, so confirm reports
                // the length of the file actually previewed.
                mVideoLengthMilliSecs = mMediaPlayer.getDuration();
                mMediaPlayer.start();

                // 设置是否开启循环
                mMediaPlayer.setLooping(true);
            } catch (IOException e) {
                L.d(TAG, "IOException e ? " + e.getMessage());
                e.printStackTrace();

                Toast.makeText(getApplicationContext(), "很抱歉，无法预览本视频", Toast.LENGTH_SHORT).show();
                // Any failure to open or start the file shows a toast and closes the editor.
                finish();
            } catch (Exception e) {
                L.d(TAG, "Exception e ? " + e.getMessage());
                e.printStackTrace();

                Toast.makeText(getApplicationContext(), "很抱歉，无法预览本视频", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the presenter-init message is removed; a pending MSG_PLAY reaches play(), which
        // does nothing once the player is nulled below.
        mHandler.removeMessages(MSG_INIT_VE_PRESENTER);

        if (vePresenter != null) {
            vePresenter.onDestroy();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulling the player makes play() and the surface callbacks skip it after release.
            mMediaPlayer = null;
        }
    }
}
