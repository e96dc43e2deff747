/*
 * Runs the video edit screen. It plays the clip named in the launching intent and lets the user
 * crop it, add effects, pick a cover, choose background music, set volumes and a title, then
 * publish the result. onCreate reads intent extras and preferences and builds the views; 200 ms
 * later a Handler message creates the presenter, which loads the video and reports back through
 * refreshSegment, the progress methods and the other PresenterCallback methods. Crop and effect
 * panels share a bottom container, tracked as currentFragment, while animateBottomLayout shrinks
 * the player; the volume panel is tracked as floatingFragment, and the music picker slides in its
 * own layout. Panel results arrive through EventBus subscriptions and the EditCallback and
 * VolumeChangeListener methods, and edits are written to the shared VideoObjectRepository.
 */
package com.sohu.qianliyanlib.videoedit.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MotionEventCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sneagle.scaleview.ScaleTextView;
import com.sohu.qianliyanlib.activity.BaseActivity;
import com.sohu.qianliyanlib.activity.RecordActivity;
import com.sohu.qianliyanlib.customview.SlidingRelativeLayout;
import com.sohu.qianliyanlib.customview.ToastUtil;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.dialog.TipDialog;
import com.sohu.qianliyanlib.events.CropEvent;
import com.sohu.qianliyanlib.events.MusicSelectEvent;
import com.sohu.qianliyanlib.events.RefreshEvent;
import com.sohu.qianliyanlib.fragment.MusicFragment;
import com.sohu.qianliyanlib.fragment.VideoCropFragment;
import com.sohu.qianliyanlib.fragment.VideoSpecialFragment;
import com.sohu.qianliyanlib.fragment.VolumeFragment;
import com.sohu.qianliyanlib.model.VideoObject;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.QianliyanLibSpHelper;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditProgressDialog;
import com.sohu.qianliyanlib.view.BezierInterpolator;
import com.sohu.qianliyanlib.view.TrailerloadProgressView;
import com.sohu.qianliyanlib.view.VideoPlayerView;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.videoedit.utils.FileUtils;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;

import com.sohu.qianliyanlib.util.PlayerHelper;

import contract.EditPresenterContract;

import com.sohu.qianliyanlib.videoedit.presenters.VideoEditPresenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * <p/>
 * 视频编辑页面
 * <p/>
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class VideoEditActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, VideoSpecialFragment.EditCallback, VolumeFragment.VolumeChangeListener,
        EditPresenterContract.PresenterCallback {

    private static final String TAG = "VideoEditActivity";

    /**
     * The only message value the handler acts on; onCreate posts it with a 200 ms delay so that
     * initPresenter runs after the first layout work.
     */
    private static final int MSG_SHOW_PROGRESS = 2000;

    /**
     * Length in milliseconds of the player resize animation built in animateBottomLayout.
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * Unscaled panel heights; initViews passes them through DimensionScaler to get cropHeight and
     * specialHeight, which both size the bottom container and set how far the player shrinks.
     */
    private static final int CROP_HEIGHT_DP = 320;
    private static final int SPECIAL_HEIGHT_DP = 540;

    /**
     * Read from the VIDEO_PATH_KEY extra, loaded by the presenter and passed to the cover picker
     * after it is checked with FileUtils.isValid.
     */
    private String videoPath;
    /**
     * Defaults to true when the extra is missing. When true, closing the screen asks for
     * confirmation, and the value is also passed to the crop fragment.
     */
    private boolean isLocalFile;
    /**
     * When true, the music extras are read in onCreate. It also blocks live changes to the
     * original-track volume and keeps a newly created music picker from auto-playing.
     */
    private boolean withMusic;
    private VideoPlayerView playerView;

    private View titleContainer;
    private View bottomMenu;
    private View bottomFragmentContainer;
    /**
     * The crop or effects fragment now in the bottom container, or null when none is shown. Back
     * presses, the title buttons and taps on the player dispatch to it by its runtime type.
     */
    private Fragment currentFragment;
    /**
     * The volume panel while it is shown, otherwise null. When it is non-null, a tap on the player
     * or a back press closes it first.
     */
    private Fragment floatingFragment;
    /**
     * Its translationY tells whether the music picker is visible: a value of zero or less means it
     * is on screen, and a positive value means it has slid away.
     */
    private SlidingRelativeLayout musicFragmentLayout;
    private VolumeFragment volumeFragment;

    /**
     * Full display height in pixels; animateBottomLayout uses it as the player height when no
     * panel is open.
     */
    private int screenHeight;
    private int titleHeight;
    /**
     * Scaled pixel heights of the crop and effects panels, subtracted from screenHeight when the
     * player shrinks.
     */
    private int cropHeight;
    private int specialHeight;

    /**
     * The state, hidden or shown, that the latest animateBottomLayout call aimed for. Repeated
     * requests for the same state return early.
     */
    private boolean isAnimatingHidden;
    /**
     * The running resize animation, kept so that a new request can cancel it before starting its
     * own.
     */
    private ValueAnimator sizeAnimator;

    private View playerContainer;
    private View playButton;
    private TextView coverView;
    private TextView cropView;
    private TextView specialEffectsView;
    private ScaleTextView rightTitleView;
    private View controlView;

    private int editSource;// 编辑视频来源 0-本地视频，1-录制视频

    private ImageView returnImage;
    private TextView publishView;
    private StatisticsManager statistics;
    private View popTipView;
    private EditText titleEdit;
    /**
     * Copied from StatisticsManager. When false, the music entry is hidden and showMusicAdded does
     * nothing.
     */
    private boolean musicEnabled;
    private TextView musicTextView;
    private View musicTextContainer;
    private ImageView musicIcon;
    private Drawable musicIconDrawable;
    private Drawable musicIconSelectedDrawable;

    private String musicPath;
    private String musicCover;
    private String musicTitle;
    /**
     * Music range handed to the presenter through getMusicStart and getMusicEnd. musicEnd becomes
     * Integer.MAX_VALUE when it is unset or falls before musicStart.
     */
    private int musicStart;
    private int musicEnd;
    private TipDialog tipDialog;
    private int durationSeconds;
    private QianliyanLibSpHelper spHelper;
    /**
     * Persisted under SAVE_TO_ALBUM_KEY each time the button is toggled, and read back in onCreate
     * before the button is drawn.
     */
    private boolean saveToAlbum = false;
    /**
     * Set in the publish click handler just before publishVideo, which hands it to the presenter.
     */
    private String publishTitle;
    /**
     * Null until the delayed handler message runs initPresenter; setPresenter can also replace it.
     */
    private EditPresenterContract.PresenterView presenter;
    /**
     * Built lazily by showEditProgress and reused after that; showProgress(false) dismisses it
     * only when it is showing.
     */
    protected VideoEditProgressDialog progressDialog2;
    public NBSTraceUnit traceUnit;
    /**
     * Shows the progress of the voice-change mix; onMixSuccess and onMixFinished hide it.
     */
    private TrailerloadProgressView progressBar;
    private VideoCropFragment cropFragment;
    private VideoSpecialFragment specialFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance().attachActivity(this);
        // Full screen, so the content spans the whole display height that animateBottomLayout
        // works from; the screen stays on while editing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_edit);
        videoPath = getIntent().getStringExtra("VIDEO_PATH_KEY");
        editSource = getIntent().getIntExtra("EDIT_VIDEO_SOURCE_KEY", 0);
        isLocalFile = getIntent().getBooleanExtra("is_locale_file", true);
        withMusic = getIntent().getBooleanExtra("WITH_MUSIC", false);
        // The music extras are read only when the caller says the clip already comes with music.
        if (withMusic) {
            musicPath = getIntent().getStringExtra("MUSIC_PATH");
            musicStart = getIntent().getIntExtra("MUSIC_START", 0);
            musicEnd = getIntent().getIntExtra("MUSIC_END", Integer.MAX_VALUE);
            // An end before the start is treated as open-ended. For example, start 5000 and end
            // 3000 gives an end of Integer.MAX_VALUE.
            if (musicEnd < musicStart) musicEnd = Integer.MAX_VALUE;

            musicTitle = getIntent().getStringExtra("MUSIC_TITLE");
            musicCover = getIntent().getStringExtra("MUSIC_COVER");
        }

        // The preference helper and statistics must be ready before initViews, which reads
        // saveToAlbum and calls statistics.isFirstBoot.
        spHelper = new QianliyanLibSpHelper(getApplicationContext());
        saveToAlbum = spHelper.getBoolean("SAVE_TO_ALBUM_KEY", false);
        statistics = StatisticsManager.getInstance();

        initMetrics();
        initViews();

        bindClickListeners();

        // Presenter creation is deferred by 200 ms through the handler, so presenter stays null
        // until then; onDestroy removes the message if the screen closes first.
        handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 200);

        // Clears any listener left on PlayerHelper before this screen starts using the player.
        PlayerHelper.setListener(null);
        NBSAppInstrumentation.activityCreateEndIns();

    }


    /**
     * Stores only the display height in pixels, which is used for the full-size player in
     * animateBottomLayout.
     */
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        Log.i("displayMetrics", displayMetrics.toString());
    }

    /**
     * The presenter takes this activity as its callback; loadVideo starts loading videoPath, and
     * the outcome comes back through refreshSegment, notifyEmptyData or notifyParseError.
     */
    private void initPresenter() {
        presenter = new VideoEditPresenter(this);
        presenter.loadVideo(getApplicationContext(), videoPath);
    }

    private void initViews() {
        // Read once here; it decides whether the pop tip stays visible.
        boolean isAppFirstBoot = statistics.isFirstBoot();

        // The title bar height is a dimension resource scaled for the screen, then applied to the
        // title container and later used as the player's top offset while a panel is open.
        titleHeight = DimensionScaler.getInstance(getApplicationContext())
                .scaleHeight(getResources().getDimensionPixelSize(R.dimen.size_92));

        titleContainer = findViewById(R.id.activity_title_container);
        titleContainer.getLayoutParams().height = titleHeight;

        rightTitleView = (ScaleTextView) findView(R.id.sfl_title_right);
        rightTitleView.setOnClickListener(this);
        titleTextView = (TextView) findView(R.id.tv_title);

        musicEnabled = statistics.isMusicEnabled();

        musicIconDrawable = getResources().getDrawable(R.mipmap.music_icon);
        musicIconDrawable.setBounds(0, 0, musicIconDrawable.getMinimumWidth(), musicIconDrawable.getMinimumHeight());

        musicIconSelectedDrawable = getResources().getDrawable(R.mipmap.music_icon_positive);
        musicIconSelectedDrawable.setBounds(0, 0, musicIconDrawable.getMinimumWidth(),
                musicIconDrawable.getMinimumHeight());

        musicTextContainer = findViewById(R.id.music_tv_container);
        musicIcon = (ImageView) findViewById(R.id.music_icon);
        musicTextView = (TextView) findViewById(R.id.music_tv);

        // A music track that arrived with the intent is shown as already selected on the music
        // label.
        if (!musicEnabled) {
            musicTextContainer.setVisibility(View.GONE);
        } else if (withMusic) {
            showMusicAdded(true, musicCover, musicTitle);
        }

        Log.i(TAG, "initViews: isAppFirstBoot " + isAppFirstBoot);

        popTipView = findViewById(R.id.pop_tip);
        ((TextView) findViewById(R.id.tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionScaler
                .getInstance(getApplicationContext()).scaleTextSize(getResources()
                        .getDimensionPixelSize(R.dimen.size_30)));
        // Net effect: the tip is hidden whenever this is not the app's first boot. On first boot
        // it keeps its layout visibility whatever the edit source.
        if (editSource != 1 || !isAppFirstBoot) {
            if (!isAppFirstBoot && popTipView != null) {
                popTipView.setVisibility(View.GONE);
            }
        }

        playerContainer = findViewById(R.id.player_view_container);
        playButton = findViewById(R.id.play_button);
        playerView = (VideoPlayerView) findViewById(R.id.player_view);
        // Aspect mode 2 is the normal full-screen mode; animateBottomLayout switches to 0 while a
        // panel shrinks the player and back to 2 when it grows again.
        playerView.setAspect(2);
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift, an open volume panel is closed first. Otherwise, in effects
                // mode, playback is toggled and the play button is shown only while paused.
                // Returning true consumes every touch on the player.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_UP:
                        if (floatingFragment != null) {
                            hideFloatingFragment();
                        } else if (currentFragment != null && currentFragment instanceof VideoSpecialFragment) {
                            boolean isPlaying = ((VideoSpecialFragment) currentFragment).togglePlay();
                            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
                        }
                        break;

                }
                return true;
            }
        });


        coverView = (TextView) findViewById(R.id.cover_view);
        cropView = (TextView) findViewById(R.id.crop_view);
        specialEffectsView = (TextView) findViewById(R.id.special_effects_view);
        returnImage = (ImageView) findViewById(R.id.return_img);
        // Registering on the return image's view tree makes onGlobalLayout run on every layout
        // pass of the window.
        returnImage.getViewTreeObserver().addOnGlobalLayoutListener(this);

        publishView = (TextView) findViewById(R.id.publish_video);

        titleEdit = (EditText) findViewById(R.id.title_edit_text);

        saveAlbumButton = (ImageView) findViewById(R.id.save_album_btn);
        saveAlbumText = (TextView) findViewById(R.id.save_album_tv);
        // The initial look of the save-to-album control mirrors the stored preference.
        if (saveToAlbum) {
            saveAlbumButton.setImageResource(R.mipmap.confirm);
            saveAlbumText.setTextColor(getResources().getColor(R.color.cover_yellow));
        } else {
            saveAlbumButton.setImageResource(R.drawable.bg_save_album_disable);
            saveAlbumText.setTextColor(getResources().getColor(R.color.text_white));
        }

        saveAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Flips the flag, updates the icon and text colour to match, and persists the new
                // value at once, so it carries over to the next edit session.
                if (saveToAlbum == true) {
                    saveToAlbum = false;
                    saveAlbumButton.setImageResource(R.drawable.bg_save_album_disable);
                    saveAlbumText.setTextColor(getResources().getColor(R.color.text_white));

                } else {
                    saveToAlbum = true;
                    saveAlbumButton.setImageResource(R.mipmap.confirm);
                    saveAlbumText.setTextColor(getResources().getColor(R.color.cover_yellow));

                }

                spHelper.putBoolean("SAVE_TO_ALBUM_KEY",
                        saveToAlbum);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        String title = statistics.getDefaultTitle();
        LogUtil.info(TAG, "title = " + title);
        // The title can be edited only when there is no default title; a non-empty default title
        // is shown read-only instead.
        titleEditable = TextUtils.isEmpty(title);
        LogUtil.info(TAG, "title_titleEditable = " + titleEditable);

        saveAlbumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The label forwards its click to the button, so both controls share one toggle
                // path.
                saveAlbumButton.performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ((TextView) findViewById(R.id.default_title_tip)).setVisibility(titleEditable ? View.GONE : View.VISIBLE);
        {
            // Each container may be missing from the layout, so it is null-checked before its
            // visibility is set.
            View customTitleEditContainer = findViewById(R.id.custom_title_edit_container);
            if (customTitleEditContainer != null) {
                customTitleEditContainer.setVisibility(titleEditable ? View.VISIBLE : View.GONE);
            }

            View defaultTitleContainer = findViewById(R.id.default_title_container);
            if (defaultTitleContainer != null) {
                defaultTitleContainer.setVisibility(titleEditable ? View.GONE : View.VISIBLE);
                if (!titleEditable) {
                    TextView defaultTitle = (TextView) defaultTitleContainer.findViewById(R.id.default_title);
                    defaultTitle.setText(title);
                } else {
                    // The filter is built with 31 and keeps at most 30 characters; see
                    // MaxLengthInputFilter.
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new MaxLengthInputFilter(31);
                    titleEdit.setFilters(filters);
                }
            }

        }

        musicFragmentLayout = (SlidingRelativeLayout) findViewById(R.id.music_fragment_layout);
        bottomMenu = findViewById(R.id.bottom_menu_container);
        controlView = findViewById(R.id.control_view);
        // Some of these views are registered again in bindClickListeners; both paths lead to
        // onClick.
        findViewById(R.id.volume_menu).setOnClickListener(this);
        findViewById(R.id.music_tv_container).setOnClickListener(this);
        findViewById(R.id.special_effects_view).setOnClickListener(this);
        findViewById(R.id.cover_view).setOnClickListener(this);
        findViewById(R.id.crop_view).setOnClickListener(this);

        bottomFragmentContainer = findViewById(R.id.bottom_fragment_container);
        cropHeight = DimensionScaler.getInstance(getApplicationContext()).scaleHeight(CROP_HEIGHT_DP);
        specialHeight = DimensionScaler.getInstance(getApplicationContext()).scaleHeight(SPECIAL_HEIGHT_DP);
        // The bottom panel container starts at zero height; showCropFragment and
        // showSpecialFragment give it a real height when a panel opens.
        bottomFragmentContainer.getLayoutParams().height = 0;

        progressBar = (TrailerloadProgressView) findViewById(R.id.progress_bar);

    }

    /**
     * Hiding uses INVISIBLE instead of GONE, so the menu keeps its layout space and the views
     * around it do not move.
     */
    private void setBottomMenuVisible(boolean isVisible) {
        if (isVisible) {
            bottomMenu.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.INVISIBLE);
            controlView.setVisibility(View.INVISIBLE);
            publishView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Attaches this activity's onClick to the edit entries, the publish button and the return
     * image.
     */
    private void bindClickListeners() {
        coverView.setOnClickListener(this);
        cropView.setOnClickListener(this);
        specialEffectsView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        returnImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Runs every matching cleanup in order, so the music picker, volume panel and bottom panel can
     * all be closed by a single press. The close dialog appears only when none of them applied.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        // The music picker is on screen: slide it out, stop its preview and unmute the main
        // player.
        if (musicFragmentLayout.getTranslationY() <= 0 && musicFragment != null) {
            musicFragmentLayout.slideOut();
            musicFragment.onMusicPaused();
            musicFragment.setAutoPlay(false);
            musicFragment.stopPlayback();
            setBottomMenuVisible(true);
            if (playerView != null) playerView.silence(false);
            handled = true;
        }

        if (floatingFragment != null) {
            hideFloatingFragment();
            handled = true;
        }

        if (currentFragment != null && currentFragment instanceof VideoCropFragment) {
            ((VideoCropFragment) currentFragment).onBackClick();
            handled = true;

        }
        if (currentFragment != null && currentFragment instanceof VideoSpecialFragment) {
            ((VideoSpecialFragment) currentFragment).handleBack();
            handled = true;
        }

        if (!handled) {
            handleClose();
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches on view id. The left and right title buttons act only on the open crop or
        // effects fragment: back or cancel, and confirm or save.
        if (v.getId() == R.id.return_img) {
            handleClose();
        } else if (v.getId() == R.id.sfl_title_left) {
            if (currentFragment != null) {
                if (currentFragment instanceof VideoCropFragment) {
                    ((VideoCropFragment) currentFragment).onBackClick();
                } else if (currentFragment instanceof VideoSpecialFragment) {
                    ((VideoSpecialFragment) currentFragment).handleBack();
                }
            }
        } else if (v.getId() == R.id.sfl_title_right) {
            if (currentFragment != null) {
                if (currentFragment instanceof VideoCropFragment) {
                    ((VideoCropFragment) currentFragment).confirmCrop();
                } else if (currentFragment instanceof VideoSpecialFragment) {
                    ((VideoSpecialFragment) currentFragment).saveEffects();
                }
            }
        } else if (v.getId() == R.id.play_button) {
            if (currentFragment != null && currentFragment instanceof VideoSpecialFragment) {
                boolean isPlaying = ((VideoSpecialFragment) currentFragment).togglePlay();
                playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            }
        } else if (v.getId() == R.id.cover_view) {
            // Opening the cover picker needs the loaded segment; while presenter has not yet
            // produced one, the tap does nothing.
            VideoSegment segment = presenter.getVideoObject();
            if (segment != null) {
                if (segment.getEndTime_ns() - segment.getStartTime_ns() < (long) 5000) {
                    showDialog("too short");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        statistics.trackEvent("109", "109010", "");
                        LogUtil.info(TAG, "COVER_BUTTON =109010");
                    }

                    // Request code 1006 is matched in onActivityResult to receive the chosen
                    // cover.
                    Intent intent = new Intent(this, SelectCoverPicActivity.class);
                    // The exit hook must also run on this early return so that it stays paired
                    // with the enter hook at the top of onClick.
                    if (!FileUtils.isValid(videoPath)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    intent.putExtra("KEY_VIDEO_FILEPATH", videoPath);

                    startActivityForResult(intent, 1006);
                }
            }

        } else if (v.getId() == R.id.crop_view) {
            // 裁剪
            startCrop();
        } else if (v.getId() == R.id.special_effects_view) {
            statistics.trackEvent("109", "109049", "");
            // 特效编辑
            startSpecialEffects();
        } else if (v.getId() == R.id.publish_video) {
            // The tracked value records the save-to-album choice as "1" or "0".
            statistics.trackEvent("109", "109026", saveToAlbum ? "1" : "0");
            LogUtil.info(TAG, "StatisicsConstant.PUBLISH_VIDEO =109026@@@" +
                    (saveToAlbum ? "1" : "0"));

            // An extra event is sent when the edit contains at least one special audio.
            if (VideoObjectRepository.getInstance().getVideoObject().getSpecialAudios() != null &&
                    VideoObjectRepository.getInstance().getVideoObject().getSpecialAudios().size() != 0) {
                StatisticsManager.getInstance().trackEvent("109", "109054", "");
                LogUtil.info(TAG, "StatisicsConstant.PUBLISH_EFFECT_BUTTON = 109054");
            }
            // A non-empty question value in the statistics data map replaces whatever the user
            // typed as the title.
            if (StringUtils2.isNotEmpty(StatisticsManager.getInstance().getDataValue("DATA_MAP_KEY_QUESTION"))) {
                publishTitle = statistics.getDataValue("DATA_MAP_KEY_QUESTION");
            } else {
                publishTitle = titleEdit.getText().toString();
            }
            publishVideo();

        } else if (v.getId() == R.id.music_tv_container) {
            statistics.trackEvent("109", "109048", "");
            LogUtil.info(TAG, "EDIT_MUSIC_BUTTON=109048");
            toggleMusicFragment();
        } else if (v.getId() == R.id.volume_menu) {
            StatisticsManager.getInstance().trackEvent("109", "109055", "");
            LogUtil.info(TAG, "StatisicsConstant.VOICE_BUTTON = 109055");
            toggleVolumeFragment();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Publishing runs in this order: set the title, check disk space, let the presenter prepare,
     * reset the stored upload state and record the new video path, report, then finish. If
     * prepareForPublish returns false, the screen stays open.
     */
    private void publishVideo() {
        Log.i(TAG, "publishVideo: ");

        if (presenter != null) {
            presenter.setTitle(publishTitle);
            LogUtil.info(TAG, "cursorStart_2 = " + publishTitle);

            if (AppEnvironment.hasEnoughDiskSpace()) {
                if (presenter.prepareForPublish()) {

                    // The upload state and progress entries are cleared before the new path is
                    // saved, so stale values from an earlier upload are not read with it.
                    AppEnvironment.save(AppEnvironment.getUploadStateKey(), "");
                    AppEnvironment.save(AppEnvironment.getUploadProgressKey(), "");

                    String videoPath = presenter.getVideoObject().getVideoEntity().videoPath;
                    AppEnvironment.save(AppEnvironment.getUploadVideoPathKey(), videoPath);
                    statistics.onPublish(presenter.getPublishInfo());
                    finish();
                }
            } else {
                //磁盘空间不足
                showDiskSpaceTip();
            }
        }

    }

    /**
     * Shows a dismiss-only dialog; nothing is published and the screen stays open.
     */
    private void showDiskSpaceTip() {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setMessage(getString(R.string.disk_space_tip));
        builder.setNegativeButton(getString(R.string.i_knonw), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipDialog = builder.build();
        tipDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Local files get a confirmation dialog before the edit is dropped; other sources close at
     * once.
     */
    private void handleClose() {
        if (isLocalFile) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.qly_local_give_up_video));
            builder.setNegativeButton(getString(R.string.qly_cancel), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.qly_confirm, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    closeActivity();
                }
            });
            builder.create().show();
        } else {
            closeActivity();
        }
    }

    /**
     * When the edit came from recording (editSource 1), the recorder is reopened and told whether
     * the presenter still has unfinished work; other sources only report the close. Both paths
     * finish.
     */
    public void closeActivity() {
        statistics.trackEvent("109", "109023", "1");
        LogUtil.info(TAG, "StatisicsConstant.CLOSE_RECORD_DIALOG_BUTTON = 109023");
        if (editSource == 1) {
            Intent intent = new Intent(this, RecordActivity.class);
            if (presenter.hasWorkToDo()) {
                intent.putExtra("HAS_WORK_TO_DO", true);
            }
            startActivity(intent);
        } else {
            statistics.onEditClosed();
        }
        finish();
    }


    /**
     * The event type picks the action: 0 selects a track, 1 removes the music, and 2 only closes
     * the picker.
     */
    @Subscribe
    public void handleMusicSelectEvent(MusicSelectEvent musicSelectPath) {
        Log.i(TAG, "handleMusicSelectEvent: coverPath " + musicSelectPath.coverPath);
        switch (musicSelectPath.type) {
            case 0:
                musicPath = musicSelectPath.name;
                // The start offset is the picker's current playback position, so the music begins
                // where the user was listening.
                musicStart = musicFragment.getPlayPosition();
                musicCover = musicSelectPath.coverPath;
                musicTitle = musicSelectPath.path;

                // When the duration cannot be parsed, the player and repository keep their old
                // music, but the label below still shows the new choice.
                String dur = VideoDecoder.parseDuration(musicPath);
                if (dur != null) {
                    long duration = Long.valueOf(dur);
                    if (playerView != null) playerView.updateMusic(musicPath, musicStart, (int) duration);
                    musicEnd = (int) duration;
                    // musicEnd takes the parsed duration. If it is below the start, for example a
                    // duration of 3000 with a start of 4000, the end becomes Integer.MAX_VALUE.
                    if (musicEnd < musicStart) musicEnd = Integer.MAX_VALUE;

                    // The repository receives both bounds multiplied by 1000, so a start of 2000
                    // is stored as 2000000.
                    VideoObjectRepository.getInstance().updateMusic(musicPath, musicStart * 1000L, musicEnd * 1000L);
                }

                Log.i(TAG, "handleMusicSelectEvent: musicSelectPath SELECTED " + musicPath + " " + musicStart);
                showMusicAdded(true, musicSelectPath.coverPath, musicSelectPath.path);
                hideMusicFragment();
                break;
            case 1:
                showMusicAdded(false, null, null);
                if (playerView != null) playerView.updateMusic(null, 0, 0);

                // Removing music clears the player and the repository with a null path and zero
                // bounds.
                VideoObjectRepository.getInstance().updateMusic(null, 0L, 0L);
                hideMusicFragment();
                break;
            case 2:
                Log.i(TAG, "handleMusicSelectEvent: musicSelectPath BACK_CLICK ");
                hideMusicFragment();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void handleCropEvent(CropEvent segment) {
        Log.i(TAG, "handleCropSegment: ");
        // The crop panel is always closed and the player restored before the result is used.
        showCropFragment(false);
        animateBottomLayout(false, cropHeight);
        int startTime = (int) segment.startTime;
        int endTime = (int) segment.endTime;
        // A span over 30000 closes the whole screen. Otherwise only a range with a non-negative
        // start and an end after the start is cropped: start 1000 and end 25000 crops, while start
        // 0 and end 40000 closes.
        if (endTime - startTime > 30000) {
            closeActivity();
        } else if (startTime >= 0 && endTime > startTime) {
            presenter.cropVideo(startTime, endTime);
        }
    }

    @Subscribe
    public void handleSpecialEvent(RefreshEvent segment) {
        Log.i(TAG, "handleCropSegment: ");
        // The effects panel is closed and the player restored; the event's contents are not read.
        showSpecialFragment(false);
        animateBottomLayout(false, specialHeight);

    }

    private void startCrop() {
        VideoSegment segment = presenter.getVideoObject();
        if (segment != null) {
            // Segments no longer than 5800000 in getDuration units show a tip and do not open the
            // crop panel.
            if (segment.getDuration() <= 5800000) {
                showDialog(getString(R.string.qly_tip_segment_too_short_crop));
                return;
            }
            // The fragment is shown first so that the container already has its crop height when
            // the player begins to shrink.
            showCropFragment(true);
            animateBottomLayout(true, cropHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                statistics.trackEvent("109", "109011", "");
            }
        }
    }

    private void startSpecialEffects() {
        // Effects open only after the presenter has a loaded video object.
        if (presenter.getVideoObject() != null) {
            showSpecialFragment(true);
            animateBottomLayout(true, specialHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                statistics.trackEvent("109", "109011", "");
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the cover picker (request 1006) with data is used; its
        // cover path and cover file path go to the presenter.
        if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    String coverPath = data.getStringExtra("video_cover");
                    String coverFilePath = data.getStringExtra("video_cover_file_path");
                    Log.i(TAG, "onActivityResult: cover_path " + coverPath);
                    if (presenter != null) {
                        presenter.setCover(coverPath, coverFilePath);
                    }
                }
            }

        }
    }


    @Override
    public void refreshSegment(VideoSegment segment) {
        LogUtil.debug(TAG, "refreshSegment ? ");
        if (segment != null) {
            // Each time the presenter delivers a segment, the repository's replace flag is set
            // from whether music arrived with the intent; playback then starts on the player.
            VideoObjectRepository.getInstance().setReplace(withMusic);
            durationSeconds = (int) (segment.getDuration() / 1000);
            Log.i(TAG, "refreshSegment: " + durationSeconds);
            cropView.setOnClickListener(this);

            if (durationSeconds / 1000 > 30) {
                startCrop();
            }

            playerView.play();
        }

    }

    @Override
    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    @Override
    public boolean isLocalFile() {
        return isLocalFile;
    }

    @Override
    public void notifyEmptyData() {
        LogUtil.debug(TAG, "notifyEmptyData ");
    }

    @Override
    public void notifyParseError() {
        LogUtil.debug(TAG, "notifyParseError ");

    }

    @Override
    public void showToast(String toast) {
        // The presenter's toast requests go to the same toast helper that showDialog uses.
        showDialog(toast);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            this.showEditProgress();
        } else {
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        LogUtil.debug(TAG, "updateProgress progress ? " + progress);
        // Updates are dropped while finishing or when progress is above 100. Any exception from
        // showing or updating the dialog is logged and discarded.
        if (isFinishing() || progress > 100)
            return;
        else {
            try {
                if (!progressDialog2.isShowing()) {

                    progressDialog2.show();
                }
                progressDialog2.setProgress(progress, "");
            } catch (Exception e) {
                LogUtil.error("VideoEditActivity updateProgress exception");
            }

        }
    }

    @Override
    public void setPresenter(EditPresenterContract.PresenterView presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getMusicPath() {
        return musicPath;
    }

    @Override
    public int getMusicStart() {
        return musicStart;
    }

    @Override
    public int getMusicEnd() {
        return musicEnd;
    }

    /**
     * Limits the title text. The stored limit is one less than the value passed in, so 31 allows
     * 30 characters.
     */
    class MaxLengthInputFilter implements InputFilter {

        private int maxLength;

        public MaxLengthInputFilter(int maxLength) {
            this.maxLength = maxLength - 1;

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after removing the replaced span. For example, with 28 characters present,
            // no selection and 5 typed, keep is 30 - 28 = 2.
            int keep = maxLength - (dest.length() - (dend - dstart));
            int rawLength = end - start;
            // The toast appears whenever the insertion does not fit completely, including when
            // nothing at all fits.
            if (keep < rawLength) {
                VideoEditActivity.this.showDialog("视频标题最多输入30个字");
            }
            // An empty string rejects the insertion, null accepts it unchanged, and otherwise only
            // the first keep characters are inserted; in the example, 2 of the 5.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }

    }

    /**
     * 显示提示信息toast
     */
    @Override
    protected void showDialog(String toast) {
        ToastUtil.showToast(VideoEditActivity.this, toast);
    }


    /**
     * 显示视频编辑进度条
     */
    public void showEditProgress() {
        LogUtil.debug(TAG, "showEditProgress ");
        if (!isFinishing()) {
            try {
                boolean cancelable = false;
                // Built once and reused; each call makes it non-cancelable, clears its title and
                // shows it.
                if (progressDialog2 == null) {
                    progressDialog2 = new VideoEditProgressDialog.Builder(this).build();
                }
                progressDialog2.setCancelable(cancelable);
                progressDialog2.setTitle("");//不显示提示语
                progressDialog2.show();
            } catch (Exception e) {
                LogUtil.error("VideoEditActivity showEditProgress exception");
            }

        }
    }


    /**
     * 延迟初始化presenter
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The only message handled is the delayed one from onCreate, which creates the
            // presenter on the main thread.
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    initPresenter();
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a delayed initPresenter from running after the screen is
        // destroyed; then the presenter and player are released.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.release();
        }
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    private boolean titleEditable;
    private TextView saveAlbumText;
    private ImageView saveAlbumButton;

    @Override
    public void onGlobalLayout() {

        // If the root view is not at the screen origin, a new layout is requested. This check runs
        // on every layout pass of the window.
        int[] location = new int[2];
        findViewById(R.id.activity_video_edit).getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (x != 0 || y != 0) {
            findViewById(R.id.activity_video_edit).requestLayout();
        }

    }

    @Override
    public void onOriginVolume(float v) {
        Log.i(TAG, "onOriginVolume() called with: volume = [" + v + "]");
        // Live preview only: the original-track volume is applied to the player unless the clip
        // came with music. Nothing is stored until onVolumeConfirm.
        if (playerView != null && !withMusic) {
            playerView.setOriginVolume(v);
        }
    }

    @Override
    public void onMusicVolume(float v) {
        Log.i(TAG, "onMusicVolume() called with: volume = [" + v + "]");
        if (playerView != null) {
            playerView.setMusicVolume(v);
        }
    }

    @Override
    public void onVolumeConfirm(float originVolume, float musicVolume) {
        Log.i(TAG, "onVolumeConfirm() called with: originVolume = [" + originVolume + "], musicVolume = [" + musicVolume
                + "]");
        // Confirming writes both volumes to the repository and then closes the volume panel.
        VideoObjectRepository.getInstance().updateOriginVolume(originVolume);
        VideoObjectRepository.getInstance().updateMusicVolume(musicVolume);
        hideFloatingFragment();
    }

    @Override
    public void onMixProgress(int progress) {
        LogUtil.info(TAG, "OnUpdateProgres=" + progress);
        progressBar.setVisibility(View.VISIBLE);
        // Converts a 0-100 percentage to a 0-1 rate; 50 gives 0.5.
        progressBar.setRate((float) progress * 1 / 100);
    }

    @Override
    public void onMixFinished() {
        ToastUtil.showToast(VideoEditActivity.this, "变声失败！");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMixSuccess() {
        ToastUtil.showToast(VideoEditActivity.this, "变声成功！");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle. If the panel is attached it is removed and the menu is restored; otherwise
     * it is created or refreshed from the current volumes and slid in from the bottom.
     */
    private void toggleVolumeFragment() {
        if (volumeFragment != null && volumeFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(volumeFragment);
            transaction.commit();
            floatingFragment = null;
            setBottomMenuVisible(true);
        } else {

            // An existing panel is reused; only its starting volumes are reset from the
            // presenter's current video object.
            VideoObject mVideoObject = presenter.getVideoObject();
            if (volumeFragment == null) {
                volumeFragment = VolumeFragment.newInstance(mVideoObject.getOriginVolume(), mVideoObject
                        .getMusicVolume());
                volumeFragment.setVolumeListener(this);
            } else {
                volumeFragment.setInitVolume(mVideoObject.getOriginVolume(), mVideoObject.getMusicVolume());
            }

            // Recorded as the floating fragment so that player taps and back presses close it.
            floatingFragment = volumeFragment;

            hideMusicFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.replace(R.id.floating_fragment_container, volumeFragment);
            transaction.commit();
            hideMusicFragment();
            setBottomMenuVisible(false);
        }
    }

    /**
     * Does nothing when no floating panel is shown. Otherwise it removes the panel with the slide
     * animation and brings back the bottom menu.
     */
    private void hideFloatingFragment() {
        if (floatingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(floatingFragment);
            transaction.commit();
            floatingFragment = null;
            setBottomMenuVisible(true);
        }
    }

    /**
     * When the picker is attached, its layout position decides whether to slide it in or out.
     * Sliding in starts the preview, hides the menu and mutes the main player so the preview can
     * be heard; sliding out reverses this.
     */
    private void toggleMusicFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (musicFragment != null && musicFragment.isAdded()) {
            if (musicFragmentLayout.getTranslationY() > 0) {
                musicFragmentLayout.slideIn();
                musicFragment.setAutoPlay(true);
                musicFragment.startPlayback();
                setBottomMenuVisible(false);

                if (playerView != null) playerView.silence(true);

            } else {
                musicFragmentLayout.slideOut();
                musicFragment.setAutoPlay(false);
                musicFragment.onMusicPaused();
                setBottomMenuVisible(true);
                if (playerView != null) playerView.silence(false);
            }
        } else {
            // First opening: any volume panel is closed and a new picker is attached. It does not
            // auto-play when the clip already came with music.
            musicFragmentLayout.slideIn();
            hideFloatingFragment();

            musicFragment = MusicFragment.newInstance();
            if (withMusic) musicFragment.disableAutoPlay();

            transaction.replace(R.id.music_fragment_layout, musicFragment);
            transaction.commit();
            musicFragment.setAutoPlay(true);
            setBottomMenuVisible(false);
            if (playerView != null) playerView.silence(true);
        }
    }

    /**
     * Stops the picker only if it is on screen, but always restores the bottom menu and unmutes
     * the main player.
     */
    private void hideMusicFragment() {
        Log.i(TAG, "hideMusicFragment: ");
        if (musicFragmentLayout.getTranslationY() <= 0) {
            musicFragmentLayout.slideOut();
            if (musicFragment != null) {
                musicFragment.onMusicPaused();
                musicFragment.stopPlayback();
                musicFragment.setAutoPlay(false);
            }
        }
        setBottomMenuVisible(true);
        if (playerView != null) playerView.silence(false);
    }

    /**
     * Has no effect when music is disabled. A selected track gets the highlighted icon and a
     * yellow text glow; an empty name falls back to the default music label.
     */
    public void showMusicAdded(boolean selected, String musicCover, String musicName) {
        Log.i(TAG, "showMusicAdded: coverPath " + musicCover);
        if (musicEnabled && musicTextView != null) {
            Drawable drawable = selected ? musicIconSelectedDrawable : musicIconDrawable;
            musicIcon.setImageDrawable(drawable);
            if (TextUtils.isEmpty(musicName)) {
                musicTextView.setText(getString(R.string.qly_music));
            } else {
                musicTextView.setText(musicName);
            }
            if (selected) {
                musicTextView.setTextColor(getResources().getColor(R.color.cover_yellow));
                musicTextView.setShadowLayer(16f, 3f, 3f, getResources().getColor(R.color
                        .cover_yellow));
            } else {
                musicTextView.setTextColor(getResources().getColor(R.color.text_white));
                musicTextView.setShadowLayer(16f, 3f, 3f, getResources().getColor(R.color
                        .black));
            }
        }
    }

    private TextView titleTextView = null;

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setRightTitleText(String title) {
        rightTitleView.setText(title);
    }

    private MusicFragment musicFragment;

    /**
     * Always sets the container to the crop height. Showing attaches the crop fragment only when
     * it is not already attached, and hiding removes it and clears currentFragment.
     */
    private void showCropFragment(boolean isVisible) {
        Log.i(TAG, "showCropFragment: " + isVisible);
        setBottomMenuVisible(!isVisible);

        bottomFragmentContainer.getLayoutParams().height = cropHeight;
        bottomFragmentContainer.requestLayout();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isVisible) {
            // A reused instance gets its argument bundle rebuilt with the current isLocalFile
            // under "param1", the same value newInstance receives.
            if (cropFragment == null || !cropFragment.isAdded()) {
                if (cropFragment == null) {
                    cropFragment = VideoCropFragment.newInstance(isLocalFile);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("param1", isLocalFile);
                    cropFragment.setArguments(args);
                }
                transaction.replace(R.id.bottom_fragment_container, cropFragment);
                // commitAllowingStateLoss lets the change go through even after the activity's
                // state was saved, such as from an event handler, at the cost of losing it on
                // restore.
                transaction.commitAllowingStateLoss();
                currentFragment = cropFragment;
            }
        } else {
            if (cropFragment != null && cropFragment.isAdded()) {
                transaction.remove(cropFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = null;
            }
        }
    }

    private void showSpecialFragment(boolean isVisible) {
        Log.i(TAG, "showCropFragment: " + isVisible);
        setBottomMenuVisible(!isVisible);
        // Closing effects also hides the play button, which is used only in effects mode.
        if (!isVisible) playButton.setVisibility(View.GONE);

        bottomFragmentContainer.getLayoutParams().height = specialHeight;
        bottomFragmentContainer.requestLayout();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isVisible) {
            if (specialFragment == null || !specialFragment.isAdded()) {
                if (specialFragment == null) {
                    specialFragment = VideoSpecialFragment.newInstance();
                }
                transaction.replace(R.id.bottom_fragment_container, specialFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = specialFragment;
                // The callback is set on every attach so that effect results reach this activity.
                specialFragment.setEditCallback(this);
            }
        } else {
            if (specialFragment != null && specialFragment.isAdded()) {
                transaction.remove(specialFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = null;
            }
        }
    }


    public VideoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Enter and exit use the same curve; they are kept as separate fields.
     */
    private final Interpolator enterInterpolator = new BezierInterpolator(0.045f, 0.355f, 0.645f, 1f);
    private final Interpolator exitInterpolator = new BezierInterpolator(0.045f, 0.355f, 0.645f, 1f);

    /**
     * Resizes and moves the player container. Hiding shrinks it to leave room for a panel of the
     * given height below and pushes it down by the title height; showing returns it to full height
     * at offset 0.
     */
    private void animateBottomLayout(final boolean toHide, final int height) {
        // The guard compares with the last requested state, so repeating a request that is already
        // running or done has no effect.
        if (toHide == isAnimatingHidden) {
            return;
        }
        bottomMenu.setVisibility(toHide ? View.INVISIBLE : View.VISIBLE);
        publishView.setVisibility(toHide ? View.INVISIBLE : View.VISIBLE);

        // Cancelling must come before isAnimatingHidden is assigned, because the cancel listener
        // sets the flag to the old animation's opposite state, and the new target set next would
        // otherwise be overwritten.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        isAnimatingHidden = toHide;
        int startHeight = playerContainer.getLayoutParams().height;
        // MATCH_PARENT has no pixel value, so a concrete start height is used: the full screen
        // when hiding, and the reduced height when showing.
        if (startHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (toHide) {
                startHeight = screenHeight;
            } else {
                startHeight = screenHeight - height - titleHeight;
            }
        }

        // With screenHeight 1920, a panel of 400 and a title of 100, hiding ends at 1920 - 400 -
        // 100 = 1420 pixels, and showing ends at 1920.
        int endHeight = toHide ? screenHeight - height - titleHeight : screenHeight;

        final float startTranslation = playerContainer.getTranslationY();
        // While hidden, the player sits just below the title bar; when shown, it returns to zero
        // offset.
        int e = toHide ? titleHeight : 0;
        final int endTranslation = e;

        sizeAnimator = ValueAnimator.ofFloat(0, 1);
        sizeAnimator.setDuration(ANIMATION_DURATION);
        final Interpolator interpolator = toHide ? exitInterpolator : enterInterpolator;
        final int endHeightCopy = endHeight;
        final int startHeightFinal = startHeight;
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Height and offset both follow the same interpolated fraction, so at 0.5 the
                // 1920-to-1420 example is at 1670.
                float interpolation = interpolator.getInterpolation(animation.getAnimatedFraction());
                float newHeight = startHeightFinal + interpolation * (endHeightCopy - startHeightFinal);
                float newTranslation = startTranslation + interpolation * (endTranslation - startTranslation);
                playerContainer.getLayoutParams().height = (int) newHeight;
                playerContainer.setTranslationY(newTranslation);
                playerContainer.requestLayout();
            }
        });
        sizeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only hiding changes views at the start: the player switches aspect mode, the tip
                // is faded out, the return image is hidden and the title bar is shown.
                if (toHide) {
                    if (playerView != null) {
                        playerView.setAspect(0);
                    }
                    if(popTipView != null && popTipView.getVisibility()==View.VISIBLE) {
                        popTipView.setAlpha(toHide ? 0 : 1);
                    }
                    View returnImg = findViewById(R.id.return_img);
                    if(returnImg != null) {
                        returnImg.setVisibility(View.INVISIBLE);
                    }
                    titleContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only showing changes views at the end, after the player has its full height:
                // aspect mode 2 is restored and refreshed, the tip and return image reappear, and
                // the title bar is hidden.
                if (!toHide) {
                    if (playerView != null) {
                        playerView.setAspect(2);
                        playerView.refresh();
                    }
                    if(popTipView != null && popTipView.getVisibility()==View.VISIBLE) {
                        popTipView.setAlpha(toHide ? 0 : 1);
                    }
                    View returnImg = findViewById(R.id.return_img);
                    if(returnImg != null) {
                        returnImg.setVisibility(View.VISIBLE);
                    }
                    titleContainer.setVisibility(View.INVISIBLE);
                }
                // The guard flag is also set to the target when the animation is set up, and
                // updated in onAnimationCancel.
                isAnimatingHidden = toHide;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation leaves the flag at its opposite state and sets the return
                // image to the cancelled target's visibility.
                isAnimatingHidden = !toHide;
                View returnImg = findViewById(R.id.return_img);
                if(returnImg != null) {
                    returnImg.setVisibility(toHide ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        sizeAnimator.start();
    }

    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Always reports the view as active to the presenter.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
