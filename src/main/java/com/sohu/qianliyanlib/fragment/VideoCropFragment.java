/*
 * Lets the user pick a time range of a video, with a thumbnail strip in a horizontal RecyclerView,
 * a handle view (VideoEditSeekNewView) on top, and the host activity's player. onCreate reads the
 * stored start and end as milliseconds, keeps them as the original range and cuts the range into
 * fixed-length segments for the strip. onCreateView then wires the views and the player. For long
 * videos it also adds a scroll listener that slides a 30-second window along the strip. Handle
 * drags and strip scrolls both rewrite startTime and endTime along with the seek baselines, and
 * the player gets the same range. Confirming or leaving is reported as a CropEvent on the default
 * EventBus, either at once or after a confirmation dialog.
 */
package com.sohu.qianliyanlib.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.adapter.SpecialprogressAdapter;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.events.CropEvent;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.videoedit.activities.VideoEditActivity;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditSeekNewView;
import com.sohu.qianliyanlib.view.VideoPlayerView;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import jj.R;

/**
 * Takes handle-drag callbacks from the seek view and playback callbacks from the player; both
 * paths write the same startTime and endTime fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class VideoCropFragment extends Fragment implements VideoEditSeekNewView.SeekListener, VideoPlayerView.PlayerListener {
    private static final String TAG = "VideoCropFragment";

    /**
     * Set in onCreate from the video path, then replaced in buildSegments by a copy clipped to the
     * selected range; null when the decoder yields none, which leaves the strip empty.
     */
    private VideoSegment videoSegment;

    /**
     * 选取时长超过 MAX_SELECTION_THRESHOLD 时每段的长度
     */
    public static final int SEGMENT_SIZE_SMALL = 2800000;

    /**
     * 选取时长不超过 MAX_SELECTION_THRESHOLD 时每段的长度
     */
    public static final int SEGMENT_SIZE_LARGE = 3000000;
    /**
     *  决定每段长度的时长阈值
     */
    public static final int MAX_SELECTION_THRESHOLD = 30000000;
    /**
     * Divisor used by formatTime, which treats its input as milliseconds.
     */
    public static final int MS_PER_SECOND = 1000;
    // Bundle参数 类型
    public static final String ARG_PARAM1 = "param1";
    /**
     * The scroll listener reads the first visible item position from this manager to rebuild
     * scrollOffset.
     */
    public LinearLayoutManager layoutManager;
    public NBSTraceUnit _nbs_trace;
    // Bundle参数
    private boolean isLocal;
    private RecyclerView progressRecyclerView;
    private SpecialprogressAdapter segmentAdapter;
    private List<VideoSegment> segments;
    private VideoEditSeekNewView seekView;
    private Drawable handleDrawable;
    private int handleWidth;
    private int handleHeight;
    /**
     * Full pixel width of the strip: every segment item plus leftPadding+handleWidth at each end;
     * used only to derive scrollRange.
     */
    private int contentWidth;
    public DisplayMetrics displayMetrics;
    private VideoPlayerView playerView;
    private TextView durationText;
    private int leftPadding;
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    // 视频地址
    private String videoPath = "";
    // 起始时间
    private int startTime = 0;
    // 结束时间
    private int endTime = 0;
    // 初始开始时间
    private int originalStartTime = 0;
    // 初始结束时间
    private int originalEndTime = 0;
    // 屏幕滑动 偏移 (单位: px)
    private int scrollOffset = 0;
    // 拖拽处开始时间
    private int seekStartTime = 0;
    // 拖拽处结束时间
    private int seekEndTime = 30000;
    // 初始时长超出30秒的部分
    private float remainingDuration;
    private VideoObjectRepository videoObjectRepository;
    private long lastMoveTime;
    /**
     * Pixels the strip can scroll, contentWidth minus the screen width.
     */
    private float scrollRange;
    /**
     * Milliseconds of video per scrolled pixel, so scrolling the whole range moves the 30 s window
     * across the part of the video beyond its first 30 s.
     */
    private float timePerPixel;
    /**
     * Time shift of the current scroll gesture: timePerPixel times the pixels moved since
     * scrolling last went idle.
     */
    private float scrollDurationOffset;
    /**
     * scrollOffset captured at the last idle state; the next gesture's delta is measured from it.
     */
    private int lastScrollOffset = 0;

    private CustomDialog editConfirmDialog;
    private CustomDialog giveUpDialog;

    public VideoCropFragment() {
    }

    /**
     * The flag is read back in onCreate and decides whether onBackClick may ask before discarding
     * a long local video.
     */
    public static VideoCropFragment newInstance(boolean isLocal) {
        VideoCropFragment fragment = new VideoCropFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(ARG_PARAM1, isLocal);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls bracket the whole of onCreate, starting before super and
        // ending after the segments are built.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLocal = getArguments().getBoolean(ARG_PARAM1);
        }
        initMetrics();
        videoObjectRepository = VideoObjectRepository.getInstance();
        // Without a repository, videoPath stays empty and both times stay 0.
        if (videoObjectRepository != null) {
            videoPath = videoObjectRepository.getVideoObject().getVideoEntity().videoPath;
            // The stored values are divided by 1000 to get the millisecond figures used everywhere
            // else; buildSegments multiplies by 1000 again.
            startTime = (int) (videoObjectRepository.getVideoObject().getStartTime_ns() / 1000);
            endTime = (int) (videoObjectRepository.getVideoObject().getEndTime_ns() / 1000);
        }
        LogUtil.d(TAG, "startTime = " + startTime);
        LogUtil.d(TAG, "endTime = " + endTime);
        LogUtil.d(TAG, "islocal = " + isLocal);
        // Captured before initViews may shorten endTime to a 30 s window, so confirmCrop can tell
        // whether anything changed and the give-up dialog can post the full range.
        originalStartTime = startTime;
        originalEndTime = endTime;
        // buildSegments needs this set first, and then replaces it with a copy limited to
        // startTime..endTime.
        videoSegment = VideoDecoder.createVideoSegment(videoPath);
        segments = buildSegments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        displayMetrics = getResources().getDisplayMetrics();
        // Used later with contentWidth to get how far the strip can scroll.
        screenWidth = displayMetrics.widthPixels;
        LogUtil.i(TAG, displayMetrics.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoCropFragment");
        View rootView = inflater.inflate(R.layout.fragment_video_crop, container, false);
        initViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.VideoCropFragment");
        return rootView;
    }

    private void initViews(View rootView) {
        progressRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview_progress_background);
        seekView = (VideoEditSeekNewView) rootView.findViewById(R.id.video_crop_seekView1);
        seekView.setXduration2VideotimeListener(this);
        handleDrawable = getResources().getDrawable(R.drawable.ic_action_seekbar_normal);
        handleWidth = handleDrawable.getIntrinsicWidth();
        handleHeight = handleDrawable.getIntrinsicHeight();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progressRecyclerView.setLayoutManager(layoutManager);
        durationText = (TextView) rootView.findViewById(R.id.segment_duration);

        // leftPadding plus handleWidth is both the end padding passed to the adapter and each end
        // of contentWidth, so the two must stay in step.
        leftPadding = getResources().getDimensionPixelSize(R.dimen.size_50);
        leftPadding = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(leftPadding);
        itemHeight = handleHeight;
        itemWidth = getResources().getDimensionPixelSize(R.dimen.size_56);
        LogUtil.d(TAG, "segments.size() = " + segments.size());
        // Ten segments or fewer means a short range (30 s at 3 s a segment gives exactly 10),
        // shown whole with draggable handles only. More segments means a longer range, where a
        // fixed 30 s window starts at startTime and moves by scrolling the strip.
        if (segments.size() <= 10) {
            // A range strictly between 29.5 s and 31 s is shown as 30 s, the same rounding
            // buildSegments uses to choose the segment size.
            if (endTime - startTime > 29500 && endTime - startTime < 31000) {
                durationText.setText(formatTime(Long.valueOf(30000)));
            } else {
                durationText.setText(formatTime(Long.valueOf(endTime - startTime)));
            }
        } else {
            durationText.setText("已选择30秒");
            // The baselines are set to the new window so the first scroll delta is added to it.
            endTime = startTime + 30000;
            seekStartTime = startTime;
            seekEndTime = endTime;
            progressRecyclerView.addOnScrollListener(scrollListener);
        }
        LogUtil.d(TAG, "endTime = ###" + endTime);
        itemWidth = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(itemWidth);
        segmentAdapter = new SpecialprogressAdapter(getContext(), itemWidth, itemHeight, leftPadding + handleWidth);
        progressRecyclerView.setAdapter(segmentAdapter);
        segmentAdapter.setSegments(segments);

        seekView.setRecyclerViewWidth(segments.size(), itemWidth);
        seekView.setVideo_length(endTime - startTime);
        contentWidth = segments.size() * itemWidth + (leftPadding + handleWidth) * 2;
        // Only a nonzero start moves the seek view's time marker; a zero start leaves it as it
        // was.
        if (startTime != 0) {
            seekView.setMoveMTime(startTime);
        }
        // Example: a 60 s original range with 21 segments of 100 px, 60 px padding per end and a
        // 1080 px screen gives contentWidth 2220, scrollRange 1140 and remainingDuration 30000, so
        // about 26.3 ms per pixel. In the short branch these values may be zero or negative, but
        // the listener that reads them is never attached.
        remainingDuration = originalEndTime - originalStartTime - 30000;
        scrollRange = contentWidth - screenWidth;
        timePerPixel = remainingDuration / scrollRange;

        FragmentActivity activity = getActivity();
        // Only a VideoEditActivity host supplies the player; otherwise playerView stays null, and
        // each later use checks for that.
        if(activity != null && activity instanceof VideoEditActivity) {
        	VideoEditActivity vActivity = (VideoEditActivity) activity;
        	playerView = vActivity.getPlayerView();
        	playerView.setPlayerListener(this);
        	// Only the long case caps playback at the window end here; the short case sets no end
        	// time until a handle moves.
        	if (segments.size() > 10) {
        		playerView.setEndTime(endTime);
        	}
        	vActivity.setTitleText(getString(R.string.qly_crop));
        	vActivity.setRightTitleText(getString(R.string.qly_confirm));
        }

    }

    /**
     * @param ms The duration to format.
     * @return A formatted cut duration.
     */
    public static String formatTime(Long ms) {
        LogUtil.d(TAG, "formatTime_ms = " + ms);
        Integer ss = MS_PER_SECOND;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // The input is split into days, hours, minutes and seconds, but only the seconds left
        // after whole minutes are appended. 30000 gives the prefix plus 30 seconds, 45000 gives
        // 45, and 60000 leaves just the prefix.
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuffer sb = new StringBuffer();
        sb.append("已选择");
        if (second > 0) {
            sb.append(second + "秒");
        }

        return sb.toString();
    }

    /**
     * 裁剪视频
     */
    public void confirmCrop() {
        // An untouched range posts a CropEvent with false and zeros. Any change first asks, and
        // only the positive button posts the current range.
        if (originalStartTime == startTime && endTime == originalEndTime) {
            EventBus.getDefault().post(new CropEvent(false, 0, 0));
        } else {
            LogUtil.d(TAG, "RightView_startTime = " + startTime);
            LogUtil.d(TAG, "RightView_endTime = " + endTime);
            showEditConfirmDialog();
        }
    }

    public void onBackClick() {
        // Only a local video whose original range was longer than 30 s asks before leaving; every
        // other case posts false with zeros straight away.
        if (isLocal) {
            if (originalEndTime - originalStartTime > 30000) {
                showGiveUpDialog();
            } else {
                EventBus.getDefault().post(new CropEvent(false, 0, 0));
            }
        } else {
            EventBus.getDefault().post(new CropEvent(false, 0, 0));
        }

    }

    private void showGiveUpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.qly_local_give_up_video));
        builder.setNegativeButton(getString(R.string.qly_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.qly_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Posts the original, uncropped range with true, not the current window.
                        EventBus.getDefault().post(new CropEvent(true, originalStartTime, originalEndTime));
                    }
                });
        giveUpDialog = builder.create();
        giveUpDialog.show();
    }

    private void showEditConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.qly_dialog_confirm_to_edit));
        builder.setNegativeButton(getString(R.string.qly_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.qly_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // startTime and endTime are read when the button is pressed, so moves made
                        // while the dialog was open are included.
                        EventBus.getDefault().post(new CropEvent(true, startTime, endTime));
                    }
                });

        editConfirmDialog = builder.create();
        editConfirmDialog.show();

    }

    private List<VideoSegment> buildSegments() {
        List<VideoSegment> result = new ArrayList<VideoSegment>();
        if (videoSegment != null) {
            VideoEntity entity = videoSegment.getVideoEntity();
            // Rebuilt from the same entity but limited to the selected range, multiplied by 1000
            // back into the segment units; the last argument is false, and every piece copies that
            // flag from it.
            videoSegment = new VideoSegment(entity, (long) (startTime) * 1000, (long) (endTime) * 1000, false);
            long currentTime = videoSegment.getStartTime_ns();
            long end = videoSegment.getEndTime_ns();
            LogUtil.d(TAG, "videoSegment.getStartTime_ns() =" + videoSegment.getStartTime_ns());
            LogUtil.d(TAG, "videoSegment.getEndTime_ns =" + videoSegment.getEndTime_ns());
            /**
             *  Segments是用于处理RecycleView
             */
            int currentVideoSize;
            // Ranges just around 30 s count as exactly 30 s for the size choice below only; the
            // loop still walks the real range.
            if (endTime - startTime > 29500 && endTime - startTime < 31000) {
                currentVideoSize = 30000;
            } else {
                currentVideoSize = endTime - startTime;
            }
            // The range is scaled to the threshold's units: over 30 s uses SEGMENT_SIZE_SMALL,
            // otherwise SEGMENT_SIZE_LARGE. Example: 60 s is 60000000 over 2800000, giving 21
            // segments; 30 s gives 10 segments of 3000000.
            long segmentSize = (long) currentVideoSize * 1000 > MAX_SELECTION_THRESHOLD ? SEGMENT_SIZE_SMALL : SEGMENT_SIZE_LARGE;
            // The capacity is only a size hint; the loop decides the real count.
            result = new ArrayList<VideoSegment>((int) (videoSegment.getDuration() / segmentSize));
            // Only whole segments are added and a shorter tail is dropped. For instance, 29.6 s
            // picks the 3000000 size and yields 9 segments, since a tenth would pass the end.
            while (currentTime <= end - segmentSize) {
                long segmentEnd = currentTime + segmentSize;
                result.add(new VideoSegment(videoSegment.getVideoEntity(), currentTime, segmentEnd, videoSegment.isOriginalAudioSilence()));
                currentTime = segmentEnd;
            }
        }
        // Empty when VideoDecoder returned no segment.
        return result;
    }


    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onDurationChanged(long duration) {
        LogUtil.d(TAG, "video_length_less_30_x_duration_MOVE = " + duration);
        // Called as a handle is dragged; the text follows the dragged duration in milliseconds.
        lastMoveTime = duration;
        durationText.setText(formatTime(duration));
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any non-idle state marks the seek view as scrolling. On idle, the current offset and
            // window become the baselines for the next gesture, so one scroll is never added
            // twice.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                seekView.setScrolling(true);
            } else {
                seekView.setScrolling(false);
                lastScrollOffset = scrollOffset;
                seekStartTime = startTime;
                seekEndTime = endTime;
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            View firstVisibleChildView = layoutManager.findViewByPosition(position);
            // scrollOffset is the strip's horizontal scroll in pixels, rebuilt from the first
            // visible item. The formulas assume item 0 spans leftPadding+handleWidth and every
            // later item spans itemWidth. Example: position 3 with left edge -40, padding 110 and
            // itemWidth 100 gives 110+200+40 = 350.
            if (position == 0) {
                scrollOffset = -firstVisibleChildView.getLeft();
                // Only positions 0 and 1 change the first-shadow flag; further positions leave it
                // as last set.
                seekView.setIsFirstShadow(1);
            } else if (position == 1) {
                scrollOffset = leftPadding + handleWidth - firstVisibleChildView.getLeft();
                seekView.setIsFirstShadow(0);
            } else {
                scrollOffset = leftPadding + handleWidth + itemWidth * (position - 1) - firstVisibleChildView.getLeft();
            }
            // The pixel delta since the last idle state is turned into milliseconds and added to
            // both baselines, so the window keeps its length. At about 26.3 ms per pixel, 100 px
            // moves it by 2631 ms.
            int duration = scrollOffset - lastScrollOffset;
            scrollDurationOffset = timePerPixel * duration;
            startTime = seekStartTime + (int) scrollDurationOffset;
            endTime = seekEndTime + (int) scrollDurationOffset;
            LogUtil.d(TAG, "duration = " + duration);
            // The player is moved only while it is playing; when it is paused, only the fields
            // change.
            if (playerView != null && playerView.isPlaying()) {
                playerView.seekTo(startTime);
                playerView.setStartTime(startTime);
                playerView.setEndTime(endTime);
            }
            // The strip's start plus the absolute offset of the window along it, not the delta.
            seekView.setMoveMTime(originalStartTime + (int) (timePerPixel * scrollOffset));
            LogUtil.d(TAG, "onScrolled_dx= " + dx);
            LogUtil.d(TAG, "onScrolled_x_duration_except30_time = " + scrollDurationOffset);
            LogUtil.d(TAG, "onScrolled_seekBar_startTime = " + seekStartTime);
            LogUtil.d(TAG, "onScrolled_seekBar_endTime = " + seekEndTime);
            LogUtil.d(TAG, "onScrolled_startTime = " + startTime);
            LogUtil.d(TAG, "onScrolled_endTime = " + endTime);
            LogUtil.d(TAG, "onScrolled_LOCAL = " + scrollOffset);
        }
    };

    @Override
    public void onMusicError(int what, int extra) {

    }

    /**
     * 视频裁剪时，向左拖拽
     * @param time
     */
    @Override
    public void onFrontTimeChanged(int time) {
        LogUtil.d(TAG, "playSeekToTime = " + time);
        // The baseline changes too, so a later scroll delta is added to the dragged start rather
        // than the older one.
        startTime = time;
        seekStartTime = time;
        if (playerView != null) {
            playerView.setStartTime(startTime);
        }
    }

    /**
     * 视频裁剪时，向右拖拽
     * @param time
     */
    @Override
    public void onEndTimeChanged(int time) {
        LogUtil.d(TAG, "getbackBarTime = " + time);
        endTime = time;
        // Kept equal to endTime for the same reason as the start baseline in onFrontTimeChanged.
        seekEndTime = time;
        if (playerView != null) {
            playerView.setEndTime(endTime);
        }
    }

    @Override
    public void onDragStart() {
        // Sound is muted from the start of a handle drag until onDragEnd unmutes it.
        if (playerView != null) {
            playerView.mute();
        }
    }

    @Override
    public void onDragEnd() {
        if (playerView != null) {
            playerView.unmute();
        }
    }

    @Override
    public void onTimeUpdate(long time) {
        // Passes the window length, current play time and both bounds so the seek view can place
        // the play position inside the window.
        seekView.setPlayOffset(endTime - startTime, (int) time, startTime, endTime);
    }

    @Override
    public void onPause() {
        // The instrumentation session is paused before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoCropFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoCropFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoCropFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoCropFragment");
    }

}
