/*
 * Lets the user lay sound effects over a trimmed clip and change its voice, keeping a working list
 * of timed effects and writing it to the shared video repository on save. onCreate reads the
 * clip's path, bounds and existing effects from the repository and cuts the clip into thumbnail
 * slices; initViews wires three horizontal lists, the seek view and the host activity's player.
 * The player reports time through onTimeUpdate, which sets where the next tapped effect starts,
 * and each list change is sent to both the player and the seek view's shaded ranges. Choosing a
 * voice starts an asynchronous mix into a new file; while it runs, the loading flag blocks save,
 * back and the switch to the effects tab, and on success the clip, the offset and every effect
 * time are rebased. The host must call setEditCallback before any mix, and it drives the screen
 * through togglePlay, saveEffects and handleBack.
 */
package com.sohu.qianliyanlib.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.adapter.ChangeVoiceAdapter;
import com.sohu.qianliyanlib.adapter.SpecailAudioAdapter;
import com.sohu.qianliyanlib.adapter.SpecialprogressAdapter;
import com.sohu.qianliyanlib.customview.ToastUtil;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.encoder.VideoMixer;
import com.sohu.qianliyanlib.events.RefreshEvent;
import com.sohu.qianliyanlib.model.ChangeVoice;
import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.model.SpecialSound;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.qianliyanlib.util.LogUtil;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.qianliyanlib.videoedit.activities.VideoEditActivity;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditSpecialNewView;
import com.sohu.qianliyanlib.view.VideoPlayerView;
import com.sohu.transcoder.SohuMediaInfo;
import com.sohu.transcoder.SohuMediaMixer;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.util.PlayerHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑页的特效音效
 * 还可以变声
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class VideoSpecialFragment extends Fragment implements View.OnClickListener, ChangeVoiceAdapter.VoiceClickListener, SpecailAudioAdapter.OnAudioClickListener, VideoEditSpecialNewView.PlaySeekListener, VideoPlayerView.PlayerListener {
    private static final String TAG = "VideoSpecialFragment";

    /**
     * Takes no arguments; all editing state is read from the repository singleton in onCreate.
     */
    public static VideoSpecialFragment newInstance() {
        return new VideoSpecialFragment();
    }

    public NBSTraceUnit traceUnit;
    private int effectCount = 0;
    /**
     * Display width in pixels, set by initMetrics in onCreate and used in initViews to size list
     * items.
     */
    private int screenWidth;
    public DisplayMetrics displayMetrics;
    private VideoEditSpecialNewView specialView;
    private VideoObjectRepository repository;
    /**
     * Id of the most recently tapped effect sound, used only as a statistics value.
     */
    private long selectedSoundId;
    /**
     * Created for each tapped effect to read its file length, then released right away.
     */
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Latest playback time reported by the player; a newly tapped effect starts here.
     */
    private int currentPosition;

    private VideoPlayerView playerView;
    private String videoPath;
    /**
     * Working list of placed effects in the order they were added; revoke drops the last entry, so
     * that order matters.
     */
    private List<SpecialAudio> specialAudios = new ArrayList<>();
    /**
     * Effects present when the fragment was created, kept apart from the working list so back can
     * tell whether anything changed and clear can restore them.
     */
    private List<SpecialAudio> originalSpecialAudios = new ArrayList<>();
    /**
     * Sound choices delivered by PlayerHelper; stays empty until loading succeeds.
     */
    private List<SpecialSound> soundList = new ArrayList<>();
    /**
     * Clip bounds in player time, which is the repository's values divided by 1000; effect ends
     * are clamped to endTime.
     */
    private int startTime, endTime;
    /**
     * Current clip as a segment; splitVideoSegments reassigns it, and so does each successful
     * voice mix.
     */
    private VideoSegment videoSegment;
    /**
     * Equal-length slices of the clip for the thumbnail strip, or null when no segment could be
     * built from the path.
     */
    private List<VideoSegment> segments;
    private EditCallback editCallback;
    /**
     * True while a voice mix runs; save, back and the effects tab do nothing while it is set.
     */
    private boolean loading;
    private TextView voiceSpecialText, voiceChangeText, segmentDuration;
    /**
     * Voice type held by the repository when the views were built; used to preselect the voice
     * list and to skip re-applying the same voice.
     */
    private int changeVoiceType;
    private ImageView voiceSpecialLine, voiceChangeLine;
    /**
     * Absolute path of the mixed file; it is deleted before each new mix and when the original
     * voice is restored.
     */
    private String changedVoicePath;
    /**
     * Shift between the mixed clip's time base and the original one; 0 when no mix is applied.
     */
    private int voiceOffset;
    /**
     * Id of the most recently tapped voice, where 0 means the original voice.
     */
    private int changeVoiceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the tracing session for onCreate; fragmentOnCreateEnd at the end of the method
        // closes it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Needs resources, so it runs after super.onCreate; screenWidth must be set before
        // initViews sizes the lists.
        initMetrics();
        repository = VideoObjectRepository.getInstance();
        // When the repository is null, videoPath stays null and both bounds stay 0.
        if (repository != null) {
            videoPath = repository.getVideoObject().getVideoEntity().videoPath;
            // Example: a stored start of 2,000,000 becomes 2000 here, and splitVideoSegments
            // multiplies it back by 1000.
            startTime = (int) (repository.getVideoObject().getStartTime_ns() / 1000);
            endTime = (int) (repository.getVideoObject().getEndTime_ns() / 1000);
            // A voice mixed earlier left the preview shifted from the original by its offset.
            voiceOffset = (int) ((repository.getVideoOriginObject().getStartTime_ns()
                    - repository.getVideoObject().getStartTime_ns()) / 1000);

            originalSpecialAudios = repository.getVideoObject().getSpecialAudios();//当前已有的音效
            if (originalSpecialAudios == null) {//如果没有音效,创建一个空数组
                originalSpecialAudios = new ArrayList<>();
            }
            // The working list is a separate ArrayList, so edits to it leave originalSpecialAudios
            // unchanged for the back check and the clear dialog.
            specialAudios.clear();
            specialAudios.addAll(originalSpecialAudios);
        }
        LogUtil.d(TAG, "startTime = " + startTime);
        LogUtil.d(TAG, "endTime = " + endTime);
        LogUtil.d(TAG, "video_shape_eeeee = " + effectCount);
        LogUtil.d(TAG, "video_shape_eeeee_list = " + specialAudios.size());
        LogUtil.d(TAG, "video_shape_eeeee_list_first = " + originalSpecialAudios.size());
        // Built from the whole file; splitVideoSegments then narrows it to startTime..endTime.
        videoSegment = VideoDecoder.createVideoSegment(videoPath);
        segments = splitVideoSegments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Returns the clip cut into slices one eleventh of its length for the thumbnail strip, and
     * replaces videoSegment with a copy trimmed to the clip bounds. Slices start at the clip start
     * and advance by the span while a full slice still fits before the end, so any shorter
     * remainder is dropped.
     */
    private List<VideoSegment> splitVideoSegments() {
        if (videoSegment != null) {
            VideoEntity videoEntity = videoSegment.getVideoEntity();
            // The trimmed copy gets isOriginalAudioSilence false, and each slice copies that flag
            // from it.
            videoSegment = new VideoSegment(videoEntity, startTime * 1000, endTime * 1000, false);
            long startTimeWithoutWater = videoSegment.getStartTime_ns();
            long endTimeNs = videoSegment.getEndTime_ns();
            LogUtil.d(TAG, "videoSegment.getStartTime_ns() =" + videoSegment.getStartTime_ns());
            LogUtil.d(TAG, "videoSegment.getEndTime_ns =" + videoSegment.getEndTime_ns());
            // Example: bounds 0 and 11000 give 11,000,000 / 11 = 1,000,000, so slices start at 0,
            // 1,000,000 … 10,000,000, eleven in all. Bounds 0 and 10000 give a span of 909,090;
            // the loop still yields eleven slices and leaves a 10-unit tail.
            int span = (endTime - startTime) * 1000 / 11;
            long duration = span;
            // The capacity is only a sizing hint: the whole duration divided by the span, about
            // eleven.
            List<VideoSegment> list = new ArrayList<>((int) (videoSegment.getDuration() / duration));
            while (startTimeWithoutWater <= endTimeNs - duration) {
                VideoSegment videoSegment = new VideoSegment(this.videoSegment.getVideoEntity(), startTimeWithoutWater, startTimeWithoutWater + duration, this.videoSegment.isOriginalAudioSilence());
                list.add(videoSegment);
                startTimeWithoutWater += duration;
            }
            LogUtil.d(TAG, "list.span=" + span);
            LogUtil.d(TAG, "list.SIZE=" + list.size());

            return list;
        }
        // Null when the path gave no segment; the progress adapter then receives that null.
        return null;
    }

    /**
     * Reads the display width once; the item sizes in initViews are fractions of it.
     */
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        LogUtil.i(TAG, displayMetrics.toString());
    }

    /**
     * Layout managers for the three horizontal lists, all set up in initViews.
     */
    public LinearLayoutManager progressLayoutManager;
    public LinearLayoutManager specialLayoutManager;
    public LinearLayoutManager changeVoiceLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");
        // initViews reads startTime, endTime, segments and specialAudios, so onCreate must have
        // run first.
        View view = inflater.inflate(R.layout.fragment_video_special, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");

        return view;
    }

    private RecyclerView progressRecycler;
    private RecyclerView changeVoiceRecycler;
    private RecyclerView specialRecycler;

    /**
     * Binds the seek view, the thumbnail strip, the effect and voice lists, the revoke button and
     * the tabs, then attaches to the host's player. Most steps use values from onCreate; the
     * effect list fills later, once the sounds load.
     */
    private void initViews(View view) {
        progressRecycler = (RecyclerView) view.findViewById(R.id.id_recyclerview_specail_progress_background);
        specialView = (VideoEditSpecialNewView) view.findViewById(R.id.video_special_seekView1);

        // 特效seek
        specialView.setVideo_length(endTime - startTime);
        // The seek view reports drags to onPlaySeek.
        specialView.setVideoEditSpecialNewViewListener(this);
        // The seek view is offset only for a clip that does not start at 0.
        if (startTime != 0) {
            specialView.setMoveMTime(startTime);
        }
        progressLayoutManager = new LinearLayoutManager(getContext());
        progressLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progressRecycler.setLayoutManager(progressLayoutManager);
        progressMargin = getResources().getDimensionPixelSize(R.dimen.size_54);
        // The dimension is scaled for the screen, as are all the sizes below.
        progressMargin = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(progressMargin);

        //进度条图片高度适配
        progressItemHeight = getResources().getDimensionPixelSize(R.dimen.size_60);
        progressItemHeight = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(progressItemHeight);

        // Eleven thumbnails fill the width between the two margins, one per slice from
        // splitVideoSegments; a 1080-pixel screen with 60-pixel margins gives (1080 - 120) / 11 =
        // 87 pixels each.
        int progressItemWidth = (screenWidth - progressMargin * 2) / 11;
        int progressItemHeight = this.progressItemHeight;
        progressAdapter = new SpecialprogressAdapter(getContext(), progressItemWidth, progressItemHeight, progressMargin);
        progressRecycler.setAdapter(progressAdapter);

        progressAdapter.setSegments(segments);
        specialRecycler = (RecyclerView) view.findViewById(R.id.id_recyclerview_special_background);
        changeVoiceRecycler = (RecyclerView) view.findViewById(R.id.id_recyclerview_change_background);
        specialLayoutManager = new LinearLayoutManager(getContext());
        specialLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        changeVoiceLayoutManager = new LinearLayoutManager(getContext());
        changeVoiceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        specialRecycler.setLayoutManager(specialLayoutManager);
        changeVoiceRecycler.setLayoutManager(changeVoiceLayoutManager);

        //音效和变声列表的适配
        specialItemHeight = getResources().getDimensionPixelSize(R.dimen.size_210);
        specialItemHeight = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(specialItemHeight);
        specialMargin = getResources().getDimensionPixelSize(R.dimen.size_100);
        specialMargin = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(specialMargin);
        changeVoiceMargin = getResources().getDimensionPixelSize(R.dimen.size_78);
        changeVoiceMargin = DimensionScaler.getInstance(getActivity().getApplicationContext()).scale(changeVoiceMargin);

        // About four and a half effect tiles show at once (1080 / 4.5 = 240 pixels each); voice
        // tiles fit 3.7 to the width inside their margins.
        int itemAudioWidth = (int) (screenWidth / 4.5);
        int itemVoiceWidth = (int) ((screenWidth - changeVoiceMargin * 2) / 3.7);
        int itemAudioHeight = specialItemHeight;
        LogUtil.d(TAG, "itemAudioWidth = " + itemAudioWidth);
        specialAudioAdapter = new SpecailAudioAdapter(getContext(), itemAudioWidth, itemAudioHeight, specialMargin, progressMargin);
        specialRecycler.setAdapter(specialAudioAdapter);
        specialAudioAdapter.setItemClickListener(this);

        //语音列表的适配
        changeVoiceAdapter = new ChangeVoiceAdapter(getContext(), itemVoiceWidth, itemAudioHeight, specialMargin, changeVoiceMargin);
        changeVoiceRecycler.setAdapter(changeVoiceAdapter);
        changeVoiceAdapter.setListener(this);
        // Entries are added with first arguments 0 to 3 in list order; the stored voice type is
        // later passed to setSelectedPosition as a position, and onVoiceClick treats id 0 as the
        // original audio.
        ChangeVoice gunLull = new ChangeVoice(0, R.mipmap.video_blank, "原声", 0);
        ChangeVoice goodess = new ChangeVoice(1, R.mipmap.video_goddess, "女神", 2);
        ChangeVoice lolita = new ChangeVoice(2, R.mipmap.video_lolita, "萝莉", 5);
        ChangeVoice arena = new ChangeVoice(3, R.mipmap.video_tylish_guy, "黑武士", -10);
        changeVoices.clear();
        changeVoices.add(gunLull);
        changeVoices.add(goodess);
        changeVoices.add(lolita);
        changeVoices.add(arena);
        changeVoiceAdapter.setVoices(changeVoices);

        // Sounds arrive through the listener; on failure the effect list stays empty and soundList
        // keeps its empty list.
        PlayerHelper.loadSounds(new PlayerHelper.SoundLoadListener() {
            @Override
            public void onSoundsLoaded(List<SpecialSound> sounds) {
                soundList = sounds;
                specialAudioAdapter.setAudios(soundList);
            }

            @Override
            public void onLoadFailed() {

            }
        });

        // Draws the shaded ranges of effects carried over from the repository.
        specialView.setAudioShadowRectList(specialAudios);

        revokeButton = (TextView) view.findViewById(R.id.revoke_button);
        revokeButton.setOnClickListener(this);
        // Revoke shows only while at least one effect exists; the same rule is applied again after
        // every change.
        if (specialAudios.size() == 0) {
            revokeButton.setVisibility(View.GONE);
        } else {
            revokeButton.setVisibility(View.VISIBLE);
        }
        FragmentActivity activity = getActivity();
        // playerView is set only when the host is VideoEditActivity; only then does this fragment
        // receive the player's time updates and errors.
        if (activity != null && activity instanceof VideoEditActivity) {
            VideoEditActivity videoEditActivity = ((VideoEditActivity) activity);
            playerView = videoEditActivity.getPlayerView();
            playerView.setPlayerListener(this);
            videoEditActivity.setTitleText(getString(R.string.qly_edit_special_effects));
            videoEditActivity.setRightTitleText(getString(R.string.qly_save));
        }

        voiceSpecialText = (TextView) view.findViewById(R.id.voice_special_text);
        voiceChangeText = (TextView) view.findViewById(R.id.voice_change_text);
        voiceSpecialLine = (ImageView) view.findViewById(R.id.voice_special_line);
        voiceChangeLine = (ImageView) view.findViewById(R.id.voice_change_line);
        segmentDuration = (TextView) view.findViewById(R.id.segment_duration);
        voiceSpecialText.setOnClickListener(this);
        voiceChangeText.setOnClickListener(this);
        // Read again from the repository, so a voice applied before this screen opened is
        // preselected.
        changeVoiceType = VideoObjectRepository.getInstance().getVideoObject().getChangeVoiceType();
        LogUtil.d(TAG, "type11111=" + changeVoiceType + "@@");
        changeVoiceAdapter.setSelectedPosition(changeVoiceType);
    }

    /**
     * Asks before discarding edits. Confirm drops the working effects, writes the effects from
     * creation back to the repository, resets the repository from its origin object and posts
     * RefreshEvent; cancel only closes the dialog.
     */
    private void showClearDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.qly_clear_special_audio));
        builder.setNegativeButton(getString(R.string.qly_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(R.string.qly_confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                specialAudios.clear();

                repository.updateSpecialAudio(originalSpecialAudios);
                VideoObjectRepository.getInstance().reInitWithOrigin();
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
        builder.create().show();
    }

    private TextView revokeButton;
    private SpecialprogressAdapter progressAdapter;
    private SpecailAudioAdapter specialAudioAdapter;
    private int changeVoiceMargin;
    private List<ChangeVoice> changeVoices = new ArrayList<>();
    private ChangeVoiceAdapter changeVoiceAdapter;
    private int progressMargin, specialMargin;
    private int progressItemHeight;
    private int specialItemHeight;

    /**
     * Pauses when playing and otherwise starts playback; returns true only when it started
     * playback.
     */
    public boolean togglePlay() {
        boolean isPlay = false;
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
        } else {
            playerView.play();
            isPlay = true;
        }
        return isPlay;
    }

    /**
     * Commits the working effect list to the repository, records statistics and posts RefreshEvent
     * for the host; does nothing while a voice mix runs.
     */
    public void saveEffects() {

        if (loading) {
            return;
        }
        //保存
        LogUtil.d(TAG, "video_shape_eeeee_list_ok = " + specialAudios.size());

        repository.updateSpecialAudio(specialAudios);
        StatisticsManager.getInstance().trackEvent("109", "109053", "");
        // A voice statistic is sent only when the last tapped voice is not the original.
        if (changeVoiceId != 0) {
            StatisticsManager.getInstance().trackEvent("109", "109058", String.valueOf(changeVoiceId));
        }
        LogUtil.d(TAG, "StatisicsConstant.SAVE_EFFECT_BUTTON = 109053");
        LogUtil.d(TAG, "StatisicsConstant.SAVE_CHANGE_VOICE_TYPE = 109058!!" + changeVoiceId);
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Leaves at once by posting RefreshEvent when nothing would be lost: no effects with the
     * original voice, or the same effects as at creation with the original voice. Any other state
     * opens the clear dialog. Ignored while a mix runs.
     */
    public void handleBack() {
        LogUtil.d(TAG, "isloading=" + loading);
        if (loading) {
            return;
        }
        LogUtil.d(TAG, "list.size=" + specialAudios.size());
        LogUtil.d(TAG, "list_first.size=" + originalSpecialAudios.size());
        StatisticsManager.getInstance().trackEvent("109", "109052", "");
        LogUtil.d(TAG, "StatisicsConstant.BACK_EFFECT_BUTTON = 109052");
        if (specialAudios.size() == 0 && VideoObjectRepository.getInstance().getVideoObject().getChangeVoiceType() == 0) {
            EventBus.getDefault().post(new RefreshEvent());
        } else if (specialAudios.equals(originalSpecialAudios) && VideoObjectRepository.getInstance().getVideoObject().getChangeVoiceType() == 0) {
            EventBus.getDefault().post(new RefreshEvent());
        } else {
            showClearDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Tracing enter and exit calls wrap the whole handler, including the early return below.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Revoke removes the last entry, which is the newest effect because both add paths append,
        // then syncs the player and the seek view.
        if (view.getId() == R.id.revoke_button) {
            int size = specialAudios.size();
            if (size != 0) {
                specialAudios.remove(size - 1);
                StatisticsManager.getInstance().trackEvent("109", "109051", "");
                LogUtil.d(TAG, "StatisicsConstant.DELETE_EFFECT_BUTTON = 109051");
            }
            if (specialAudios.size() == 0) {
                revokeButton.setVisibility(View.GONE);
            } else {
                revokeButton.setVisibility(View.VISIBLE);
            }
            playerView.updateSpecialAudio(specialAudios);
            specialView.setAudioShadowRectList(specialAudios);
        }
        //变声逻辑
        if (view.getId() == R.id.voice_special_text) {
            // Switching to the effects tab is refused during a mix; the exit call keeps the
            // tracing pair balanced on this early return.
            if (loading) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            voiceSpecialText.setTextColor(getResources().getColor(R.color.cover_yellow));
            voiceSpecialLine.setVisibility(View.VISIBLE);
            voiceSpecialLine.setBackgroundColor(getResources().getColor(R.color.cover_yellow));
            voiceChangeText.setTextColor(getResources().getColor(R.color.transparent_white));
            voiceChangeLine.setVisibility(View.GONE);
            segmentDuration.setText(R.string.qly_special_effects_tip);
            changeVoiceRecycler.setVisibility(View.GONE);
            specialRecycler.setVisibility(View.VISIBLE);
            if (specialAudios.size() == 0) {
                revokeButton.setVisibility(View.GONE);
            } else {
                revokeButton.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.voice_change_text) {
            voiceChangeText.setTextColor(getResources().getColor(R.color.cover_yellow));
            voiceChangeLine.setVisibility(View.VISIBLE);
            voiceChangeLine.setBackgroundColor(getResources().getColor(R.color.cover_yellow));
            voiceSpecialText.setTextColor(getResources().getColor(R.color.transparent_white));
            voiceSpecialLine.setVisibility(View.GONE);
            segmentDuration.setText(R.string.qly_change_effects_tip);
            changeVoiceRecycler.setVisibility(View.VISIBLE);
            specialRecycler.setVisibility(View.GONE);
            revokeButton.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(View view, int position, SpecialSound model) {
        LogUtil.d(TAG, "onClick ==== ");

        if (!model.isDownloaded()) {
            ToastUtil.makeText(getContext(), "正在下载，请稍后").show();
        } else if (StringUtils2.isEmpty(model.getSavedFilePath())) {
            ToastUtil.makeText(getContext(), "正在下载，请稍后").show();
        } else {
            selectedSoundId = model.getId();
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(model.getSavedFilePath());
            // The duration comes from the file's metadata, which Android reports as text in
            // milliseconds.
            long duration = Long.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                metadataRetriever.release();
            } catch (Exception ignored) {
            }
            LogUtil.d(TAG, "onClick ==== duration==" + duration);
            LogUtil.d(TAG, "onClick ==== sound.getSavedFilePath()==" + model.getSavedFilePath());
            LogUtil.d(TAG, "onClick ==== sound.getColor()==" + model.getColor());
            LogUtil.d(TAG, "onClick ==== currentPosition==" + currentPosition);

            // The end is clamped to the clip end: a position of 8000 plus a duration of 3000 gives
            // 11000, which is past an end of 10000, so the effect runs from 8000 to 10000.
            int endTime = currentPosition + duration > this.endTime ? this.endTime : (int) (currentPosition + duration);

            SpecialAudio audio = new SpecialAudio(currentPosition, endTime, model.getSavedFilePath(), Color.parseColor(model.getColor()));
            // The first effect is added directly, and later ones go through addSpecialAudio, which
            // drops overlaps. Both paths start playback if it is paused and hide the host's play
            // button.
            if (specialAudios.size() == 0) {
                specialAudios.add(audio);
                playerView.updateSpecialAudio(specialAudios);
                StatisticsManager.getInstance().trackEvent("109", "109050", String.valueOf(selectedSoundId));
                LogUtil.d(TAG, "StatisicsConstant.SELECT_EFFECT_BUTTON = 109050");


                if (playerView != null && !playerView.isPlaying()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof VideoEditActivity) {
                        ((VideoEditActivity) activity).hidePlayButton();
                    }
                    playerView.play();
                }

            } else {
                addSpecialAudio(specialAudios, audio, selectedSoundId);

            }
            specialView.setAudioShadowRectList(specialAudios);
        }


        if (specialAudios.size() == 0) {
            revokeButton.setVisibility(View.GONE);
        } else {
            revokeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaySeek(int time) {
        LogUtil.d(TAG, "playSeekToTime = " + time);
        playerView.seekTo(time);
    }


    @Override
    public void onTimeUpdate(long time) {
        currentPosition = (int) time;
        specialView.updatePlaySeekBarRect(currentPosition);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void addSpecialAudio(List<SpecialAudio> specialAudios, SpecialAudio audio, long id) {
        // 删除与新音效重叠的已有音效
        Iterator<SpecialAudio> iterator = this.specialAudios.iterator();
        while (iterator.hasNext()) {
            SpecialAudio specialAudio = iterator.next();
            int three_start = specialAudio.startTime;
            int three_end = specialAudio.endTime;
            if ((audio.startTime > three_start && audio.startTime < three_end) || (audio.endTime > three_start && audio.startTime < three_end)) {
                iterator.remove();
            }
        }
        specialAudios.add(audio);
        playerView.updateSpecialAudio(this.specialAudios);
        StatisticsManager.getInstance().trackEvent("109", "109050", String.valueOf(id));
        if (playerView != null && !playerView.isPlaying()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof VideoEditActivity) {
                ((VideoEditActivity) activity).hidePlayButton();
            }
            playerView.play();
        }
        LogUtil.d(TAG, "StatisicsConstant.SELECT_EFFECT_BUTTON = 109050");
    }


    //变声控制
    @Override
    public void onVoiceClick(View view, ChangeVoice voice) {

        changeVoiceId = voice.id;

        SohuMediaInfo mSohuMediaInfo = SohuMediaMixer.getMediaInfo(videoPath);
        LogUtil.d(TAG, "videoCodec=" + (mSohuMediaInfo != null ? mSohuMediaInfo.videoCodec : null));
        if (mSohuMediaInfo == null) {
            if (changeVoiceId != 0) {
                ToastUtil.showText(getActivity(), "该视频不支持变声");
            }
            changeVoiceAdapter.setSelectionDisabled(true);
            return;
        }
        if (!mSohuMediaInfo.videoCodec.equals("h264")) {
            if (changeVoiceId != 0) {
                ToastUtil.showText(getActivity(), "该视频不支持变声");
            }
            changeVoiceAdapter.setSelectionDisabled(true);
            return;
        }
        LogUtil.d(TAG, "isNeedReplace()=" + VideoObjectRepository.getInstance().isNeedReplace());
        if (VideoObjectRepository.getInstance().isNeedReplace()) {
            changeVoiceAdapter.setSelectionDisabled(true);
            if (changeVoiceId != 0) {
                ToastUtil.showText(getActivity(), "选择了音乐的视频不支持变声哦");
            }
            //调整为默认位置
            playerView.seekTo(startTime);

            return;
        } else {
            changeVoiceAdapter.setSelectionDisabled(false);
        }

        // Final so the failure callback can restore this type.
        final int videoType = VideoObjectRepository.getInstance().getVideoObject().getChangeVoiceType();

        if (changeVoiceId == changeVoiceType && videoType == changeVoiceType) {
            return;
        }


        LogUtil.d(TAG, "p=" + changeVoiceId);
        final int voiceType = voice.type_count;
        if (changeVoiceId == 0) {//原声特殊操作
            // Resets the repository from its origin, then rebuilds the seek view from the restored
            // bounds.
            VideoObjectRepository.getInstance().reInitWithOrigin();
            //恢复原声
            playerView.refresh();
            int video_length_new = (int) (repository.getVideoObject().getEndTime_ns() - repository.getVideoObject().getStartTime_ns()) / 1000;
            specialView.setVideo_length(video_length_new);
            specialView.setMoveMTime((int) (repository.getVideoObject().getStartTime_ns() / 1000));

            List<SpecialAudio> list_voice = new ArrayList<>();
            // Adds the stored offset back so each effect returns to its place on the original time
            // base; with an offset of 2000, an effect at 2000 goes back to 4000. The offset is
            // then set to 0.
            for (int i = 0; i < specialAudios.size(); i++) {
                SpecialAudio orAudio = specialAudios.get(i);
                int new_start = orAudio.startTime + voiceOffset;
                int new_end = orAudio.endTime + voiceOffset;
                SpecialAudio new_audio = new SpecialAudio(new_start, new_end, orAudio.audioPath, orAudio.color);
                list_voice.add(new_audio);

            }

            specialAudios.clear();
            specialAudios.addAll(list_voice);
            playerView.updateSpecialAudio(specialAudios);
            specialView.setAudioShadowRectList(specialAudios);

            voiceOffset = 0;

            // Removes the mixed file; changedVoicePath is still null if no mix has run.
            File file = changedVoicePath != null ? new File(changedVoicePath) : null;
            if (file != null && file.exists()) {
                file.delete();
            }

        } else {
            // Records the chosen voice before mixing; onMixerFailed puts videoType back.
            VideoObjectRepository.getInstance().getVideoObject().setChangeVoice(changeVoiceId);
            File file;
            // The mix reads the origin object's file, not the current videoPath.
            String srcPath = repository.getVideoOriginObject().getVideoEntity().videoPath;
            String filename = new File(srcPath).getName();
            // The output name is change_voice followed by the source file name, so each new mix
            // reuses the same path after the delete below.
            File outputVideo = new File(AppEnvironment.getOutputDir(), "change_voice" + filename);
            LogUtil.i(TAG, "filename ? " + filename);
            if (outputVideo != null) {
                changedVoicePath = outputVideo.getAbsolutePath();
            }
            LogUtil.i(TAG, "dstPath ? " + changedVoicePath);
            file = new File(changedVoicePath);
            if (file.exists()) {
                file.delete();
            }
            // Creates the output directory if needed before the mixer writes to it.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // The mix job is one JSON object: the voice's type_count as voice_type and the clip
            // bounds as start and end.
            final JSONArray jsonArray = new JSONArray();
            JSONObject org_jsonObject = new JSONObject();
            try {
                org_jsonObject.put("voice_type", voiceType);
                org_jsonObject.put("start", startTime);
                org_jsonObject.put("end", endTime);
                jsonArray.put(org_jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The instanceof test holds for this non-null array, so the text comes from the
            // instrumentation helper's toString.
            String jason_obj = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
            LogUtil.i(TAG, "jason_obj ? " + jason_obj);
            LogUtil.i(TAG, "srcPath ? " + videoPath);
            LogUtil.i(TAG, "dstPath ? " + changedVoicePath);
            // mix reports back through the callback; its boolean return says whether the job was
            // accepted.
            boolean isSupport = VideoMixer.getInstance().mix(jason_obj, srcPath, changedVoicePath, new VideoMixer.MixCallback() {
                @Override
                public void onMixerSuccess(int offset, int length) {
                    // On success the clip is rebuilt from the mixed file and shifted back by
                    // offset, and the repository, player and seek view are reset to it before the
                    // effects are moved.
                    LogUtil.d(TAG, "OnMixerSuccess=startTime=" + offset + "@endTime=" + length);
                    final int shift = offset - voiceOffset;
                    voiceOffset = offset;
                    // The host is told first, so editCallback must already be set.
                    editCallback.onMixSuccess();
                    videoSegment = VideoDecoder.createVideoSegment(changedVoicePath);
                    VideoEntity videoEntity = videoSegment.getVideoEntity();
                    // The bounds move by offset: with startTime 5000 and offset 2000, the new
                    // segment starts at 3,000,000.
                    videoSegment = new VideoSegment(videoEntity, (startTime - offset) * 1000, (endTime - offset) * 1000, false);
                    // Stores the shifted segment, the offset scaled by 1000 and the voice id in
                    // the repository.
                    VideoObjectRepository.getInstance().reInit(videoSegment, offset * 1000, changeVoiceId);
                    playerView.refresh();
                    int video_length_new = (int) (videoSegment.getEndTime_ns() - videoSegment.getStartTime_ns()) / 1000;
                    specialView.setVideo_length(video_length_new);
                    specialView.setMoveMTime((int) (videoSegment.getStartTime_ns() / 1000));

                    List<SpecialAudio> list_voice = new ArrayList<>();
                    // With no effects there is nothing to shift, but loading must still be
                    // cleared, or save, back and the effects tab stay blocked.
                    if (specialAudios == null || specialAudios.size() == 0) {
                        loading = false;
                        changeVoiceAdapter.setClickDisabled(loading);
                        return;
                    }
                    for (int i = 0; i < specialAudios.size(); i++) {
                        SpecialAudio orAudio = specialAudios.get(i);
                        LogUtil.d(TAG, "old_audio_start =  " + orAudio.startTime);
                        LogUtil.d(TAG, "old_audio_end =  = " + orAudio.endTime);
                        // Existing effects are shifted by the change in offset so they stay on the
                        // same moments; from offset 0, an effect at 4000 becomes 2000. voiceOffset
                        // keeps the offset so that choosing the original voice can add it back.
                        int new_start = orAudio.startTime - shift;
                        int new_end = orAudio.endTime - shift;
                        SpecialAudio new_audio = new SpecialAudio(new_start, new_end, orAudio.audioPath, orAudio.color);
                        LogUtil.d(TAG, "old_audio_new_start =  " + new_start);
                        LogUtil.d(TAG, "old_audio_new_end =  = " + new_end);
                        list_voice.add(new_audio);

                    }

                    specialAudios.clear();
                    specialAudios.addAll(list_voice);
                    playerView.updateSpecialAudio(specialAudios);
                    specialView.setAudioShadowRectList(specialAudios);


                    // Clears the busy state set when mix accepted the job and enables voice clicks
                    // again.
                    loading = false;
                    changeVoiceAdapter.setClickDisabled(loading);
                }

                @Override
                public void onMixerFailed() {
                    // Puts back the voice type saved before the mix, so the repository's type is
                    // what it was before the attempt.
                    VideoObjectRepository.getInstance().getVideoObject().setChangeVoice(videoType);
                    editCallback.onMixFinished();
                    loading = false;
                    changeVoiceAdapter.setClickDisabled(loading);
                }

                @Override
                public void onMixerProgress(int progress) {
                    // Progress goes straight to the host.
                    editCallback.onMixProgress(progress);
                }
            });

            // When mix refuses the job, loading stays false and voice clicks stay enabled.
            if (!isSupport) {
                ToastUtil.showText(getActivity(), "该视频不支持变声");
                return;
            } else {
                // Blocks further voice clicks until one of the callbacks clears loading.
                loading = true;
                changeVoiceAdapter.setClickDisabled(loading);
            }
        }
    }

    /**
     * Must be called before any voice mix, because the mix callbacks call editCallback without a
     * null check.
     */
    public void setEditCallback(EditCallback callback) {
        this.editCallback = callback;
    }

    @Override
    public void onVideoError(int error, int extra) {

    }

    @Override
    public void onMusicError(int error, int extra) {

    }

    @Override
    public void onPause() {
        // The remaining lifecycle overrides only wrap the super calls in tracing hooks.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");

        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.VideoSpecialFragment");
    }


    /**
     * Implemented by the host to follow a voice mix: onMixProgress while it runs, onMixSuccess
     * when it succeeds and onMixFinished when it fails.
     */
    public interface EditCallback {
        void onMixFinished();

        void onMixSuccess();

        void onMixProgress(int progress);
    }
}
