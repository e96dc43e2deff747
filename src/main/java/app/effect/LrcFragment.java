/*
 * Shows two lines of timed lyrics for a playing track, with controls to pause, stop, change the
 * play mode, pick an effect, and drag or hide the panel. A request starts in play() and goes to
 * the UI handler. That handler forwards it to a background HandlerThread, which loads the track
 * list and a lyric parser and posts back to the UI handler, which then calls startLine1. From
 * there startLine1 and startLine2 take turns: each animates one LRCTextView while loading the
 * following line into the other, and the finish listeners call the opposite method or playNext.
 * Timing fields, the track list, its index and the parser are package-visible because both
 * handlers and both listeners read and write them, from the UI thread and from the worker thread.
 */
package app.effect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.widget.LRCTextView;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.ToastUtils;
import app.live.helper.MainMusicPlayer;
import app.live.helper.MusicPlayerController;
import app.music2.LrcParser;
import app.prefs.PreferenceBridge;

import java.util.ArrayList;
import java.util.List;

public class LrcFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Play modes are stored under the "music_mode" preference and the mode button cycles them in
     * this order: random, order, single.
     */
    static final int MODE_RANDOM = 0;
    static final int MODE_ORDER = MODE_RANDOM + 1;
    static final int MODE_SINGLE = MODE_ORDER + 1;

    /**
     * UiMessageHandler and PlaybackMessageHandler switch on these same literal numbers, so
     * changing a code here means changing it there too. UPDATE_LAYOUT, SHOW_LRC, PREPARE and
     * COMPLETE go to uiHandler; PLAY_NEXT and NEXT go to workHandler.
     */
    private static final int MSG_UPDATE_LAYOUT = 1;
    private static final int MSG_SHOW_LRC = 2;
    private static final int MSG_PLAY_NEXT = 3;
    private static final int MSG_PREPARE = 4;
    private static final int MSG_NEXT = 5;
    private static final int MSG_COMPLETE = 6;
    private View musicFunctionLayout, lrcMusicLayout;

    /**
     * These are the largest drag margins, computed from measured sizes by MSG_UPDATE_LAYOUT. A
     * value of zero means the sizes were not measured yet, and onTouch then asks for a new
     * computation.
     */
    int maxLeftMargin, maxTopMargin;
    LinearLayout lrcContainer;
    private boolean landscape;

    private FragmentActivity activity;
    /**
     * This starts false while the panels are shown. The first tap on the hide button hides them
     * and sets it to true, so a true value means the panels are hidden and the next tap shows
     * them.
     */
    private boolean lrcVisible;
    View rootView;
    private HandlerThread handlerThread = new HandlerThread("LRCFragment");
    /**
     * uiHandler uses the looper of the thread that constructs the fragment. workHandler stays null
     * until onCreate builds it on handlerThread's looper.
     */
    Handler uiHandler = new Handler(new UiMessageHandler(this)), workHandler;
    LRCTextView lrcView1, lrcView2;
    View emptyLrcView;
    private ImageView modeButton;
    ImageView playButton, endButton;
    private ImageView hideButton;
    int playMode = MODE_RANDOM;

    List<MusicBean> musicList = new ArrayList<>();
    /**
     * This is the current track's position in musicList. The worker sets it when it finds the
     * track's musicId, and ORDER mode sets it when advancing.
     */
    int musicIndex;
    /**
     * These are start offsets in ms from song start for the lines held by lrcView1 and lrcView2.
     * When the parser runs out of times, the later offset becomes duration.
     */
    long line1Time, line2Time;
    /**
     * duration is the song length in ms. startTime is the wall-clock moment the song would have
     * begun; it is moved on resume so that now minus startTime stays equal to the time played.
     */
    long duration, startTime;
    String lrcLine1, lrcLine2;
    /**
     * This holds the last positive progress the player returned from a pause/resume toggle, and it
     * is used to rebase startTime.
     */
    private long pausedProgress;
    /**
     * useFullDuration is set once no timestamps remain. It makes the finish listeners move to the
     * next track instead of switching lines.
     */
    boolean playing, useFullDuration;
    /**
     * This records whether onResume should restart playback. The end button clears it, so a
     * session that was ended stays stopped.
     */
    private boolean playingBeforePause;
    LrcParser lrcParser;
    /**
     * The value is 0 while lrcView1 animates and 1 while lrcView2 does. Pause, resume and end act
     * only on that view.
     */
    private int activeLine;

    MusicPlayerController player;

    /**
     * On API 23 and up the framework calls this overload, and its super call goes on to
     * onAttach(Activity). The version check there stops a second player from being created.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        player = new MainMusicPlayer(activity);
    }

    /**
     * Older platforms call only this overload, so on those platforms the setup happens here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = (FragmentActivity) activity;
            player = new MainMusicPlayer(this.activity);
        }
    }

    /**
     * The view is built once and reused on later calls, so views, listeners and the saved mode are
     * set up only the first time. The root starts INVISIBLE and becomes visible when a track is
     * shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_lrc, container, false);
        rootView.setVisibility(View.INVISIBLE);
        initViews();
        // Both layout methods cast the root params to FrameLayout and the container params to
        // LinearLayout, so the layout must keep those parent types.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }
        return rootView;
    }

    /**
     * This sets fixed dp margins and posts MSG_UPDATE_LAYOUT so the drag bounds are recomputed
     * from measured sizes on a later turn of the UI queue. The left margin is kept because
     * landscape allows horizontal dragging.
     */
    public void layoutLandscape() {
        landscape = true;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(activity, 80);
        lp.bottomMargin = DensityUtil.dpToPx(activity, 50);

        LinearLayout.LayoutParams childLp = (LinearLayout.LayoutParams) lrcContainer.getLayoutParams();
        childLp.topMargin = DensityUtil.dpToPx(activity, 50);
        uiHandler.sendEmptyMessage(MSG_UPDATE_LAYOUT);
    }

    /**
     * The left margin is reset to 0 because onTouch moves the container horizontally only in
     * landscape.
     */
    public void layoutPortrait() {
        landscape = false;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(activity, 105);
        lp.bottomMargin = DensityUtil.dpToPx(activity, 50);

        LinearLayout.LayoutParams childLp = (LinearLayout.LayoutParams) lrcContainer.getLayoutParams();
        childLp.leftMargin = 0;
        childLp.topMargin = DensityUtil.dpToPx(activity, 20 + 80);
        uiHandler.sendEmptyMessage(MSG_UPDATE_LAYOUT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The worker thread is started here, before any message can reach workHandler, and it is
        // quit in onDestroy.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), new PlaybackMessageHandler(this));
    }

    @Override
    public void onPause() {
        // Pausing goes through the play button's click path so the player, the active lyric view
        // and the icon change together; the prior state is kept for onResume.
        super.onPause();
        playingBeforePause = playing;
        if (playing) playButton.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The second click turns playback back on only if it was playing when the fragment paused.
        if (playingBeforePause) playButton.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    private void initViews() {
        lrcContainer = (LinearLayout) rootView.findViewById(R.id.layout_lrc_main);
        musicFunctionLayout = rootView.findViewById(R.id.layout_function_music);
        lrcMusicLayout = rootView.findViewById(R.id.layout_lrc_music);
        lrcView1 = (LRCTextView) rootView.findViewById(R.id.lrcTv1);
        lrcView2 = (LRCTextView) rootView.findViewById(R.id.lrcTv2);
        emptyLrcView = rootView.findViewById(R.id.tv_nul_lrc_music);
        modeButton = (ImageView) rootView.findViewById(R.id.iv_mode_lrc);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play_lrc);
        endButton = (ImageView) rootView.findViewById(R.id.iv_end_lrc);
        hideButton = (ImageView) rootView.findViewById(R.id.iv_hide_lrc);

        modeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_effect_lrc).setOnClickListener(this);
        lrcMusicLayout.setOnTouchListener(this);
        hideButton.setOnTouchListener(this);

        // This restores the saved play mode. A stored value outside the three modes leaves the
        // button icon unchanged.
        playMode = (int) PreferenceBridge.getDefault("music_mode", MODE_RANDOM);
        switch (playMode) {
            case MODE_RANDOM:
                modeButton.setImageResource(R.drawable.ic_lrc_mode_random);
                break;
            case MODE_ORDER:
                modeButton.setImageResource(R.drawable.ic_lrc_mode_order);
                break;
            case MODE_SINGLE:
                modeButton.setImageResource(R.drawable.ic_lrc_mode_single);
                break;
        }
    }

    /**
     * Playback ends when the given bean is the current track, compared by _id. With an empty list
     * there is no current track to compare, so the method returns.
     */
    public void stopIfCurrent(MusicBean musicBean) {
        if (musicList.size() == 0) return;
        if (musicList.get(musicIndex)._id == musicBean._id) {
            endButton.performClick();
        }
    }

    /**
     * This only undoes hide(). A root that is INVISIBLE, as before the first track and after the
     * end button, stays that way until MSG_SHOW_LRC.
     */
    public void show() {
        if (rootView != null && rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null && rootView.isShown()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void endPlayback() {
        endButton.performClick();
    }

    /**
     * This starts a track. The bundle goes to MSG_SHOW_LRC on the UI thread, then to MSG_PLAY_NEXT
     * on the worker, which builds the parser and posts MSG_PREPARE back to start the lyrics. A
     * duration under 1000 is read as seconds.
     */
    public void play(String musicId, String path, int duration) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("musicId", musicId);
        bundle.putString("lrcPath", path);
        bundle.putInt("musicDuration", duration);
        msg.obj = bundle;
        msg.what = MSG_SHOW_LRC;
        uiHandler.sendMessage(msg);
    }

    /**
     * The worker handles this message, picks the next track by playMode and calls play() again.
     */
    public void playNext() {
        workHandler.sendEmptyMessage(MSG_NEXT);
    }

    /**
     * lrcView1 animates the current line while lrcView2 is loaded with the following one.
     * line1Time is read only while still 0, at the start of a track; after that, startLine2 has
     * already filled it. Normally one timestamp and one line are read for the line that follows.
     */
    final void startLine1() {
        activeLine = 0;
        if (line1Time == 0 && lrcParser.hasNextTime())
            line1Time = lrcParser.nextTime();
        if (lrcParser.hasNextTime())
            line2Time = lrcParser.nextTime();
        else {
            useFullDuration = true;
            line2Time = duration;
        }
        if (TextUtils.isEmpty(lrcLine1) && lrcParser.hasNextLine()) {
            lrcLine1 = lrcParser.nextLine();
            lrcView1.setLrc(lrcLine1);
        }
        if (lrcParser.hasNextLine())
            lrcLine2 = lrcParser.nextLine();
        else lrcView2.setVisibility(View.INVISIBLE);
        // Times are measured from song start. For example, deltaTime 10000, line1Time 12000 and
        // line2Time 15000 give a wait of 2000 and a play of 3000. With line1Time 8000 the line is
        // already running, so the wait is 0 and the play is 5000. If both times are past, both
        // values are 0 and the view finishes at once to catch up.
        long deltaTime = System.currentTimeMillis() - startTime;
        long waitTime = line1Time - deltaTime > 0 ? line1Time - deltaTime : 0;
        long playTime = line2Time - line1Time > 0 ? line2Time - line1Time : 0;
        if (line1Time - deltaTime <= 0 && line2Time - deltaTime > 0) {
            //first line was pass
            waitTime = 0;
            playTime = line2Time - deltaTime;
        } else if (line1Time - deltaTime <= 0 && line2Time - deltaTime <= 0) {
            //first line and second line were past
            waitTime = 0;
            playTime = 0;
        }
        // Empty lyric lines are skipped for the following line, and each skipped line's timestamp
        // is taken so line2Time belongs to the first non-empty line. playTime is already fixed, so
        // this only shifts when the next step starts.
        while (TextUtils.isEmpty(lrcLine2) && lrcParser.hasNextLine()) {
            lrcLine2 = lrcParser.nextLine();
            if (lrcParser.hasNextTime())
                line2Time = lrcParser.nextTime();
            else break;
        }
        lrcView2.setLrc(lrcLine2);
        // The listener calls startLine2 when this view finishes, so the two views alternate.
        lrcView1.start(waitTime, playTime, new LineOneFinishedListener(this));
    }

    /**
     * This mirrors startLine1 with the views swapped: lrcView2 animates from line2Time to
     * line1Time, and lrcView1 is loaded with the line after it. line2Time was normally set by
     * startLine1 and is read here only while still 0.
     */
    final void startLine2() {
        activeLine = 1;
        if (line2Time == 0 && lrcParser.hasNextTime())
            line2Time = lrcParser.nextTime();
        if (lrcParser.hasNextTime())
            line1Time = lrcParser.nextTime();
        else {
            useFullDuration = true;
            line1Time = duration;
        }
        if (TextUtils.isEmpty(lrcLine2) && lrcParser.hasNextLine()) {
            lrcLine2 = lrcParser.nextLine();
            lrcView2.setLrc(lrcLine2);
        }
        if (lrcParser.hasNextLine())
            lrcLine1 = lrcParser.nextLine();
        else lrcView1.setVisibility(View.INVISIBLE);
        long deltaTime = System.currentTimeMillis() - startTime;
        long playTime = line1Time - line2Time > 0 ? line1Time - line2Time : 0;
        long waitTime = line2Time - deltaTime > 0 ? line2Time - deltaTime : 0;
        if (line2Time - deltaTime <= 0 && line1Time - deltaTime > 0) {
            waitTime = 0;
            playTime = line1Time - deltaTime;
        } else if (line2Time - deltaTime <= 0 && line1Time - deltaTime <= 0) {
            waitTime = 0;
            playTime = 0;
        }
        while (TextUtils.isEmpty(lrcLine1) && lrcParser.hasNextLine()) {
            lrcLine1 = lrcParser.nextLine();
            if (lrcParser.hasNextTime())
                line1Time = lrcParser.nextTime();
            else break;
        }
        lrcView1.setLrc(lrcLine1);
        lrcView2.start(waitTime, playTime, new LineTwoFinishedListener(this));
    }

    /**
     * These fields hold gesture state for onTouch: the down position, the largest offsets seen,
     * and whether the gesture went past the tap threshold.
     */
    private int downX, downY, maxDx, maxDy;
    private boolean moved;

    /**
     * The lyric container is dragged by changing its margins. A gesture on the hide button that
     * stays within 10 px is a tap that toggles the panels. Returning true consumes every event, so
     * the view keeps getting the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                moved = false;
                maxDx = 0;
                maxDy = 0;
                Log.i("music", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("music", "ACTION_UP:" + moved);
                if (!moved) {
                    if (id == R.id.iv_hide_lrc) {
                        if (lrcVisible) {
                            musicFunctionLayout.setVisibility(View.VISIBLE);
                            lrcMusicLayout.setVisibility(View.VISIBLE);
                        } else {
                            musicFunctionLayout.setVisibility(View.INVISIBLE);
                            lrcMusicLayout.setVisibility(View.INVISIBLE);
                        }
                        lrcVisible = !lrcVisible;
                        hideButton.setImageResource(lrcVisible ?
                                R.drawable.ic_lrc_display : R.drawable.ic_lrc_hide);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not from the previous move event.
                int dx = (int) event.getX() - downX;
                int dy = (int) event.getY() - downY;
                maxDx = Math.max(maxDx, Math.abs(dx));
                maxDy = Math.max(maxDy, Math.abs(dy));
                Log.i("music", "ACTION_MOVE:" + dy);
                // Going more than 10 px in either axis at any point makes the gesture a drag; a 12
                // px wobble that returns to the start still counts as moved.
                if (maxDx - 10 > 0 || maxDy - 10 > 0) {
                    moved = true;
                }

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lrcContainer.getLayoutParams();
                lp.topMargin += dy;
                // Horizontal dragging happens only in landscape, and the left margin is clamped to
                // plus or minus maxLeftMargin. A zero bound means the sizes are not measured yet,
                // so a recomputation is requested instead.
                if (landscape) {
                    lp.leftMargin += dx;
                    if (lp.leftMargin < -maxLeftMargin) {
                        lp.leftMargin = -maxLeftMargin;
                    } else if (maxLeftMargin == 0) {
                        uiHandler.sendEmptyMessage(MSG_UPDATE_LAYOUT);
                    } else if (lp.leftMargin > maxLeftMargin) {
                        lp.leftMargin = maxLeftMargin;
                    }
                }
                // The top margin stays between 0 and maxTopMargin, with the same retry when the
                // bound is zero.
                if (lp.topMargin < 0) {
                    lp.topMargin = 0;
                } else if (maxTopMargin == 0) {
                    uiHandler.sendEmptyMessage(MSG_UPDATE_LAYOUT);
                } else if (lp.topMargin > maxTopMargin) {
                    lp.topMargin = maxTopMargin;
                }
                lrcContainer.setLayoutParams(lp);
                Log.i("music", "leftMargin:" + lp.leftMargin);
                Log.i("music", "topMargin:" + lp.topMargin);
                break;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mode_lrc:
                // The mode button cycles random, order, single and back to random, saves the
                // choice and shows a toast with the new mode's name.
                if (playMode == MODE_RANDOM) {
                    playMode = MODE_ORDER;
                    PreferenceBridge.putDefault("music_mode", MODE_ORDER);
                    modeButton.setImageResource(R.drawable.ic_lrc_mode_order);
                    ToastUtils.showShort(activity, "顺序播放");
                } else if (playMode == MODE_ORDER) {
                    playMode = MODE_SINGLE;
                    PreferenceBridge.putDefault("music_mode", MODE_SINGLE);
                    modeButton.setImageResource(R.drawable.ic_lrc_mode_single);
                    ToastUtils.showShort(activity, "单曲循环");
                } else {
                    playMode = MODE_RANDOM;
                    PreferenceBridge.putDefault("music_mode", MODE_RANDOM);
                    modeButton.setImageResource(R.drawable.ic_lrc_mode_random);
                    ToastUtils.showShort(activity, "随机循环");
                }
                break;
            case R.id.iv_effect_lrc:
                player.showModeDialog();
                break;
            case R.id.iv_play_lrc:
                // playing is flipped and passed to the player. The returned progress is kept only
                // when it is positive, so a zero reply leaves the previous pause point.
                playing = !playing;
                long progress = player.pauseOrResume(playing);
                if (progress > 0) pausedProgress = progress;
                if (!playing) {
                    if (activeLine == 0) lrcView1.pause();
                    else lrcView2.pause();
                    playButton.setImageResource(R.drawable.ic_lrc_play);
                } else {
                    // startTime is rebased so elapsed time resumes at the paused progress. Paused
                    // at 30000 ms, startTime becomes now minus 30000.
                    startTime = System.currentTimeMillis() - pausedProgress;
                    // The lyric view is resumed only while lyrics are shown, not the empty-lyrics
                    // view.
                    if (!emptyLrcView.isShown()) {
                        if (activeLine == 0) lrcView1.resume();
                        else lrcView2.resume();
                    }
                    playButton.setImageResource(R.drawable.ic_lrc_pause);
                }
                break;
            case R.id.iv_end_lrc:
                // This stops the player, freezes the active line and clears both playing flags so
                // onResume will not restart. stopIfCurrent, endPlayback and MSG_COMPLETE all end
                // playback through this path.
                player.stopPlayback();
                if (activeLine == 0) lrcView1.pause();
                else lrcView2.pause();
                playing = false;
                playingBeforePause = false;
                playButton.setImageResource(R.drawable.ic_lrc_play);
                rootView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
