/*
 * Hosts the sound-effect editor for a trimmed clip that is already loaded in the shared
 * VideoObjectRepository. onCreate reads the clip path, trim range and saved effects from the
 * repository, then cuts the range into thumbnail segments and wires the strip view, two horizontal
 * lists and the player. The player's time updates set currentPosition, and tapping a downloaded
 * sound places a SpecialAudio there in audioList, evicting any effect it overlaps. audioList is
 * the working copy and list_first the starting state: saving writes audioList back, while leaving
 * with changes offers to restore list_first.
 */
package com.sohu.qianliyanlib.videoedit.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.activity.BaseTitleActivity;
import com.sohu.qianliyanlib.adapter.SpecailAudioAdapter;
import com.sohu.qianliyanlib.adapter.SpecialprogressAdapter;
import com.sohu.qianliyanlib.customview.ToastUtil;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.model.SpecialSound;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditSpecialNewView;
import com.sohu.qianliyanlib.view.VideoPlayerView;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.util.PlayerHelper;

@NBSInstrumented
public class SpecialActivity extends BaseTitleActivity implements View.OnClickListener,
        SpecailAudioAdapter.OnAudioClickListener, VideoEditSpecialNewView.PlaySeekListener, VideoPlayerView.PlayerListener {
    private static final String TAG = "SpecialActivity";
    private RecyclerView progressRecyclerView;
    private RecyclerView audioRecyclerView;
    public LinearLayoutManager progressLayoutManager;
    public LinearLayoutManager audioLayoutManager;
    private SpecialprogressAdapter progressAdapter;
    private SpecailAudioAdapter audioAdapter;
    private List<VideoSegment> segments;
    private VideoPlayerView playerView;
    private VideoEditSpecialNewView specialView;
    private TextView revokeButton;
    private ImageView previewIcon;
    private int progressItemHeight;
    private int progressItemWidth;
    private int audioItemWidth;
    private int audioItemHeight;


    /**
     * Start of the trim range, in the same unit as the player's reported positions and the
     * retriever's duration; it is fixed once onCreate has run.
     */
    private int startTime = 0;
    private int endTime = 0;
    private VideoSegment videoSegment;
    private String videoPath = "";
    private int videoShape = 0;

    public  DisplayMetrics displayMetrics;
    private int screenWidth;
    /**
     * Last position reported by the player; a newly chosen effect always starts here.
     */
    private int currentPosition;

    private MediaMetadataRetriever retriever;
    private long soundId;
    public NBSTraceUnit _nbs_trace;

    /**
     * Working list of placed effects, kept in insertion order so revoke can drop the newest one
     * from the tail.
     */
    private List<SpecialAudio>  audioList = new ArrayList<>();
    /**
     * Effects present when the screen opened; compared with audioList by equals() to decide
     * whether leaving needs confirmation.
     */
    private List<SpecialAudio> list_first  = new ArrayList<>();
    private List<SpecialSound> sounds  = new ArrayList<>();
    private VideoObjectRepository videoObjectRepository;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls throughout bracket lifecycle, click and key handlers for the
        // instrumentation agent and do not affect editing behaviour.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRootContentLayout(R.layout.activity_video_special);
        initMetrics();
        videoObjectRepository = VideoObjectRepository.getInstance();
        if(videoObjectRepository !=null){
            videoPath =  videoObjectRepository.getVideoObject().getVideoEntity().videoPath;
            // The long is divided by 1000 first, then narrowed to int.
            // createSegments multiplies by 1000 again to rebuild a VideoSegment.
            startTime = (int)(videoObjectRepository.getVideoObject().getStartTime_ns() / 1000);
            endTime = (int)(videoObjectRepository.getVideoObject().getEndTime_ns() / 1000);
            list_first = videoObjectRepository.getVideoObject().getSpecialAudios();
            if(list_first == null){
             list_first = new ArrayList<>();
            }
            // Copies the elements rather than sharing the list, so edits to audioList leave
            // list_first as it was for the equals() checks and the clear dialog.
            audioList.addAll(list_first);
        }
        LogUtil.debug(TAG, "startTime = " + startTime);
        LogUtil.debug(TAG, "endTime = " +endTime);
        LogUtil.debug(TAG, "video_shape_eeeee = " +videoShape);
        // Must run before createSegments, which reads videoSegment and replaces it with a segment
        // bounded to the trim range.
        videoSegment = VideoDecoder.createVideoSegment(videoPath);
        segments = createSegments();

        initViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initMetrics(){
        Log.i(TAG, "initMetrics: ");
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        LogUtil.info(TAG, displayMetrics.toString());
    }

    private void initViews() {

        setTitleText(getString(R.string.qly_edit_special_effects));
        setRightText(getString(R.string.qly_save));
        View leftContainer = getLeftContainer();
        progressRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_progress_background);
        specialView = (VideoEditSpecialNewView) findViewById(R.id.video_special_seekView1);
        specialView.setVideo_length((endTime- startTime));
        specialView.setVideoEditSpecialNewViewListener(this);
        // A start of 0 leaves the strip view at its default offset; any other value shifts it to
        // the trim start.
        if(startTime != 0){
            specialView.setMoveMTime(startTime);
        }
        progressLayoutManager = new LinearLayoutManager(this);
        progressLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progressRecyclerView.setLayoutManager(progressLayoutManager);
        progressItemWidth = getResources().getDimensionPixelSize(R.dimen.size_54);
        progressItemWidth = DimensionScaler.getInstance(getApplicationContext()).scale(progressItemWidth);
        progressItemHeight = getResources().getDimensionPixelSize(R.dimen.size_60);
        progressItemHeight = DimensionScaler.getInstance(getApplicationContext()).scale(progressItemHeight);
        // Fits 11 thumbnails between two margins of one item width each, e.g. a 1080 px screen
        // with 108 px margins gives (1080 - 216) / 11 = 78 px per thumbnail.
        int progressWidth = (screenWidth - progressItemWidth * 2) / 11;
        int progressHeight = progressItemHeight;
        progressAdapter = new SpecialprogressAdapter(this, progressWidth, progressHeight,progressItemWidth);
        progressRecyclerView.setAdapter(progressAdapter);

        progressAdapter.setSegments(segments);

        audioRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_special_background);
        audioLayoutManager = new LinearLayoutManager(this);
        audioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audioRecyclerView.setLayoutManager(audioLayoutManager);

        audioItemWidth = getResources().getDimensionPixelSize(R.dimen.size_210);
        audioItemWidth = DimensionScaler.getInstance(getApplicationContext()).scale(audioItemWidth);
        audioItemHeight = getResources().getDimensionPixelSize(R.dimen.size_100);
        audioItemHeight = DimensionScaler.getInstance(getApplicationContext()).scale(audioItemHeight);

         // Sizes each sound cell so about four and a half fit across the screen, e.g. 1080 / 4.5 =
         // 240 px.
         int audioWidth = (int) (screenWidth / 4.5);
         int audioHeight = audioItemWidth;
        LogUtil.debug(TAG, "itemAudioWidth = " + audioWidth);
        audioAdapter = new SpecailAudioAdapter(this, audioWidth, audioHeight,audioItemHeight,progressItemWidth);
        audioRecyclerView.setAdapter(audioAdapter);
        audioAdapter.setItemClickListener(this);
        // Sounds arrive asynchronously; until onSoundsLoaded runs, the sound list stays empty. A
        // failed load is ignored and leaves it empty.
        PlayerHelper.loadSounds(new PlayerHelper.SoundLoadListener() {
            @Override
            public void onSoundsLoaded(List<SpecialSound> sounds) {
                SpecialActivity.this.sounds = sounds;
                audioAdapter.setAudios(sounds);
            }

            @Override
            public void onLoadFailed() {

            }
        });

        playerView = (VideoPlayerView)findViewById(R.id.surfaceView);
        playerView.setPlayerListener(this);
        previewIcon = (ImageView) findViewById(R.id.preview_icon);
        // Draws the effects restored from the repository on the strip before any playback starts.
        specialView.setAudioShadowRectList(audioList);

        revokeButton = (TextView)findViewById(R.id.revoke_button);
        revokeButton.setOnClickListener(this);
        if(audioList.size() == 0){
            revokeButton.setVisibility(View.GONE);
        }else{
            revokeButton.setVisibility(View.VISIBLE);
        }


        // The title view acts as the save control: it stores audioList in the repository and
        // closes without confirmation.
        getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                videoObjectRepository.updateSpecialAudio(audioList);
                StatisticsManager.getInstance().trackEvent("109","109053","");
                LogUtil.debug(TAG, "StatisicsConstant.SAVE_EFFECT_BUTTON = " + "109053");
                finish();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LogUtil.debug(TAG, "list.size="+audioList.size());
                LogUtil.debug(TAG, "list_first.size="+list_first.size());
                StatisticsManager.getInstance().trackEvent("109","109052","");
                LogUtil.debug(TAG, "StatisicsConstant.BACK_EFFECT_BUTTON = " + "109052");
                // An empty list closes without writing to the repository; only a list that differs
                // from the starting one triggers the clear dialog.
                if(audioList.size() == 0){
                    finish();
                }
                else  if(!audioList.equals(list_first)){
                    showClearDialog();
                }else{
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onBackPressed(){
        if(audioList.size() == 0){
            finish();
        }
        else if(!audioList.equals(list_first)){
            showClearDialog();
        }else{
            finish();
        }
    }

    /**
     * Asks whether to discard changes. Cancel keeps the user on this screen; confirm empties
     * audioList, writes the starting list back to the repository and closes.
     */
    private void showClearDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.qly_clear_special_audio));
        builder.setNegativeButton(getString(R.string.qly_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.qly_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                audioList.clear();
                videoObjectRepository.updateSpecialAudio(list_first);

                finish();
            }
        });
        builder.create().show();
    }


    @Override
    public void onPlaySeek(int playSeekToTime) {

        LogUtil.debug(TAG, "playSeekToTime = " + playSeekToTime);
        playerView.seekTo(playSeekToTime);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Revoke removes only the most recently added effect, then hides itself once nothing is
        // left.
        if(view.getId() == R.id.revoke_button){
            int size = audioList.size();
            if(size!=0){
                audioList.remove(size-1);
                StatisticsManager.getInstance().trackEvent("109","109051","");
                LogUtil.debug(TAG, "StatisicsConstant.DELETE_EFFECT_BUTTON = " + "109051");
            }
           if(audioList.size() == 0){
               revokeButton.setVisibility(View.GONE);
           }else{
               revokeButton.setVisibility(View.VISIBLE);
           }
            // Both the player and the strip must be given the new list, or the audio and the drawn
            // rectangles fall out of step.
            playerView.updateSpecialAudio(audioList);
            specialView.setAudioShadowRectList(audioList);

        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * Called from onItemClick with audioList as the list argument. Scans audioList and removes
     * every effect whose range overlaps the new one's, then appends the new effect.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void addSpecialAudio(List<SpecialAudio> list, SpecialAudio specialAudio,long id1){
        Iterator<SpecialAudio> iterator = audioList.iterator();
        while (iterator.hasNext()) {
            SpecialAudio specialAudio1 = iterator.next();
            int startTime = specialAudio1.startTime;
            int endTime = specialAudio1.endTime;
            // The second test alone is an open-interval overlap check, so ranges that only touch
            // are kept. Existing 1000–3000 with new 2500–4000: 4000 > 1000 and 2500 < 3000, so it
            // is removed. Existing 3000–5000 with new 1000–3000: 3000 > 3000 fails, so it stays.
            if((specialAudio.startTime > startTime && specialAudio.startTime < endTime) ||
                    (specialAudio.endTime > startTime && specialAudio.startTime < endTime)){
                iterator.remove();
            }
        }
        list.add(specialAudio);
        playerView.updateSpecialAudio(audioList);
        // The event value carries the id of the chosen sound.
        StatisticsManager.getInstance().trackEvent("109","109050",String.valueOf(id1));
        if(playerView!=null) {
            // Playback starts only if the player is paused; the preview icon is hidden so the
            // effect can be heard and seen.
            if (!playerView.isPlaying()) {
                previewIcon.setVisibility(View.GONE);
                playerView.play();
            }
        }
        LogUtil.debug(TAG, "StatisicsConstant.SELECT_EFFECT_BUTTON = " + "109050");

    }


    /**
     * Splits the trimmed range into 11 equal segments for the progress strip.
     */
    private List<VideoSegment> createSegments() {

        // Stays null when no video segment could be created from videoPath, and that null is
        // passed on to the progress adapter.
        List<VideoSegment> list = null;
        if (videoSegment != null) {
            VideoEntity videoEntity = videoSegment.getVideoEntity();
                // Rebuilds the segment bounded to the trim range by scaling startTime and endTime
                // back up by 1000, the reverse of the division in onCreate.
                videoSegment = new VideoSegment(videoEntity, startTime * 1000, endTime * 1000,
                        false);
            long startTime_ns = videoSegment.getStartTime_ns();
            long endTime_ns = videoSegment.getEndTime_ns();
            LogUtil.debug(TAG, "videoSegment.getStartTime_ns() =" + videoSegment.getStartTime_ns());
            LogUtil.debug(TAG, "videoSegment.getEndTime_ns =" + videoSegment.getEndTime_ns());
            // Integer span of one of 11 slices. It requires endTime > startTime, since a span of 0
            // makes the capacity division below throw ArithmeticException. Example: a range of
            // 0–11000 gives span 1,000,000.
            int span = (endTime - startTime) *1000/ 11;
            list = new ArrayList<VideoSegment>((int) (videoSegment.getDuration() / span));

            // Adds slices while a whole span still fits before the end, so any remainder from the
            // integer division is dropped. With range 0–10000, span is 909,090, 11 slices are
            // made, and the last 10 units of the 10,000,000 are left out.
            while (startTime_ns <= endTime_ns - span) {
                list.add(new VideoSegment(videoSegment.getVideoEntity(), startTime_ns, startTime_ns + span,
                        videoSegment.isOriginalAudioSilence()));
                startTime_ns += span;
            }
            LogUtil.debug(TAG, "list.span="+span);
            LogUtil.debug(TAG, "list.SIZE="+list.size());
        }

        return list;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onItemClick(View view, int position, SpecialSound specialSound) {
        LogUtil.debug(TAG, "onClick ==== ");


        // Sounds that are not downloaded, or have no saved file path, only show a "downloading,
        // please wait" toast and leave the effect list unchanged.
        if (!specialSound.isDownloaded()) {
            ToastUtil.makeText(this, "正在下载，请稍后").show();
        } else if (StringUtils2.isEmpty(specialSound.getSavedFilePath())) {
            ToastUtil.makeText(this, "正在下载，请稍后").show();
        } else {
            soundId = specialSound.getId();

            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(specialSound.getSavedFilePath());
            // The retriever reports duration in milliseconds as a string; Long.valueOf throws if
            // that metadata is missing.
            long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (Exception ignored) {
            }

            LogUtil.debug(TAG, "onClick ==== duration==" + duration);
            LogUtil.debug(TAG, "onClick ==== sound.getSavedFilePath()==" + specialSound.getSavedFilePath());
            LogUtil.debug(TAG, "onClick ==== sound.getColor()==" + specialSound.getColor());

            LogUtil.debug(TAG, "onClick ==== currentPosition==" + currentPosition);

            int eTime;
            // Clamps the effect so it never runs past the trim end, e.g. position 8000 with a 3000
            // ms sound and endTime 10000 gives eTime 10000 instead of 11000.
            if(currentPosition + duration > endTime){
                eTime = endTime ;
            }else {

                eTime = (int)(currentPosition + duration);
            }


            SpecialAudio audio = new SpecialAudio(currentPosition,eTime
                    , specialSound.getSavedFilePath(), Color.parseColor(specialSound.getColor()));


            // With an empty list there is nothing to overlap, so the effect is added directly;
            // otherwise addSpecialAudio evicts overlapping effects first.
            if(audioList.size() == 0) {
                audioList.add(audio);
                playerView.updateSpecialAudio(audioList);
                StatisticsManager.getInstance().trackEvent("109","109050",String.valueOf(soundId));
                LogUtil.debug(TAG, "StatisicsConstant.SELECT_EFFECT_BUTTON = " + "109050");
                if (playerView != null) {
                    if (!playerView.isPlaying()) {
                        previewIcon.setVisibility(View.GONE);
                        playerView.play();
                    }
                }
            }else {
                addSpecialAudio(audioList,audio, soundId);
            }
            specialView.setAudioShadowRectList(audioList);
        }
        // Runs on every tap, including the still-downloading path, so the revoke button always
        // matches the list's current size.
        if(audioList.size() == 0){
            revokeButton.setVisibility(View.GONE);
        }else{
            revokeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    public void onTimeUpdate(long position) {
        LogUtil.debug(TAG, "position="+position);
        // Narrowed to int, because effect start times and strip positions are stored as ints.
        currentPosition =(int)position;
        specialView.updatePlaySeekBarRect(currentPosition);
    }

    @Override
    public void onMusicError(int musicError, int playSeekToTime) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after the superclass teardown; it is not released in onStop, so
        // it stays allocated until the activity is destroyed.
        playerView.release();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LogUtil.debug(TAG, "onResume");
        // Forwards resume to the player so it can restore its surface or playback state.
        playerView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
