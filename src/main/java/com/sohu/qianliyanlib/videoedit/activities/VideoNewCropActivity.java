/*
 * Lets the user pick a playback range of a video for cropping, capped at 30 seconds, and returns
 * it to the caller. onCreate reads the current range from VideoObjectRepository, snapshots it as
 * the initial range, and has createSegments split it into 3 s or 2.8 s thumbnail segments for the
 * horizontal RecyclerView. With ten segments or fewer, the seek view's handles alone set startTime
 * and endTime. With more, the window is fixed at 30 s and scrolling the strip shifts it by
 * timePerPixel. Both paths update the shared startTime/endTime fields, which the player, the title
 * buttons and the result dialogs then read.
 */
package com.sohu.qianliyanlib.videoedit.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.activity.BaseTitleActivity;
import com.sohu.qianliyanlib.adapter.SpecialprogressAdapter;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditSeekNewView;
import com.sohu.qianliyanlib.view.VideoPlayerView;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

/**
 * 视频裁剪界面
 */
@NBSInstrumented
public class VideoNewCropActivity extends BaseTitleActivity implements VideoEditSeekNewView.SeekListener, VideoPlayerView.PlayerListener {
    /**
     * Compared against segment durations expressed as milliseconds times 1000, so 30 s is
     * 30,000,000 on that scale.
     */
    public static final int MAX_SEGMENT_DURATION_US = 30 * 1000 * 1000;// 最多30秒
    //视频片段的长度
    public static final int SEGMENT_LENGTH = 3000 * 1000; // 3 seconds
    /**
     * Used instead of SEGMENT_LENGTH once the range is over 30 s, so a 31 s range yields 11
     * segments and turns on scroll mode.
     */
    public static final int SEGMENT_LENGTH_SHORT = 2800 * 1000;  //超过30秒的时候，每个片段是2.8秒
    public static final int MS_PER_SECOND = 1000;
    private static final String TAG = VideoNewCropActivity.class.getSimpleName();
    private static final int REQUEST_CODE = 1;
    public DisplayMetrics displayMetrics;                        // 设备显示信息
    public LinearLayoutManager layoutManager;  //recyclerview 的 layoutmanaher
    public NBSTraceUnit traceUnit;
    private String videoPath = "";
    private VideoObjectRepository videoRepository;
    private VideoPlayerView playerView;                     // 视频播放view
    private RecyclerView progressRecyclerView;                          // 视频截取预览图的recyclerView
    private VideoEditSeekNewView seekView;
    private SpecialprogressAdapter cropAdapter;
    private List<VideoSegment> segments;                            // videoSegment的集合
    private VideoSegment videoSegment;
    //屏幕宽度
    private int screenWidth;
    private int cropOffset;
    private TextView durationText;                                  // 当前时长
    private Drawable seekBarDrawable;
    private int seekBarWidth;
    private int seekBarHeight;
    //recyclerview 的总宽度
    private float recyclerWidthDummy;
    private int recyclerWidth;
    //超过30秒部分总时长
    private float durationExcess30;
    //recyclerview 总宽度减去屏幕宽度
    private float scrollDuration;
    //每移动一个像素对应durationExcess30中的时长
    private float timePerPixel;
    /**
     * Time shift produced by the current scroll gesture, recomputed on every onScrolled call as
     * timePerPixel times the pixels moved since the last idle state.
     */
    private float timeOffset;
    private int edgePadding;
    //记录scroll前的startTime
    private int seekStartTime;
    /**
     * Baseline end time that scroll deltas are added to; it is refreshed when scrolling stops and
     * when the right handle moves.
     */
    private int seekEndTime = 30 * MS_PER_SECOND;
    private int pendingEndTime = 0;
    private CustomDialog editDialog;
    private int itemHeight;
    /**
     * Scroll offset captured at the last idle state; onScrolled subtracts it so only the current
     * gesture's movement shifts the range.
     */
    private int scrollStartOffset = 0;
    private long moveTime;
    /**
     * From the CROP_IS_LOCAL extra; only local videos get the give-up prompt on back and confirm.
     */
    private boolean isLocal;
    private CustomDialog giveUpDialog;
    private int itemWidth;

    /**
     * 当前选择的startTime
     */
    private int startTime = 0;
    /**
     * 当前选择的endTime
     */
    private int endTime = 0;
    /**
     * 初始化的startTime
     */
    private int initialStartTime = 0;
    /**
     * 初始化的endTime
     */
    private int initialEndTime = 0;

    /**
     * Absolute horizontal scroll position of the strip in pixels, rebuilt from the first visible
     * item in onScrolled.
     */
    private int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate");
        // Keeps the display on while the preview plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRootContentLayout(R.layout.activity_video_new_crop);
        initMetrics();
        videoRepository = VideoObjectRepository.getInstance();
        // Without a repository, the path stays empty and both times stay 0.
        if (videoRepository != null) {
            videoPath = videoRepository.getVideoObject().getVideoEntity().videoPath;
            // Dividing by 1000 puts the repository times on the millisecond scale that is compared
            // with MS_PER_SECOND below.
            startTime = (int) (videoRepository.getVideoObject().getStartTime_ns() / 1000);
            endTime = (int) (videoRepository.getVideoObject().getEndTime_ns() / 1000);
        }

        isLocal = getIntent().getBooleanExtra("CROP_IS_LOCAL", false);
        LogUtil.debug(TAG, "startTime = " + startTime);
        LogUtil.debug(TAG, "endTime = " + endTime);
        LogUtil.debug(TAG, "islocal = " + isLocal);

        // The snapshot must be taken here, before initViews may cap endTime. Later change checks
        // and the give-up result compare against this original range.
        initialStartTime = startTime;
        initialEndTime = endTime;
        // createSegments works from this decoder result and returns an empty list when it is null.
        // It must run before initViews, which sizes the views from the segment count.
        videoSegment = VideoDecoder.createVideoSegment(videoPath);
        segments = createSegments();
        initViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 初始化视图
    private void initViews() {
        setTitleText(getString(R.string.qly_crop));
        setRightText(getString(R.string.qly_confirm));
        View leftView = getLeftContainer();
        View rightView = getTitleView();
        progressRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_progress_background);
        seekView = (VideoEditSeekNewView) findViewById(R.id.video_crop_seekView1);
        seekView.setXduration2VideotimeListener(this);
        seekBarDrawable = getResources().getDrawable(R.drawable.ic_action_seekbar_normal);
        seekBarWidth = seekBarDrawable.getIntrinsicWidth();
        seekBarHeight = seekBarDrawable.getIntrinsicHeight();
        layoutManager = new LinearLayoutManager(this); // 左右滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progressRecyclerView.setLayoutManager(layoutManager);
        durationText = (TextView) findViewById(R.id.segment_duration);
        edgePadding = getResources().getDimensionPixelSize(R.dimen.size_50);
        edgePadding = DimensionScaler.getInstance(getApplicationContext()).scale(edgePadding);
        itemHeight = seekBarHeight;
        itemWidth = getResources().getDimensionPixelSize(R.dimen.size_56);
        LogUtil.debug(TAG, "segments.size() = " + segments.size());
        // Ten 3 s segments cover up to about 30 s, so this branch handles ranges that fit the cap
        // and need no scrolling.
        if (segments.size() <= 10) {// 不超过10个片段

            // Any length strictly between 29.5 s and 31 s is shown as 30 s. The same tolerance in
            // createSegments keeps 3 s segments for it.
            if (endTime - startTime > 30 * MS_PER_SECOND - 500 && endTime - startTime < 31 * MS_PER_SECOND) {
                durationText.setText(formatTime(Long.valueOf(30 * MS_PER_SECOND)));
            } else {
                durationText.setText(formatTime(Long.valueOf(endTime - startTime)));
            }
        } else {
            durationText.setText("已选择30秒");
            // The selection is capped so it ends 30 seconds after the start.
            endTime = startTime + 30 * MS_PER_SECOND;
            // Scroll deltas are added to these baselines. They must match the capped range before
            // the first scroll event.
            seekStartTime = startTime;
            seekEndTime = endTime;
            // The scroll listener is attached only in this long-video case, so short ranges never
            // reach onScrolled.
            progressRecyclerView.addOnScrollListener(scrollListener);
        }
        LogUtil.debug(TAG, "endTime = ###" + endTime);

        itemWidth = DimensionScaler.getInstance(getApplicationContext()).scale(itemWidth);
        // The padding passed is edgePadding + seekBarWidth, the same width onScrolled assumes for
        // the item at position 0.
        cropAdapter = new SpecialprogressAdapter(this, itemWidth, itemHeight, edgePadding + seekBarWidth);
        progressRecyclerView.setAdapter(cropAdapter);
        cropAdapter.setSegments(segments);

        seekView.setRecyclerViewWidth(segments.size(), itemWidth);
        seekView.setVideo_length(endTime - startTime);
        // Total strip width: every segment at itemWidth plus one padding block at each end. For
        // example, 21 items of 56 px with 80 px padding give 21*56 + 160 = 1336 px.
        recyclerWidth = segments.size() * itemWidth + (edgePadding + seekBarWidth) * 2;
        // Starts the seek view's window at the repository start when the range does not begin at
        // zero.
        if (startTime != 0) {
            seekView.setMoveMTime(startTime);
        }

        // Maps the scrollable pixels to the excess over 30 s. For a 60 s range, 1336 px strip and
        // 1080 px screen: 30000 / 256 ≈ 117 ms per pixel. In the short case the excess is zero or
        // negative, but the value is used only by the scroll listener.
        durationExcess30 = initialEndTime - initialStartTime - 30 * MS_PER_SECOND;
        scrollDuration = recyclerWidth - screenWidth;
        timePerPixel = durationExcess30 / scrollDuration;
        playerView = (VideoPlayerView) findViewById(R.id.surfaceView);
        playerView.setPlayerListener(this);
        LogUtil.debug(TAG, "video_length_except30 =" + durationExcess30);
        LogUtil.debug(TAG, "x_duration_except30 =" + scrollDuration);
        LogUtil.debug(TAG, "x_1_duration_except30 =" + timePerPixel);


        LogUtil.debug(TAG, "seekBarSelect_width = " + seekBarWidth);
        LogUtil.debug(TAG, "itemWidth = " + itemWidth);
        LogUtil.debug(TAG, "itemHeight = " + itemHeight);
        LogUtil.debug(TAG, "recyclerview_width = " + recyclerWidth);
        LogUtil.debug(TAG, "x_1_duration_except30 = " + timePerPixel);

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // Any change from the initial range asks for confirmation before returning it. An
                // unchanged range just closes without setting a result.
                if (!(initialStartTime == startTime && endTime == initialEndTime)) {
                    LogUtil.debug(TAG, "RightView_startTime = " + startTime);
                    LogUtil.debug(TAG, "RightView_endTime = " + endTime);
                    showEditDialog();
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // For a local video over 31 s, a result is required, so the give-up dialog offers
                // the initial range. Otherwise the screen closes without setting a result.
                if (isLocal) {
                    if (initialEndTime - initialStartTime > 31 * MS_PER_SECOND) {
                        showGiveUpDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back uses a 30 s threshold, while the title view's handler uses 31 s, so a local range
        // between those lengths is handled differently by the two.
        if (isLocal) {
            if (initialEndTime - initialStartTime > 30 * MS_PER_SECOND) {
                showGiveUpDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 裁剪丢弃提示框
     */
    private void showGiveUpDialog() {
        // Cancel only dismisses the dialog. Confirm returns RESULT_OK with the initial range in
        // CROP_START_TIME and CROP_END_TIME, then finishes.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_local_give_up_video));
        builder.setNegativeButton(getString(R.string.qly_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.qly_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("CROP_START_TIME", initialStartTime);
                intent.putExtra("CROP_END_TIME", initialEndTime);
                setResult(RESULT_OK, intent);
                dialog.dismiss();
                finish();
            }
        });
        giveUpDialog = builder.create();
        giveUpDialog.show();
    }

    // 点击进入编辑按钮显示的弹窗
    private void showEditDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_dialog_confirm_to_edit));
        builder.setNegativeButton(getString(R.string.qly_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.qly_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Confirming returns the range as currently selected, whether it was set by handle
                // drags or by scroll shifts.
                intent.putExtra("CROP_START_TIME", startTime);
                intent.putExtra("CROP_END_TIME", endTime);
                setResult(RESULT_OK, intent);
                dialog.dismiss();
                finish();
            }
        });
        editDialog = builder.create();
        editDialog.show();
    }


    /**
     * Builds the "已选择…秒" label from a millisecond count by stripping whole days, hours and minutes
     * in turn. The remaining whole seconds follow the prefix.
     */
    public static String formatTime(Long time) {
        LogUtil.debug(TAG, "formatTime_ms = " + time);
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = time / dd;
        Long hour = (time - day * dd) / hh;
        Long minute = (time - day * dd - hour * hh) / mi;
        Long second = (time - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = time - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        sb.append("已选择");

        // The seconds are truncated, so 29800 ms gives "已选择29秒". Under one second, the label is
        // the prefix alone.
        if (second > 0) {

            sb.append(second + "秒");
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        // Frees the player created in initViews. This assumes onCreate completed and playerView is
        // set.
        playerView.release();
        super.onDestroy();
    }

    @Override
    public void onDurationChanged(long length) {
        LogUtil.debug(TAG, "video_length_less_30_x_duration_MOVE = " + length);
        // Called with the seek view's new selection length in milliseconds; the label is refreshed
        // from it.
        moveTime = length;
        durationText.setText(formatTime(length));
    }

    /**
     * seekView裁剪框左边界play时间改变时的回调
     */
    @Override
    public void onFrontTimeChanged(int playSeekToTime) {
        LogUtil.debug(TAG, "playSeekToTime = " + playSeekToTime);
        // Moving the left handle also resets the scroll baseline, so later scroll deltas are added
        // to the dragged start.
        startTime = playSeekToTime;
        seekStartTime = playSeekToTime;
        playerView.setStartTime(startTime);
    }

    /**
     * seekView裁剪框右边界play时间改变时的回调
     */
    @Override
    public void onEndTimeChanged(int getbackBarTime) {
        LogUtil.debug(TAG, "getbackBarTime = " + getbackBarTime);
        // Same for the right handle: the player's end point and the scroll baseline both follow
        // it.
        endTime = getbackBarTime;
        seekEndTime = getbackBarTime;
        playerView.setEndTime(endTime);
    }

    /**
     * seekView触摸事件down传来的回调
     */
    @Override
    public void onDragStart() {
        if (null != playerView) {
            // The player is muted for the length of a drag and unmuted again in onDragEnd.
            playerView.mute();
        }
    }

    /**
     * seekView触摸事件up传来的回调
     */
    @Override
    public void onDragEnd() {
        if (null != playerView) {
            playerView.unmute();
        }
    }

    // 设备显示信息初始化
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        LogUtil.info(TAG, displayMetrics.toString());
    }

    // 按固定时长切分视频片段
    private List<VideoSegment> createSegments() {
        // Splits the selected range into fixed-length pieces for the thumbnail strip. Any tail
        // shorter than one piece is dropped.
        if (videoSegment != null) {
            VideoEntity videoEntity = videoSegment.getVideoEntity();
            // Rebuilds the segment over only the selected range, multiplying milliseconds by 1000
            // to reach the segment's time scale.
            videoSegment = new VideoSegment(videoEntity, (long) startTime * 1000, (long) endTime * 1000, false);
            long videoStartTime = videoSegment.getStartTime_ns();
            long videoEndTime = videoSegment.getEndTime_ns();
            LogUtil.debug(TAG, "videoSegment.getStartTime_ns() =" + videoSegment.getStartTime_ns());
            LogUtil.debug(TAG, "videoSegment.getEndTime_ns =" + videoSegment.getEndTime_ns());
            int segmentDuration;
            if (endTime - startTime > 30 * MS_PER_SECOND - 500 && endTime - startTime < 31 * MS_PER_SECOND) {
                segmentDuration = 30 * MS_PER_SECOND;
            } else {
                segmentDuration = endTime - startTime;
            }
            int segmentDurationLength;
            // Over 30 s uses 2.8 s pieces. For a 60 s range, that gives 21 pieces: 21*2.8 = 58.8
            // s, and a 22nd would overrun.
            if ((long) segmentDuration * 1000 > MAX_SEGMENT_DURATION_US) {
                segmentDurationLength = SEGMENT_LENGTH_SHORT;
            } else {
                segmentDurationLength = SEGMENT_LENGTH;
            }

            // The capacity is only a sizing hint computed from the segment duration. The loop
            // below decides the actual count.
            List<VideoSegment> segmentsList = new ArrayList<>((int) (videoSegment.getDuration()
                    / segmentDurationLength));
            // Each piece starts where the previous one ended. A 30 s range in 3 s pieces starts at
            // 0, 3, …, 27 s and yields exactly 10.
            while (videoStartTime <= videoEndTime - segmentDurationLength) {
                long segmentEndTime = videoStartTime + segmentDurationLength;
                VideoSegment segment = new VideoSegment(videoSegment.getVideoEntity(), videoStartTime, segmentEndTime,
                        videoSegment.isOriginalAudioSilence());
                segmentsList.add(segment);
                videoStartTime = segmentEndTime;
            }
            return segmentsList;
        }
        // Returns an empty list when the decoder produced no segment for the path.
        return new ArrayList<>();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        LogUtil.debug(TAG, "onRestart");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        // Player playback resumes with the activity; the player is created in onCreate, before the
        // first onResume.
        playerView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 本地循环播放时间更新回调
     *
     * @param offsetTime 已播放时间
     */
    @Override
    public void onTimeUpdate(long offsetTime) {
        // Passes the selection length, the played offset and both bounds so the seek view can
        // place its progress marker.
        seekView.setPlayOffset(endTime - startTime, (int) offsetTime, startTime, endTime);

    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onMusicError(int what, int extra) {

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Only registered for ranges over the cap. It turns strip movement into a shift of the
     * fixed-length window.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //滑动状态通知seekView
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // Any non-idle state, dragging or settling, is reported as scrolling to the seek
                // view.
                seekView.setScrolling(true);
            } else {
                //停止滑动时记录当前的偏移和起止时间
                seekView.setScrolling(false);
                // On idle, the current offset and times become the new baselines, so the next
                // gesture adds its delta to where this one stopped.
                scrollStartOffset = scrollOffset;
                seekStartTime = startTime;
                seekEndTime = endTime;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //当前可见item中的第一个位置
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            //当前可见item中的最后一个位置
            int lastVisibilePosition = layoutManager.findLastVisibleItemPosition();
            //获取第一个item的控件
            View view = layoutManager.findViewByPosition(firstVisiblePosition);

            //scrollOffset就代表滑动的距离
            if (firstVisiblePosition == 0) {
                // Position 0 is the leading padding item, so the offset is just how far its left
                // edge has moved off screen.
                scrollOffset = -view.getLeft();
                seekView.setIsFirstShadow(1);
            } else if (firstVisiblePosition == 1) {
                scrollOffset = edgePadding + seekBarWidth - view.getLeft();
                seekView.setIsFirstShadow(0);
            } else {
                // Later positions add the padding width plus itemWidth for each full item before
                // them. For position 3 with left = -20, padding 80 and item 56: 80 + 112 + 20 =
                // 212 px.
                scrollOffset = edgePadding + seekBarWidth + itemWidth * (firstVisiblePosition - 1) - view.getLeft();
            }
            // Only the pixels moved since the last idle state shift the range. Both ends move by
            // the same amount, so the selected length is unchanged.
            int duration = scrollOffset - scrollStartOffset;
            timeOffset = timePerPixel * duration;
            startTime = seekStartTime + (int) timeOffset;
            endTime = (seekEndTime + (int) timeOffset);

            LogUtil.debug(TAG, "duration = " + duration);
            // The start point is resynced only while playing. The seek view is then moved to an
            // absolute time computed from the full scrollOffset, not from the delta.
            if (playerView != null && playerView.isPlaying()) {
                playerView.seekTo(startTime);
                playerView.setStartTime(startTime);
            }

            //滑动时候 seekview在recyclerview中的位置信息
            seekView.setMoveMTime(initialStartTime + (int) (timePerPixel * scrollOffset));

            LogUtil.debug(TAG, "onScrolled_dx= " + dx);
            LogUtil.debug(TAG, "onScrolled_x_duration_except30_time = " + timeOffset);
            LogUtil.debug(TAG, "onScrolled_seekBar_startTime = " + seekStartTime);
            LogUtil.debug(TAG, "onScrolled_seekBar_endTime = " + seekEndTime);
            LogUtil.debug(TAG, "onScrolled_startTime = " + startTime);
            LogUtil.debug(TAG, "onScrolled_endTime = " + endTime);
            LogUtil.debug(TAG, "onScrolled_LOCAL = " + scrollOffset);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Key handling is left to the superclass after the instrumentation hook; back presses
        // still reach onBackPressed.
        return super.onKeyDown(keyCode, event);
    }
}
