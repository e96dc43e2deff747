/*
 * Runs the camera recording screen, where a clip is built from several short segments. The camera
 * is opened on the main thread and its preview is bound to a SurfaceTexture owned by
 * CameraRenderer. Each frame goes through FaceDetectionManager on the GL thread for beauty, filter
 * and sticker rendering and, while recording, is also passed to the VideoEncoder singleton.
 * recordStatus moves IDLE, PENDING, STARTING, RECORDING and back to IDLE across the main and GL
 * threads. Finished segments reach RecordHandler, which adds them to the SegmentManager session
 * and refreshes the progress bar and buttons. Confirm merges the segments and opens
 * VideoEditActivity; settings are saved through QianliyanLibSpHelper.
 */
package com.sohu.qianliyanlib.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.adapter.FilterSelectAdapter;
import com.sohu.qianliyanlib.customview.SlidingRelativeLayout;
import com.sohu.qianliyanlib.customview.ToastUtil;
import com.sohu.qianliyanlib.dialog.CustomDialog;
import com.sohu.qianliyanlib.dialog.TipDialog;
import com.sohu.qianliyanlib.encoder.EncoderWrapper;
import com.sohu.qianliyanlib.encoder.VideoEncoder;
import com.sohu.qianliyanlib.encoder.VirtualVideoSegment;
import com.sohu.qianliyanlib.events.CameraChangeEvent;
import com.sohu.qianliyanlib.events.DeleteSegmentClickEvent;
import com.sohu.qianliyanlib.events.MusicClickEvent;
import com.sohu.qianliyanlib.events.MusicSelectEvent;
import com.sohu.qianliyanlib.events.PopupDismissEvent;
import com.sohu.qianliyanlib.events.QuesTionEvent;
import com.sohu.qianliyanlib.events.RecordButtonEvent;
import com.sohu.qianliyanlib.events.StickerClickEvent;
import com.sohu.qianliyanlib.fragment.BeautyFragment;
import com.sohu.qianliyanlib.fragment.BottomFragment;
import com.sohu.qianliyanlib.fragment.EffectFragment;
import com.sohu.qianliyanlib.fragment.FilterFragment;
import com.sohu.qianliyanlib.fragment.LrcFragment;
import com.sohu.qianliyanlib.fragment.MenuFragment;
import com.sohu.qianliyanlib.fragment.MusicFragment;
import com.sohu.qianliyanlib.fragment.SelectQuestionFragment;
import com.sohu.qianliyanlib.gles.ExternalTextureRenderer;
import com.sohu.qianliyanlib.gles.Texture2dFilter;
import com.sohu.qianliyanlib.model.FuBeanItemModel;
import com.sohu.qianliyanlib.recordlib.FaceDetectionManager;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.qianliyanlib.util.AppInitializer;
import com.sohu.qianliyanlib.util.CameraUtils;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.QianliyanLibSpHelper;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.qianliyanlib.videoedit.activities.VideoEditActivity;
import com.sohu.qianliyanlib.videoedit.customview.RecordProgressView;
import com.sohu.qianliyanlib.videoedit.customview.SpeedSelectView;
import com.sohu.qianliyanlib.videoedit.customview.VideoEditProgressDialog;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.videoedit.utils.FileLog;
import com.sohu.videoedit.utils.FileUtils;
import com.sohu.videoedit.utils.StorageEngine;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import audio.AudioPlayer;
import com.sohu.qianliyanlib.util.DisplayConfig;
import config.StatTags;
import config.VideoConfig;
import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import monitor.Monitor;
import segment.SegmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity receives camera preview frames, encoder callbacks, beauty, effect, filter, menu and
 * speed selections from its fragments, cancel requests from the merge progress dialog, and
 * segment-session callbacks. It also subscribes to EventBus events for the record button, camera
 * switch, music, question, sticker and delete actions.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class RecordActivity extends BaseActivity implements Camera.PreviewCallback, View.OnClickListener,
        VideoEncoder.Listener,
        BeautyFragment.BeautyLevelListener,
        EffectFragment.EffectSelectListener,
        FilterFragment.FilterChangeListener, MenuFragment.MenuItemListener,
        SpeedSelectView.SpeedSelectListener, VideoEditProgressDialog.CloseListener,
        SegmentManager.Callback {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSED = 3;

    private static final int SPEED_MODE_0 = 0;
    private static final int SPEED_MODE_1 = 1;
    private static final int SPEED_MODE_2 = 2;
    private static final int SPEED_MODE_3 = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface RecordStatus {
    }

    public static final int ROTATION_DEGREES = 180;
    /**
     * Boolean intent extra read in onCreate. When true, the saved music, camera facing and
     * recorded segments of an earlier session are restored. When false or absent, the saved record
     * state is cleared.
     */
    public static final String EXTRA_HAS_WORK_TO_DO = "HAS_WORK_TO_DO";

    // 录制状态：空闲 / 请求开始 / 编码器启动中 / 录制中
    protected static final int STATUS_IDLE = 1;

    @Retention(RetentionPolicy.SOURCE)
    private @interface FilterPlans {
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface BeautyPlans {
    }

    /**
     * startRecording sets PENDING. The GL thread moves PENDING to STARTING inside a block
     * synchronized on the activity, just before encoder.startRecord. onEncodeStart moves STARTING
     * to RECORDING, and stopRecording or resetOnError(true) return the state to IDLE.
     */
    protected static final int STATUS_PENDING = 2;
    protected static final int STATUS_STARTING = 3;
    protected static final int STATUS_RECORDING = 4;
    private final String TAG = RecordActivity.class.getSimpleName();
    protected Camera camera;
    protected int previewWidth;
    protected int previewHeight;
    /**
     * Holds a reference to the newest preview array from onPreviewFrame (main thread). The GL
     * thread copies it into frameCopy before rendering. It is set to null on a camera switch so
     * that no frame from the old camera is drawn.
     */
    protected byte[] previewFrame;
    protected int frameCounter;
    protected boolean pendingStart = false;
    private int cameraOrientation;
    private int cameraFps;
    private VideoEncoder encoder;
    public NBSTraceUnit traceUnit;

    private int titleMarginTop;
    private boolean firstResume;
    private boolean hasWorkToDo;
    /**
     * Scratch copy of the preview frame, owned by the GL thread. It is reallocated only when a
     * larger frame arrives. Face rendering and encoding both read this copy, not the array the
     * camera delivered.
     */
    private byte[] frameCopy;
    private FileLog logFile;
    private SimpleDateFormat logDateFormat;
    private VideoConfig.Preset cameraInfo;
    private int previewWidthConfig;
    private int previewHeightConfig;
    private int fpsConfig;
    private int screenWidth;
    private int screenHeight;
    /**
     * Direct buffer that carries frameCopy to encoder.drainYUV. It is reused across frames and
     * regrown only when the frame no longer fits.
     */
    private ByteBuffer directBuffer;
    /**
     * True while onCameraChange swaps cameras, so onDrawFrame skips frames until the new camera's
     * preview has started.
     */
    private boolean switchingCamera;
    /**
     * Set once startPreview has been called and cleared by releaseCamera. onDrawFrame draws
     * nothing while it is false.
     */
    private boolean previewStarted;
    private RecordHandler recordHandler;

    @RecordStatus
    private volatile int recordStatus = STATUS_IDLE;

    @BeautyPlans
    private volatile int menuStateA = 2;

    @FilterPlans
    private volatile int menuStateB = 2;

    protected int unusedIntA = 0;

    /**
     * Guards the one-time calculation of the requested preview size and the fourth openCamera
     * argument. onResume and onCameraChange then reuse the stored values.
     */
    private boolean cameraInitialized = false;
    /**
     * -1：普通的美颜（无动态贴图）
     */
    private long effectBeanId = -1;

    protected int unusedIntB = 0;

    /**
     * 默认磨皮等级
     */
    protected float blurLevel = 6;

    /**
     * 默认美白等级
     */
    protected float colorLevel = 0;

    /**
     * 默认瘦脸等级
     */
    protected float cheekThinLevel = 0;

    /**
     * 默认大眼等级
     */
    protected float eyeEnlargeLevel = 0;

    /**
     * 录制速度
     */
    protected int speedIndex = SPEED_MODE_2;

    /**
     * Maps speedIndex to the speed mode given to the encoder. Each entry equals its position, so
     * index 2 is the default mode. The switch statements below turn a mode into an effect-music
     * playback rate: 0 gives 3, 1 gives 2, 2 keeps 1, 3 gives 0.5 and 4 gives 0.33. An index
     * outside 0..4 would throw.
     */
    private static int[] SPEED_INDEX_MAP = new int[]{SPEED_MODE_0, SPEED_MODE_1, SPEED_MODE_2, SPEED_MODE_3, 4};
    private BottomFragment bottomFragment;

    /**
     * Position in FilterSelectAdapter's default filter list. It is restored from FILTER_KEY in
     * onCreate, saved on every filter change, and used by applyBeautyParams to choose the filter
     * key.
     */
    private int filterIndex = -1;
    private Handler workHandler;
    private HandlerThread handlerThread;
    protected VideoEditProgressDialog editProgressDialog;
    protected VideoEditProgressDialog rebuildProgressDialog;
    /**
     * A new random .mp4 path under the output directory is generated on the GL thread each time a
     * segment starts, so every segment gets its own file.
     */
    private String outputVideoPath;
    /**
     * Player for the chosen background music, built by updateMusicState. After each segment is
     * added or deleted it is seeked, so the song continues from where the recorded total leaves
     * off.
     */
    private AudioPlayer musicPlayer;
    private String musicPath;
    protected GLSurfaceView glSurfaceView;
    private String musicLrcPath;
    /**
     * Offset into the song chosen in the music panel. It is multiplied by 1000 before it goes to
     * AudioPlayer.prepare and the seek maths, and divided by 1000 for the encoder parameters.
     */
    private int musicStartTime;
    private int musicEndTime;
    protected TextView questionText;
    private RelativeLayout questionContainer;
    private ImageView questionDeleteButton;
    private long questionId = 0L;

    private String unusedString = "";

    /**
     * Raised after a successful camera switch and lowered again on the next rendered frame.
     */
    private boolean cameraChanged = false;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private RecordProgressView recordProgressView;

    protected TextView confirmButton;
    protected ImageView closeButton;
    private View cameraSwitchButton;
    protected ImageView faceDetectIcon;
    protected TextView countdownText;
    private View uploadButton;
    /**
     * Created in onStart, released in onPause and set to null in onStop. Every caller outside
     * onResume checks for null and isReady, because setters can arrive while the manager is gone.
     */
    private FaceDetectionManager faceDetectionManager;
    /**
     * Frame counter and timing used to estimate the render frame rate. Only frames 2 through 30
     * update estimateFps. For example, 30 frames after 1000 ms give 30 * 1000 / 1000 = 30. The
     * estimate then stays fixed and caps nothing until the encoder start reads it.
     */
    private int drawFrameCount = 0;
    private long drawStartTime = -1L;
    private int estimateFps = -1;
    /**
     * The one beauty, effect or filter panel currently shown in floating_fragment_container, or
     * null when none is open. Several methods close it before opening another panel.
     */
    private Fragment currentFloatingFragment;
    private EffectFragment effectFragment;
    private FilterFragment filterFragment;
    private BeautyFragment beautyFragment;
    protected CameraRenderer renderer;
    /**
     * Sound bundled with a sticker, played only when no background music is set.
     * effectMusicPlaying records whether the last prepare succeeded. effectMusicDuration falls
     * back to 30000 when the length is unknown.
     */
    private AudioPlayer effectMusicPlayer;
    private String effectMusicPath;
    private long effectMusicDuration;
    private boolean effectMusicPlaying;
    private View titleContainer;
    /**
     * Segment session delivered through setLifecycle. It owns the list of recorded segments and
     * their total duration, which drives the progress bar, the 29,000,000 and 5,000,000
     * thresholds, and what confirm submits.
     */
    private SegmentManager.Session segmentManager;
    private View menuContainer;
    private Toast toast;
    private CustomDialog backDialog;
    private TipDialog tipDialog;
    /**
     * Presentation time of the segment being recorded, polled from the encoder every 60 ms. It is
     * reset to 0 when a recording starts or after a delete, and read by onVideoError2 to tell a
     * too-short clip from a real error.
     */
    private volatile long currentPts = 0L;
    private SelectQuestionFragment questionFragment;
    private QianliyanLibSpHelper spHelper;
    private SlidingRelativeLayout musicPanelLayout;
    private SlidingRelativeLayout questionPanelLayout;
    /**
     * Toggled by menu item 105. While true, onDrawFrame skips face rendering and drawing, and
     * frameCopy is no longer refreshed, but recording still proceeds.
     */
    private boolean testModeOn = false;
    /**
     * True when recording was started by press-and-hold (action 1) and false when started by
     * countdown or tap (action 3). Used only to pick the statistics event for a finished segment.
     */
    private boolean holdRecordMode = false;
    private String musicCover;
    private MusicFragment musicFragment;
    private String musicTitle;
    private LrcFragment lrcFragment;
    private int lrcHeight;
    /**
     * Wall-clock start of the current recording. onRecordBtnClick uses it to hold off a stop until
     * at least 500 ms have passed.
     */
    private long recordStartTime;
    protected String effectTypeId;
    private StatisticsManager statsManager;
    private boolean musicTipShown = false;
    private String effectPath = "";  //FU特效的路径
    public long selectedStickerId;
    /**
     * Set whenever onEffectSelected switches to a different effect path.
     */
    private volatile boolean effectChanged = false;

    /**
     * Sets up the window, restores saved beauty, filter, effect, music and camera choices, builds
     * the views and handler, and starts the statistics session. The camera, renderer and encoder
     * are started later, in onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        statsManager = StatisticsManager.getInstance();
        statsManager.init(getApplicationContext());
        setContentView(R.layout.activity_base);
        // Keeps the screen on and full-screen while recording. The keep-on flag is set twice, by
        // addFlags and by setFlags, with the same result.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets this window's brightness to 0.7 of the maximum, independent of the system setting.
        lp.screenBrightness = 0.7f;
        getWindow().setAttributes(lp);

        hasWorkToDo = getIntent().getBooleanExtra(EXTRA_HAS_WORK_TO_DO, false);
        // The current values (2) act as fallbacks when nothing is stored. Values other than 2 hide
        // menu items later.
        menuStateA = StatisticsManager.getInstance().loadMenuStateA(menuStateA);
        menuStateB = StatisticsManager.getInstance().loadMenuStateB(menuStateB);
        recordStatus = STATUS_IDLE;
        statsManager.startSession();
        statsManager.prepareSession();
        Monitor.init(this, getApplicationContext());

        cameraInfo = VideoConfig.getPreset();


        spHelper = new QianliyanLibSpHelper(getApplicationContext());

        // Each saved beauty level falls back to the field's initial default, for example a blur of
        // 6 on a first run.
        blurLevel = spHelper.getFloat("BEAUTY_BLUR_LEVEL_KEY", blurLevel);
        colorLevel = spHelper.getFloat("BEAUTY_COLOR_LEVEL_KEY", colorLevel);
        cheekThinLevel = spHelper.getFloat("BEAUTY_CHEEK_THIN_KEY", cheekThinLevel);
        eyeEnlargeLevel = spHelper.getFloat("BEAUTY_ENLARGE_EYE_KEY", eyeEnlargeLevel);
        musicTitle = getIntent().getStringExtra("MUSIC_TITLE");
        musicCover = getIntent().getStringExtra("MUSIC_COVER");
        effectBeanId = spHelper.getLong("EFFECT_BEAN_ID");
        LogUtil.info(TAG, "onCreate mLastFUBeanId ? " + effectBeanId);
        effectTypeId = spHelper.getString("EFFECT_TYPE_ID_KEY");
        filterIndex = spHelper.getInt("FILTER_KEY");
        // Reads the first-boot flag and clears it straight away, so only the very first launch
        // sees true.
        boolean firstBoot = spHelper.getBoolean("FIRST_BOOT", true);
        spHelper.putBoolean("FIRST_BOOT", false);
        AppEnvironment.setPath(AppEnvironment.getRecordDir(), "");
        // Restoring a session: the music choice comes back from preferences, so the song recorded
        // over earlier segments continues.
        if (hasWorkToDo) {
            musicPath = spHelper.getString("MUSIC_PATH_KEY");
            musicLrcPath = spHelper.getString("MUSIC_LRC_KEY");
            musicStartTime = spHelper.getInt("MUSIC_START");
            musicEndTime = spHelper.getInt("MUSIC_END");
            musicCover = spHelper.getString("MUSIC_COVER");
            musicTitle = spHelper.getString("MUSIC_TITIEL");
            // A saved path that is no longer a valid file clears every music field. The warning is
            // shown only when a path had actually been saved, so an empty path clears silently.
            if (!FileUtils.isValid(musicPath)) {
                if (!TextUtils.isEmpty(musicPath)) {
                    showDialog(getString(R.string.music_not_valid));
                }
                musicPath = null;
                musicLrcPath = null;
                musicStartTime = 0;
                musicEndTime = 0;
            } else {
                // An unknown end time is replaced by the file's parsed duration. If that cannot be
                // read, Integer.MAX_VALUE is used so the lyrics range has no upper bound.
                if (musicEndTime <= 0) {
                    String duration = VideoDecoder.parseDuration(musicPath);
                    if (duration != null) {
                        musicEndTime = (int) Long.parseLong(duration);
                    } else {
                        musicEndTime = Integer.MAX_VALUE;
                    }
                }
            }
            // openCamera stores 0 for the front camera and 1 for the back camera. Any stored value
            // other than 0 resumes on the back camera.
            if (spHelper.getInt("CAMERA_SELECTION") == 0) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else {
            // Fresh session: saved record state and music are dropped, and recording starts on the
            // front camera.
            statsManager.clearRecordState();
            AppEnvironment.setPath(AppEnvironment.getMusicDir(), "");
            musicPath = null;
            musicLrcPath = null;
            musicStartTime = 0;
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        statsManager.setFirstBoot(firstBoot);
        // 初始化系统参数
        initMetrics();

        // initViews sizes several views from screenWidth, so initMetrics must run before it.
        initViews();
        recordHandler = new RecordHandler(this);

        // Started here and stopped with quitSafely in onDestroy.
        handlerThread = new HandlerThread("CreateItemThread");
        handlerThread.start();
        statsManager.trackEvent("109", "109001", "");
        statsManager.report("000", "进入录制小视频界面");
        LogUtil.debug(StatTags.TAG, "GET_INTO_SHOOT_PAGE = 109001");
        // Tells onResume to build and preload the effect and filter fragments once.
        firstResume = true;

        AppInitializer.initialize();
        createLogFile();
        cameraInitialized = false;
        effectMusicPlaying = false;
        // When restoring, the lyrics panel is shown for the saved lyrics file. A null path removes
        // the panel instead.
        if (hasWorkToDo) {
            showLrcPanel(musicLrcPath);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Builds a new FaceDetectionManager on every start, because onPause releases the old one and
     * onStop drops it. onResume's applyBeautyParams relies on it being non-null.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        initFaceDetection();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Order matters: face settings are applied, the encoder is fetched, any interrupted countdown
     * is cancelled, then the camera is opened and the GL view resumed. GLSurfaceView.onResume
     * normally recreates the surface, and onSurfaceCreated then posts MSG_PREVIEW_START, which
     * attaches the camera to the new texture.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        applyBeautyParams();

        // onDestroy and resetOnError(true) can null the encoder. It is fetched from the singleton
        // again and this activity is registered as its listener.
        if (encoder == null) {
            encoder = VideoEncoder.getInstance();
            encoder.setListener(this);
        }
        // A countdown cut short by onPause must not resume; its messages were already removed, so
        // the number is hidden and the idle controls come back.
        if (countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.GONE);
            showIdleUi();
        }
        // The requested preview size comes from the active preset. The fourth openCamera argument
        // is taken from the width of another preset, chosen by which preset is active. All three
        // values are computed once per activity.
        if (!cameraInitialized) {
            previewWidthConfig = cameraInfo.size.width;
            previewHeightConfig = cameraInfo.size.height;
            fpsConfig = VideoConfig.PRESET_DEFAULT.size.width;
            Log.i(TAG, "openCamera: " + cameraInfo.toString());
            if (cameraInfo.equals(VideoConfig.PRESET_LARGE)) {
                fpsConfig = VideoConfig.PRESET_SMALL.size.width;
            } else if (cameraInfo.equals(VideoConfig.PRESET_SMALL)) {
                fpsConfig = VideoConfig.PRESET_SMALL.size.width;
            } else if (cameraInfo.equals(VideoConfig.PRESET_DEFAULT)) {
                fpsConfig = VideoConfig.PRESET_LARGE.size.width;
            }
            cameraInitialized = true;
        }
        // openCamera throws if a camera is still open. onPause releases the camera, which keeps
        // the pause and resume pair balanced.
        openCamera(cameraFacing, previewWidthConfig, previewHeightConfig, fpsConfig);
        // The size the camera actually chose can differ from the request. It is read back so the
        // surface aspect ratio and encoder dimensions match real frames. If no camera opened, this
        // is skipped, and the preview-start message later shows the permission message and
        // finishes.
        if (camera != null) {
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            resizeSurfaceView();
            glSurfaceView.onResume();
        }
        // Bottom controls are shown and the record button is returned to its idle state (1) after
        // the return.
        setBottomVisible(true);
        if (bottomFragment != null) {
            bottomFragment.setRecordState(1);
        }
        // The effect and filter fragments are built once, with their data preloaded. The toggle
        // methods reuse them and create new ones only when these fields are null.
        if (firstResume) {
            effectFragment = EffectFragment.newInstance(effectBeanId, effectTypeId);
            effectFragment.setListener(this);
            effectFragment.preLoadData(getApplicationContext(), effectBeanId, effectTypeId);
            filterFragment = FilterFragment.newInstance(filterIndex);
            filterFragment.setListener(this);
            filterFragment.preLoadData(filterIndex);
            firstResume = false;
        }
        // Reapplies the playback rate for the current speed to sticker music that was playing
        // before the pause. The mapping matches the one in prepareEffectMusic.
        if (effectMusicPlayer != null && effectMusicPlaying) {
            float speed = 1;
            switch (SPEED_INDEX_MAP[speedIndex]) {
                case SPEED_MODE_0:
                    speed = 3;
                    break;
                case SPEED_MODE_1:
                    speed = 2;
                    break;
                case SPEED_MODE_3:
                    speed = 0.5f;
                    break;
                case 4:
                    speed = 0.33f;
                    break;
            }
            effectMusicPlayer.setSpeed(speed);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Stops any recording in progress so the partial segment is finalized. It then silences music,
     * cancels progress and countdown messages, closes the music panel, and releases the camera and
     * face resources before the GL view pauses.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause: ");
        super.onPause();
        // All three active states are stopped, so a recording that had not yet started is also
        // abandoned.
        if (recordStatus == STATUS_RECORDING || recordStatus == STATUS_PENDING || recordStatus == STATUS_STARTING) {
            showIdleUi();
            stopRecording();
        }
        if (effectMusicPlayer != null && effectMusicPlaying) {
            effectMusicPlayer.pause();
        }
        // Removing the countdown messages stops a countdown from posting its start-recording event
        // while the screen is in the background.
        recordHandler.removeMessages(RecordHandler.MSG_UPDATE_PROGRESS);
        recordHandler.removeMessages(RecordHandler.MSG_COUNTDOWN_START);
        recordHandler.removeMessages(RecordHandler.MSG_COUNTDOWN_TICK);
        recordHandler.removeMessages(RecordHandler.MSG_COUNTDOWN_END);
        // The music panel stays open while its fragment is picking a file, since that action
        // itself pauses this activity.
        if (musicFragment != null) {
            if (!musicFragment.isPickingFile()) {
                hideMusicPanel();
            }
        }
        if (musicFragment != null) {
            musicFragment.onMusicStopped();
        }
        // The camera is released before glSurfaceView.onPause so no preview frame requests a
        // render after the GL thread is paused.
        releaseCamera();
        glSurfaceView.onPause();
        if (faceDetectionManager != null) {
            faceDetectionManager.release();
        }
    }

    /**
     * GL resources are released only when the activity is finishing. The face manager is dropped
     * each stop and recreated in onStart.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Release runs only when finishing, so a surface that is merely stopped keeps its filters
        // and texture.
        if (isFinishing()) {
            renderer.releaseRenderer();
        }
        faceDetectionManager = null;
    }

    /**
     * Back is handled in steps. During recording or pending start it asks to discard. With
     * segments recorded, it closes the open music or question panel, or else asks to discard. With
     * no segments, it closes every open panel at once and leaves the screen only when nothing was
     * closed. A translationY of 0 or less means a sliding panel is on screen.
     */
    @Override
    public void onBackPressed() {
        if (recordStatus == STATUS_RECORDING || recordStatus == STATUS_PENDING) {
            showGiveUpDialog();
        } else {
            // With segments recorded, back never leaves directly. It closes at most one panel,
            // music first, then question, and otherwise asks to discard.
            if (segmentManager.getSegmentCount() > 0) {
                if (musicPanelLayout.getTranslationY() <= 0 && musicFragment != null) {
                    musicPanelLayout.slideOut();
                    updateMusicState(musicPath);
                    setBottomVisible(true);
                    musicFragment.onMusicPaused();
                    musicFragment.stopPlayback();
                    musicFragment.setAutoPlay(false);
                } else if (questionPanelLayout.getTranslationY() <= 0 && questionPanelLayout != null) {
                    questionPanelLayout.slideOut();
                    setBottomVisible(true);
                } else {
                    showGiveUpDialog();
                }
            } else {
                // handled collects whether any panel was closed. Several can be closed by one
                // press.
                boolean handled = false;
                if (musicPanelLayout.getTranslationY() <= 0 && musicFragment != null) {
                    musicPanelLayout.slideOut();
                    updateMusicState(musicPath);

                    setBottomVisible(true);
                    musicFragment.onMusicPaused();
                    musicFragment.setAutoPlay(false);
                    musicFragment.stopPlayback();
                    handled = true;
                }
                if (currentFloatingFragment != null) {
                    removeFloatingFragment();
                    setBottomVisible(true);
                    handled = true;
                }

                if (questionPanelLayout.getTranslationY() <= 0 && questionFragment != null) {
                    questionPanelLayout.slideOut();
                    setBottomVisible(true);
                    handled = true;
                }
                // Nothing was open, so statistics are flushed and the normal back action finishes
                // the activity.
                if (!handled) {
                    statsManager.flush();
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Releases the encoder, players and log file, clears every pending handler message so none
     * runs on a destroyed activity, and saves the beauty, filter and effect choices.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLogFile();
        // quitSafely lets messages already queued on the thread finish before it stops.
        handlerThread.quitSafely();
        if (encoder != null) {
            encoder.setListener(null);
            encoder.close();
            encoder = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (effectMusicPlayer != null) {
            effectMusicPlayer.release();
            effectMusicPlayer = null;
        }
        // null removes every callback and message on recordHandler, including delayed stops and
        // countdown ticks.
        recordHandler.removeCallbacksAndMessages(null);
        spHelper.putFloat("BEAUTY_BLUR_LEVEL_KEY", blurLevel);
        spHelper.putFloat("BEAUTY_COLOR_LEVEL_KEY", colorLevel);
        spHelper.putFloat("BEAUTY_CHEEK_THIN_KEY", cheekThinLevel);
        spHelper.putFloat("BEAUTY_ENLARGE_EYE_KEY", eyeEnlargeLevel);
        spHelper.putInt("FILTER_KEY", filterIndex);
        spHelper.putLong("EFFECT_BEAN_ID", effectBeanId);
        spHelper.putString("EFFECT_TYPE_ID_KEY", effectTypeId);
        statsManager.endSession();
    }

    /**
     * Finds and sizes the overlay views from screenWidth and scaled dimensions, sets up the GL
     * preview surface and its renderer, and adds the bottom and menu fragments.
     */
    private void initViews() {
        titleMarginTop = DimensionScaler.getInstance(getApplicationContext()).scaleMargin(30);
        int questionTextSize = DimensionScaler.getInstance(getApplicationContext())
                .scalePixelSize(getResources().getDimensionPixelSize(R.dimen.size_30));
        questionContainer = (RelativeLayout) findViewById(R.id.question_layout);
        // The question area is half the screen wide. For example, on a 1080-pixel-wide screen it
        // is 540 pixels.
        questionContainer.getLayoutParams().width = (int) (screenWidth * 0.5);
        questionText = (TextView) findViewById(R.id.question_tv);
        questionDeleteButton = (ImageView) findViewById(R.id.question_del);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
        uploadButton = findViewById(R.id.upload_btn);
        cameraSwitchButton = findViewById(R.id.btn_camera_switch);
        titleContainer = findViewById(R.id.title_container);
        ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).topMargin = titleMarginTop;
        menuContainer = findViewById(R.id.menu_fragment_container);
        String videoType = statsManager.getDataValue("DATA_MAP_KEY_VIDEO_TYPE");
        // The question text opens the picker only when no video type is stored or the stored type
        // is "0". Any other type leaves it inert.
        if (StringUtils2.isNotEmpty(videoType)) {
            if ("0".equals(videoType)) {
                questionText.setOnClickListener(this);
            }
        } else {
            questionText.setOnClickListener(this);
        }
        // A question preset in the statistics data wins and cannot be removed (no delete icon).
        // Otherwise a previously chosen question is shown with a delete icon, or the prompt to
        // choose one. Titles longer than 9 characters narrow the text to 45% of screen width.
        if (StringUtils2.isEmpty(statsManager.getDataValue("DATA_MAP_KEY_QUESTION"))) {
            if (StringUtils2.isNotEmpty(statsManager.getQuestionName())) {
                if (statsManager.getQuestionName().length() > 9) {
                    questionText.getLayoutParams().width = (int) (screenWidth * 0.45);
                }
                questionText.setText("#" + statsManager.getQuestionName());
                questionDeleteButton.setVisibility(View.VISIBLE);
            } else {
                questionText.setText("#选择挑战");
                questionDeleteButton.setVisibility(View.GONE);
            }
        } else {
            if (statsManager.getDataValue("DATA_MAP_KEY_QUESTION").length() > 9) {
                questionText.getLayoutParams().width = (int) (screenWidth * 0.45);
            }
            questionText.setText("#" + statsManager.getDataValue("DATA_MAP_KEY_QUESTION"));
            questionDeleteButton.setVisibility(View.GONE);
        }
        // Delete clears the chosen question in the statistics manager, saves that, and restores
        // the prompt at its natural width.
        questionDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                questionText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                questionText.setText("#选择挑战");
                statsManager.setQuestionId("");
                statsManager.setQuestionTitle("");
                statsManager.saveQuestion();
                questionDeleteButton.setVisibility(View.GONE);
                statsManager.trackEvent("109", "109044", "");
                LogUtil.debug(TAG, "StatisicsConstant.CANCAL_QUESTION_COLLANGE = 109044");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Confirm starts hidden and disabled. updateProgressForPts, RecordHandler and showIdleUi
        // reveal it once more than 5,000,000 duration units are recorded.
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
        confirmButton.setTextColor(getResources().getColor(R.color.text_white));
        int padding = DimensionScaler.getInstance(getApplicationContext())
                .scalePixelSize(getResources().getDimensionPixelSize(R.dimen.size_20));
        confirmButton.setPadding(padding, padding, padding, padding);
        confirmButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        musicPanelLayout = (SlidingRelativeLayout) findViewById(R.id.music_fragment_layout);
        questionPanelLayout = (SlidingRelativeLayout) findViewById(R.id.question_fragment_layout);

        faceDetectIcon = (ImageView) findViewById(R.id.iv_face_detect);
        countdownText = (TextView) findViewById(R.id.time_count);
        // The countdown number sits in a square 40% of screen width, with text 30% of screen
        // width. For example, 432-pixel box and 324-pixel text on a 1080-pixel screen.
        countdownText.getLayoutParams().width = (int) (screenWidth * 0.4);
        countdownText.getLayoutParams().height = (int) (screenWidth * 0.4);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenWidth * 0.3));

        glSurfaceView = (GLSurfaceView) findViewById(R.id.glsv);

        // OpenGL ES 2 context. RENDERMODE_WHEN_DIRTY means onDrawFrame runs only when
        // onPreviewFrame calls requestRender, so drawing follows the camera rate.
        glSurfaceView.setEGLContextClientVersion(2);
        renderer = new CameraRenderer();
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Any tap released on the preview while not recording closes the floating panel and music
        // panel and shows the bottom bar. Returning true consumes every touch on the preview.
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_UP && recordStatus != STATUS_RECORDING) {
                    removeFloatingFragment();
                    hideMusicPanel();
                    setBottomVisible(true);
                }
                return true;
            }
        });
        recordProgressView = (RecordProgressView) findViewById(R.id.record_progress);

        // The lyrics strip height is a scaled 180. It sits at a scaled top margin of 150.
        lrcHeight = DimensionScaler.getInstance(getApplicationContext()).scale(180);
        View lrcContainer = findViewById(R.id.lrc_fragment_container);
        lrcContainer.getLayoutParams().height = lrcHeight;
        int val = DimensionScaler.getInstance(getApplicationContext()).scaleMargin(150);
        ((RelativeLayout.LayoutParams) lrcContainer.getLayoutParams()).topMargin = val;
        // initBottomPanel adds the bottom fragment; createBottomFragment reads segmentManager, so
        // the session must already be set at that point.
        initBottomPanel();
        setMenuVisible(true);
    }

    /**
     * Accepts the segment session. When restoring, saved segments are loaded; otherwise the saved
     * record state is cleared. A null session is ignored and the previous one kept.
     */
    @Override
    public void setLifecycle(SegmentManager.Session session) {
        if (session != null) {
            segmentManager = session;
            if (hasWorkToDo) {
                segmentManager.loadSegments();
            } else {
                statsManager.clearRecordState();
            }
            segmentManager.refresh();
        }
    }

    /**
     * Marks the last segment as the part a delete would remove, as fractions of a 30,000,000-unit
     * bar. For example, total 12,000,000 with a last segment of 4,000,000 gives start 8/30 = 0.267
     * and end 0.4. No segments gives an empty range.
     */
    private void updateProgressBar() {
        if (segmentManager != null) {
            VideoSegment lastVideoSegment = segmentManager.getLastVideoSegment();
            if (lastVideoSegment != null) {
                float end = segmentManager.getTotalDuration() * 1.0f / 30000000;
                float start = (segmentManager.getTotalDuration() - lastVideoSegment.getDuration()) * 1.0f / 30000000;
                recordProgressView.setDeleteRange(start, end);
            } else {
                recordProgressView.setDeleteRange(0, 0);
            }
        }
    }

    /**
     * Builds cumulative end positions of each segment as fractions of 30,000,000. For example,
     * durations 3,000,000 and 6,000,000 give marks 0.1 and 0.3. A null list clears the markers.
     */
    private void updateProgressMarks() {
        if (segmentManager != null) {
            List<VirtualVideoSegment> segmentList = segmentManager.getSegmentList();
            if (segmentList != null) {
                List<Float> marks = new ArrayList<>(segmentList.size());
                float time = 0;
                int len = segmentList.size();
                for (int i = 0; i < len; i++) {
                    VirtualVideoSegment segment = segmentList.get(i);
                    time += segment.getDuration() * 1.0f / 30000000;
                    marks.add(time);
                }
                recordProgressView.setSegmentMarkers(marks);
            } else {
                recordProgressView.setSegmentMarkers(null);
            }
        }
    }

    @Override
    public String getMusicPath() {
        return musicPath;
    }

    @Override
    public int getMusicStartTime() {
        return musicStartTime;
    }

    /**
     * Only a successful result shows the tip dialog, whose button clears state and finishes. A
     * failed result is ignored here.
     */
    @Override
    public void onEditResult(boolean succ, String errMsg) {
        if (succ) {
            showTipDialog(errMsg);
        }
    }

    /**
     * Hands the whole segment list to the encoder to merge and opens the edit progress dialog.
     * onSaveSuccess, onEditError or onClose later close it. Without an encoder nothing happens.
     */
    private void submitSegments() {
        if (encoder != null) {
            encoder.submit(segmentManager.getSegmentList());
            setEditProgressVisible(true);
        }
    }

    /**
     * Intercepts every touch before the views see it, to dismiss popups, disarm a pending delete
     * and block recording past the length limit.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the countdown is visible, every touch is swallowed so nothing can interrupt the
        // start.
        if (countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
            return true;
        }
        // Every event, not only presses, asks open popups to close.
        EventBus.getDefault().post(new PopupDismissEvent());
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN && bottomFragment != null) {
            EventBus.getDefault().post(new PopupDismissEvent());
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            boolean touchedDelete = false;
            Rect deleteButtonRect = bottomFragment.getDeleteButtonRect();
            if (deleteButtonRect != null && deleteButtonRect.contains(rawX, rawY)) {
                touchedDelete = true;
            }

            // A press anywhere except the delete button disarms an armed delete (state 5 back to
            // 4) and removes the highlight from the bar.
            if (!touchedDelete) {
                if (bottomFragment.getDeleteState() == 5) {
                    bottomFragment.setDeleteState(4);
                    recordProgressView.setDeleteMode(false);
                }
            }
        }

        if (action == MotionEvent.ACTION_DOWN && bottomFragment != null) {
            EventBus.getDefault().post(new PopupDismissEvent());
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            boolean touchedRecord = false;
            Rect recordButtonRect = bottomFragment.getRecordButtonRect();
            if (recordButtonRect != null && recordButtonRect.contains(rawX, rawY)) {
                touchedRecord = true;
            }

            // A press on the record button after 29,500,000 units is blocked and never reaches the
            // button. The max-length message is shown instead.
            if (touchedRecord) {
                if (segmentManager.getTotalDuration() > 29500000) {
                    showDialog(getString(R.string.already_reach_max_retry));
                    return false;
                }

            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Swallows keys, including back, while the countdown is visible. Otherwise it dismisses popups
     * and dispatches as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
            return true;
        }
        EventBus.getDefault().post(new PopupDismissEvent());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only logs. Finished segments reach the activity through stopRecording, which posts
     * MSG_ENCODE_COMPLETE.
     */
    @Override
    public void onEncodeComplete2(VirtualVideoSegment segment, int duration, int speed) {
        Log.i(TAG, "onEncodeComplete() " + recordStatus);
    }

    /**
     * Encoder confirms it started. If the state is no longer STARTING, a stop arrived in the
     * meantime, so the UI is reset and the encoder kept. Otherwise recording begins and the
     * controls are hidden.
     */
    @Override
    public void onEncodeStart() {
        Log.i(TAG, "onEncodeStart: mRecordStatus " + recordStatus);
        if (recordStatus != STATUS_STARTING) {
            resetOnError(false);
        } else {
            recordStatus = STATUS_RECORDING;
            if (musicPlayer != null && encoder != null) {
                musicPlayer.setSpeed(encoder.getElapsedTime());
            }
            enterRecordingUi();
        }
    }


    /**
     * Full storage: the disk tip is shown and the encoder is discarded, returning the state to
     * IDLE. Nothing happens once the activity is finishing.
     */
    @Override
    public void onSpaceError2() {
        LogUtil.info(TAG, "onSpaceError()");
        if (!isFinishing()) {
            showDiskSpaceTip();
            resetOnError(true);
        }
    }

    /**
     * Microphone unavailable. The reset keeps the encoder and does not change recordStatus.
     */
    @Override
    public void onAudioError2() {
        LogUtil.info(TAG, "onAudioError()");
        if (!isFinishing()) {
            showDialog("已有录音应用在后台运行，无法正常录制，请先关闭录音应用");
            resetOnError(false);
        }
    }

    @Override
    public void onMusicMissing() {
        if (!isFinishing()) {
            showDialog("音乐文件不存在");
            resetOnError(true);
        }
    }

    @Override
    public void onStopBeforeStarted2() {
        LogUtil.info(TAG, "onStopBeforeStarted()");
        if (!isFinishing()) {
            resetOnError(true);
        }
    }

    /**
     * A failure at a presentation time of 5000 or less is reported as a recording that was too
     * short. Later failures get a general error message.
     */
    @Override
    public void onVideoError2(String errMsg) {
        LogUtil.info(TAG, "onVideoError() " + currentPts + " exception " + errMsg);
        if (!isFinishing()) {
            if (currentPts <= 5000) {
                showDialog(getString(R.string.record_to_short));
            } else {
                showDialog("录制异常");
            }
            resetOnError(false);
        }
    }

    /**
     * A non-empty result list replaces the session's segments. Otherwise the returned codes are
     * joined with commas and followed by a failure note. For example, [3, 7] gives "3,7" and the
     * note, and an empty list gives an empty message.
     */
    @Override
    public void onMergeResult(List<VirtualVideoSegment> segmentList, List<Integer> ret) {
        if (segmentList != null && segmentList.size() > 0) {
            segmentManager.restoreSegments(segmentList);
        } else {
            StringBuilder toastText = new StringBuilder();
            int length = ret.size();
            for (int i = 0; i < length; i++) {
                toastText.append(ret.get(i));
                if (i < length - 1) {
                    toastText.append(",");
                } else {
                    toastText.append("合成失败");
                }
            }
            showDialog(toastText.toString());
        }
    }

    /**
     * Restores idle controls, stops the progress loop, cancels a pending wait message and posts
     * one to hide the loading dialog. With deleteVideo false, recordStatus and the encoder are
     * left as they are.
     */
    private void resetOnError(boolean deleteVideo) {
        Log.i(TAG, "resetOnError: s " + deleteVideo);
        showIdleUi();
        recordHandler.removeMessages(RecordHandler.MSG_UPDATE_PROGRESS);
        recordHandler.removeMessages(RecordHandler.MSG_SHOW_WAIT);
        recordHandler.obtainMessage(RecordHandler.MSG_HIDE_WAIT).sendToTarget();
        // The encoder is detached before close so no callback reaches this activity. onResume and
        // the next PENDING frame fetch the singleton again.
        if (deleteVideo) {
            recordStatus = STATUS_IDLE;
            if (encoder != null) {
                encoder.setListener(null);
                encoder.close();
                encoder = null;
            }
        }
    }

    /**
     * Fits the preview surface to screen width at the camera's portrait aspect ratio. For example,
     * a 640x480 preview on a 1080x1920 screen becomes 480x640, so surfaceHeight = 640 * 1080 / 480
     * = 1440. The title bar then moves down by (1920 - 1440) / 2 plus its base margin.
     */
    private void resizeSurfaceView() {
        Log.i(TAG, "resetSurfaceViewSize: ");
        int screenWidth = DisplayConfig.getInstance().getWidth();
        int screenHeight = DisplayConfig.getInstance().getHeight();
        int videoWidth = previewWidth;
        int videoHeight = previewHeight;
        // Camera sizes are landscape. Swapping makes videoWidth the short side for the portrait
        // screen.
        if (previewWidth > previewHeight) {
            videoWidth = previewHeight;
            videoHeight = previewWidth;
        }
        // screenWidth here is the local value from DisplayConfig, which hides the field of the
        // same name.
        int surfaceHeight = videoHeight * screenWidth / videoWidth;
        final ViewGroup.LayoutParams layoutParams = glSurfaceView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = surfaceHeight;
        LogUtil.info(TAG, "screenWidth = " + screenWidth);
        LogUtil.info(TAG, "screenHeight = " + screenHeight);
        LogUtil.info(TAG, "newSurfaceWidth = " + screenWidth);
        LogUtil.info(TAG, "newSurfaceHeight = " + surfaceHeight);
        // Only when the surface is shorter than the screen is the title pushed into the view. A
        // surface taller than the screen leaves the margin as it is.
        if (screenHeight - surfaceHeight > 0) {
            int margin = (screenHeight - surfaceHeight) / 2 + titleMarginTop;
            ((RelativeLayout.LayoutParams) titleContainer.getLayoutParams()).topMargin = margin;
        }
        glSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Delivered on the main thread, where the camera was opened. Only the reference is stored; the
     * GL thread copies it in onDrawFrame, which requestRender schedules.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewFrame = data;
        glSurfaceView.requestRender();
        Log.i(TAG, "onPreviewFrame: estimateFPS " + estimateFps);
    }

    /**
     * Attaches the opened camera to the renderer's texture and starts the preview. A null camera
     * means opening failed, so a permission message is shown and the screen closes.
     */
    private void handleCameraStartPreview(SurfaceTexture surfaceTexture) {
        Log.e(TAG, "handleCameraStartPreview");
        if (camera == null) {
            showDialog("没有授予录制权限，请去\"设置-权限管理\"授予权限");
            statsManager.reportError("没有授予录制权限，请去\"设置-权限管理\"授予权限");
            finish();
        } else {
            // The preview callback is set before the preview starts so the first frame is not
            // lost. If setPreviewTexture fails, the error is printed and the preview is still
            // started.
            camera.setPreviewCallback(this);
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            previewStarted = true;
        }
    }

    /**
     * Opens the first camera whose facing equals type and configures its focus, size and frame
     * rate. If a camera is still open it throws, so releaseCamera must run first.
     */
    private void openCamera(int type, int width, int height, int fps) {
        LogUtil.info(TAG, "openCamera " + width + " " + height);
        if (camera != null) {
            throw new RuntimeException("camera already initialized");
        }

        Camera.CameraInfo info = new Camera.CameraInfo();

        // 打开第一个朝向与 type 相同的摄像头
        int numCameras = Camera.getNumberOfCameras();
        int id = 0;
        // If no camera matches, camera stays null and cameraFacing and the stored selection are
        // unchanged.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == type) {
                try {
                    camera = Camera.open(i);
                    LogUtil.info(TAG, "mCamera = Camera.open(i) i ? " + i);
                } catch (Exception e) {
                    // An open failure is logged. The loop still records the chosen facing and
                    // stops, leaving camera null for callers to check.
                    LogUtil.error(TAG, "mCamera = Camera.open(i); exception");
                }

                cameraFacing = type;
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    spHelper.putInt("CAMERA_SELECTION", 0);
                } else {
                    spHelper.putInt("CAMERA_SELECTION", 1);
                }
                id = i;
                break;
            }
        }
        if (camera != null) {
            cameraOrientation = CameraUtils.getDisplayOrientation(this, id, camera);
            // The back camera gets an extra half turn. For example, a display orientation of 90
            // becomes (90 + 180) % 360 = 270.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = (cameraOrientation + 180) % 360;
            }
            Camera.Parameters param = camera.getParameters();
            List<String> focusModes = param.getSupportedFocusModes();
            // Continuous video focus is used when the device offers it. Otherwise the default
            // focus mode stays.
            if (focusModes.contains("continuous-video")) {
                param.setFocusMode("continuous-video");
            }
            CameraUtils.configureParameters(param, width, height, fps);
            camera.setParameters(param);
            // The frame rate the camera actually accepted is read back after setParameters, since
            // the request may have been adjusted.
            cameraFps = param.getPreviewFrameRate();
            Log.i(TAG, "openCamera: mCameraFPS " + cameraFps + " " + param.getPreviewSize().width + " " + param.getPreviewSize().height);
        }
    }

    /**
     * Stops the preview before the callback is cleared and the camera released. previewStarted is
     * cleared so onDrawFrame stops drawing. Calling it with no camera does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            previewStarted = false;
        }
    }

    /**
     * Self-rescheduling loop run by MSG_UPDATE_PROGRESS every 60 ms while not IDLE. When idle, it
     * draws the saved total once and does not reschedule.
     */
    public void updateRecordProgress() {
        Log.i(TAG, "updateRecordProgress: " + recordStatus);
        if (recordStatus != STATUS_IDLE) {
            // Only a running encoder adds a live presentation time. PENDING and STARTING show just
            // the saved total.
            if (encoder != null && recordStatus == STATUS_RECORDING) {
                currentPts = encoder.getCurrentPts();
            } else {
                currentPts = 0L;
            }
            Log.i(TAG, "updateRecordProgress: curPTS " + currentPts + "  " + recordStatus);
            float percent = updateProgressForPts(currentPts);
            // At 99.9% of the bar, recording stops automatically. For example, with 29,000,000
            // saved, that happens once pts reaches about 1,469,500.
            if (percent >= 0.999f) {
                stopRecording();
            }
            // stopRecording removes this message, but this line posts it again. The next tick
            // finds IDLE and ends the loop.
            recordHandler.sendEmptyMessageDelayed(RecordHandler.MSG_UPDATE_PROGRESS, 60);
        } else {
            currentPts = 0L;
            updateProgressForPts(currentPts);
        }
    }

    /**
     * Converts saved total plus live time into a fraction of 30,500,000, sets the bar on a 0 to
     * 2000 scale, moves the lyrics and can enable confirm. For example, 15,250,000 gives 0.5, so
     * the bar reads 1000.
     */
    private float updateProgressForPts(long pts) {
        Log.i(TAG, "updateProgress: pts " + pts);
        // Because the divisor is 30,500,000 while the marks use 30,000,000, a full 30,000,000
        // reaches only about 98.4% of the bar.
        float percent = (segmentManager.getTotalDuration() + pts) * 1.0f / 30500000;
        recordProgressView.setProgress((int) (2000f * percent));
        long totalSegmentDuration = segmentManager.getTotalDuration();
        if (lrcFragment != null) {
            lrcFragment.updateTime((totalSegmentDuration + pts) / 1000);
        }
        // Confirm is enabled here once more than 5,000,000 units exist. This method never hides it
        // again; showIdleUi and the delete handler do that.
        if (totalSegmentDuration + pts > 5000000) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.music_list_title_color));
        }
        return percent;
    }

    /**
     * An empty effect path becomes null, which clears the sticker. The change is queued onto the
     * GL thread because the face renderer uses that thread's context, and it is skipped if the
     * manager is not ready.
     */
    private void applyEffect() {
        String path = null;
        if (!StringUtils2.isEmpty(effectPath)) {
            path = effectPath;
        }
        final String filePath = path;
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceDetectionManager != null && faceDetectionManager.isReady()) {
                    Log.i(TAG, "run: changeEffect: filePath " + filePath);
                    faceDetectionManager.setEffect(filePath);
                }
            }
        });
    }

    /**
     * Only flags the request. The GL thread sees PENDING on its next frame and starts the encoder
     * with that frame's size and fps. The progress loop starts now, and the music choice is saved
     * so a restored session can continue it.
     */
    protected void startRecording() {
        Log.i(TAG, "startRecording: ");
        recordStatus = STATUS_PENDING;
        currentPts = 0;
        recordHandler.sendEmptyMessage(RecordHandler.MSG_UPDATE_PROGRESS);
        recordProgressView.setRecording(true);
        recordProgressView.setDeleteMode(false);
        uploadButton.setVisibility(View.GONE);
        // Delete state 4 offers deleting the last segment; 3 is used when there are no segments to
        // delete.
        if (segmentManager.getSegmentCount() > 0) {
            bottomFragment.setDeleteState(4);
        } else {
            bottomFragment.setDeleteState(3);
        }
        uploadButton.setVisibility(View.GONE);
        // An empty music path saves an empty path and a start of 0, so a restored session records
        // without music.
        if (TextUtils.isEmpty(musicPath)) {
            spHelper.putString("MUSIC_PATH_KEY", "");
            spHelper.putInt("MUSIC_START", 0);
            Log.i(TAG, "handleMusicSelectEvent: musicPath !FileUtils.isValid");
        } else {
            spHelper.putString("MUSIC_PATH_KEY", musicPath);
            spHelper.putInt("MUSIC_START", musicStartTime);
        }
    }

    /**
     * Synchronized with the GL thread's PENDING-to-STARTING block, so a stop cannot slip between
     * the state check and encoder.startRecord. A call while IDLE does nothing.
     */
    protected synchronized void stopRecording() {
        if (recordStatus == STATUS_RECORDING) {
            long elapse = System.currentTimeMillis() - recordStartTime;
            Log.i(TAG, "stopRecording elapse " + elapse + " " + recordStatus);
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            recordStatus = STATUS_IDLE;
            showIdleUi();
            // encoder.stop returns the finished segment, possibly null. It is posted to
            // RecordHandler rather than handled here, so list updates and statistics run as a
            // later main-thread message.
            VirtualVideoSegment segment = encoder.stop();
            dismissProgressDialog();
            recordHandler.obtainMessage(RecordHandler.MSG_ENCODE_COMPLETE, 0, 0, segment).sendToTarget();
            if (bottomFragment != null && bottomFragment.getRecordState() == 4) {
                bottomFragment.setRecordState(1);
            }
            recordHandler.removeMessages(RecordHandler.MSG_UPDATE_PROGRESS);
            recordProgressView.setRecording(false);
            if (musicFragment != null) {
                musicFragment.onMusicStopped();
            }
            if (segment != null) {
                statsManager.report("015", "录制视频结束,视频时长:" + segment.getDuration());
            }
        } else if (recordStatus == STATUS_PENDING || recordStatus == STATUS_STARTING) {
            // A stop before recording really began. The encoder is stopped only if it had been
            // asked to start (STARTING). A null segment is posted so the handler shows the
            // too-short message.
            long elapse = System.currentTimeMillis() - recordStartTime;
            Log.i(TAG, "stopRecording elapse " + elapse + " " + recordStatus);
            // In PENDING the encoder was never started, so stop is not called.
            if (recordStatus == STATUS_STARTING) {
                encoder.stop();
            }
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            recordStatus = STATUS_IDLE;
            showIdleUi();
            dismissProgressDialog();
            // obj null sends MSG_ENCODE_COMPLETE down its too-short branch.
            recordHandler.obtainMessage(RecordHandler.MSG_ENCODE_COMPLETE, 0, 0, null).sendToTarget();
            if (bottomFragment != null && bottomFragment.getRecordState() == 4) {
                bottomFragment.setRecordState(1);
            }
            recordHandler.removeMessages(RecordHandler.MSG_UPDATE_PROGRESS);
            recordProgressView.setRecording(false);
            if (musicFragment != null) {
                musicFragment.onMusicStopped();
            }
        }
    }

    /**
     * Shows the merge error and closes both the loading and edit progress dialogs.
     */
    @Override
    public void onEditError(String errMsg) {
        showDialog(errMsg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (editProgressDialog != null && editProgressDialog.isShowing()) {
            editProgressDialog.dismiss();
        }
    }

    /**
     * Merge produced a video. The download folder is registered with AppEnvironment and the editor
     * opens with music details; openVideoEditor also finishes this activity.
     */
    @Override
    public void onSaveSuccess(String videoPath) {
        Log.i(TAG, "notifySuccess: ");
        if (editProgressDialog != null && editProgressDialog.isShowing()) {
            editProgressDialog.dismiss();
        }
        AppEnvironment.setPath(StorageEngine.getDownloadFolder(), "");
        openVideoEditor(videoPath, false);

    }

    /**
     * Runs after the session rebuilt its segments. The bar, marks, progress, delete and upload
     * state and music player are refreshed, then the encoder singleton is given this listener and
     * the current segment list.
     */
    @Override
    public void onRebuildFinished() {
        Log.i(TAG, "notifyRebuildFinish: " + segmentManager.getSegmentCount());
        updateProgressBar();
        updateProgressMarks();
        updateRecordProgress();
        if (segmentManager.getSegmentCount() > 0) {
            questionContainer.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            if (bottomFragment != null) {
                bottomFragment.setDeleteState(4);
            }
        } else {
            uploadButton.setVisibility(View.VISIBLE);
            if (bottomFragment != null) {
                bottomFragment.setDeleteState(3);
            }
        }
        updateMusicState(musicPath);
        // The encoder is fetched again because resetOnError or onDestroy may have dropped it, and
        // setSegments brings it in line with the restored list.
        encoder = VideoEncoder.getInstance();
        encoder.setListener(this);
        encoder.setSegments(segmentManager.getSegmentList());
        if (lrcFragment != null) {
            lrcFragment.updateTime(segmentManager.getTotalDuration() / 1000);
        }
    }

    /**
     * Shows the edit dialog if needed and updates it. Nothing happens while finishing, and any
     * exception (for example, no dialog built yet) is logged and ignored.
     */
    @Override
    public void updateEditProgress(int progress, String message) {
        if (!isFinishing()) {
            try {
                if (!editProgressDialog.isShowing()) {
                    editProgressDialog.show();
                }
                editProgressDialog.setProgress(progress, message);
            } catch (Exception e) {
                LogUtil.errorMessage("VideoEditActivity updateProgress exception");
            }
        }
    }

    @Override
    public void updateRebuildProgress(int progress) {
        if (!isFinishing()) {
            try {
                if (!rebuildProgressDialog.isShowing()) {
                    rebuildProgressDialog.show();
                }
                rebuildProgressDialog.setProgress(progress, null);
            } catch (Exception e) {
                LogUtil.errorMessage("VideoEditActivity updateProgress exception");
            }
        }
    }

    /**
     * Shows the merge progress dialog, built once and not cancelable, or hides it. Hiding drops
     * the instance so the next show builds a new one.
     */
    @Override
    public void setEditProgressVisible(boolean show) {
        if (show) {
            if (!isFinishing()) {
                try {
                    if (editProgressDialog == null) {
                        editProgressDialog = new VideoEditProgressDialog.Builder(this).setCloseListener(this).build();
                    }
                    editProgressDialog.setCancelable(false);
                    editProgressDialog.setTitle("");
                    editProgressDialog.show();
                } catch (Exception e) {
                    LogUtil.errorMessage("VideoEditActivity showEditProgress exception");
                }
            }
        } else {
            // Dismissing and nulling means onClose and later calls cannot reuse a dismissed
            // dialog.
            if (editProgressDialog != null) {
                editProgressDialog.dismiss();
                editProgressDialog = null;
            }
        }
    }

    /**
     * Same lifecycle as the edit dialog, but with the rebuilding message and no close listener.
     */
    @Override
    public void setRebuildProgressVisible(boolean show) {
        if (show) {
            if (!isFinishing()) {
                try {
                    if (rebuildProgressDialog == null) {
                        rebuildProgressDialog = new VideoEditProgressDialog.
                                Builder(this).
                                setMessage(getString(R.string.rebuilding_video)).build();
                    }
                    rebuildProgressDialog.setCancelable(false);
                    rebuildProgressDialog.setTitle("");
                    rebuildProgressDialog.show();
                } catch (Exception e) {
                    LogUtil.errorMessage("VideoEditActivity showEditProgress exception");
                }
            }
        } else {
            if (rebuildProgressDialog != null) {
                rebuildProgressDialog.dismiss();
                rebuildProgressDialog = null;
            }
        }
    }

    @Override
    public void onEditMessage(String msg) {
        showDialog(msg);
    }

    /**
     * Main-thread handler for preview start, progress ticks, finished segments, countdown and
     * delayed stops. It holds the activity through a WeakReference so queued or delayed messages
     * do not keep it alive, and drops every message once the activity is gone or finishing.
     */
    static class RecordHandler extends Handler {
        static final int MSG_PREVIEW_START = 1;
        static final int MSG_UPDATE_PROGRESS = 2;
        static final int MSG_ENCODE_COMPLETE = 3;
        static final int MSG_APPLY_EFFECT = 4;
        static final int MSG_COUNTDOWN_START = 5;
        static final int MSG_COUNTDOWN_TICK = 6;
        static final int MSG_COUNTDOWN_END = 7;
        static final int MSG_SHOW_WAIT = 8;
        static final int MSG_HIDE_WAIT = 9;
        static final int MSG_SHOW_TOAST = 10;
        static final int MSG_STOP_RECORD = 11;
        private static final String TAG = "RecordActivity$b";
        /**
         * Countdown step: 1, 2, 3, with 4 - countdownValue shown, so 3, 2, 1 appear one second
         * apart.
         */
        private int countdownValue = 0;
        /**
         * Weak link to the activity. A message that arrives after the activity is collected is
         * ignored.
         */
        private WeakReference<RecordActivity> activityRef;

        RecordHandler(RecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_PREVIEW_START:
                        activity.handleCameraStartPreview((SurfaceTexture) msg.obj);
                        break;
                    case MSG_UPDATE_PROGRESS:
                        Log.i(TAG, "handleMessage: MSG_UPDATE_RECORD_PROGRESS");
                        activity.updateRecordProgress();
                        break;
                    // obj is the segment from stopRecording, or null when the clip was too short
                    // or never started.
                    case MSG_ENCODE_COMPLETE:
                        Log.i(TAG, "handleMessage: MSG_ENCODE_COMPLETE");
                        if (msg.obj != null) {
                            VirtualVideoSegment segment = (VirtualVideoSegment) msg.obj;
                            // The segment is stored with the speed it was recorded at, before the
                            // bar, marks and progress read the new total.
                            activity.segmentManager.addSegment(segment, segment.getSpeed());
                            activity.updateProgressBar();
                            activity.updateProgressMarks();
                            activity.updateRecordProgress();

                            // Seeks music to where the next segment should continue, wrapping past
                            // the song's end. For example, start 10 gives 10000, and with a
                            // duration of 40000 and a recorded total of 45000 the seek is 10000 +
                            // 45000 % 30000 = 25000.
                            if (activity.musicPlayer != null) {
                                long totalSegmentDuration = activity.segmentManager.getTotalDuration();
                                long audioDuration = activity.musicPlayer.getDuration();
                                long startTms = activity.musicStartTime * 1000;
                                long seekPos = startTms + totalSegmentDuration % (audioDuration - startTms);
                                activity.musicPlayer.seekTo(seekPos);
                            }

                            // The speed tip is shown once, after the first segment.
                            if (activity.segmentManager.getSegmentCount() == 1) {
                                activity.bottomFragment.showSpeedTip();
                            }

                            // At 29,000,000 units or more, the segments are merged automatically
                            // without pressing confirm.
                            if (activity.segmentManager.getTotalDuration() >= 29000000) {
                                activity.submitSegments();
                            }

                            // Confirm pressed during recording set pendingConfirm. The merge
                            // starts now that the last segment is in the list, and the flag is
                            // cleared.
                            if (activity.pendingConfirm && activity.segmentManager != null) {
                                activity.submitSegments();
                                activity.pendingConfirm = false;
                            }

                            // Only statistics below depend on this; it does not change recording.
                            boolean hasMusic = activity.isMusicFlowActive();

                            if (activity.segmentManager.getSegmentCount() == 1) {
                                if (hasMusic) {
                                    boolean local = activity.musicFragment.isLocalMusicSelected();
                                    if (local) {
                                        activity.statsManager.trackEvent("109", "109013", "");
                                    } else {
                                        String musicId = "";
                                        long categoryId = 0;
                                        if (activity.musicFragment != null) {
                                            musicId = activity.musicFragment.getSelectedFileNameWithId();
                                            categoryId = activity.musicFragment.getCategoryId();
                                        }
                                        activity.statsManager.trackEvent("109", "109014", categoryId + "|" + musicId);
                                    }
                                } else {
                                    activity.statsManager.trackEvent("109", "109012", "");
                                }
                                activity.statsManager.report("012", "开始录制视频");
                            } else {
                                activity.statsManager.report("013", "分段录制");
                            }
                            activity.statsManager.trackEvent("109", "109047", String.valueOf(activity.selectedStickerId));
                            LogUtil.debug(TAG, "StatisicsConstant.COMPLETE_SELECT_TIEZHI = 109047###" + activity.selectedStickerId);
                            if (activity.holdRecordMode) {
                                activity.statsManager.trackEvent("109", "109008", "");
                            } else {
                                activity.statsManager.trackEvent("109", "109007", "");
                            }
                            // Speed is reported relative to the default index 2, so normal speed
                            // (0) is not reported. For example, index 0 reports -2 and index 4
                            // reports 2.
                            int speedIndex = activity.speedIndex - SPEED_MODE_2;

                            if (speedIndex != 0) {
                                activity.statsManager.trackEvent("109", "109015", String.valueOf(speedIndex));
                            }
                        } else {
                            // No segment was produced. The user is told the clip was too short and
                            // the bar is redrawn from the saved total.
                            Log.i(TAG, "handleMessage: " + msg.arg1 + " " + msg.arg2);
                            activity.showDialog(activity.getString(R.string.record_to_short));
                            activity.updateRecordProgress();
                        }
                        // The question area stays hidden once any segment exists. Upload is
                        // offered only with an empty session, and the delete button state follows.
                        if (activity.segmentManager.getSegmentCount() > 0) {
                            activity.questionContainer.setVisibility(View.GONE);
                            activity.uploadButton.setVisibility(View.GONE);
                            if (activity.bottomFragment != null) {
                                activity.bottomFragment.setDeleteState(4);
                            }
                        } else {
                            activity.uploadButton.setVisibility(View.VISIBLE);
                            if (activity.bottomFragment != null) {
                                activity.bottomFragment.setDeleteState(3);
                            }
                        }
                        // Unlike updateProgressForPts, this also hides confirm again when the
                        // total is 5,000,000 or less.
                        if (activity.segmentManager.getTotalDuration() > 5000000) {
                            activity.confirmButton.setVisibility(View.VISIBLE);
                            activity.confirmButton.setEnabled(true);
                            activity.confirmButton.setTextColor(activity.getResources().getColor(R.color.music_list_title_color));
                        } else {
                            activity.confirmButton.setVisibility(View.GONE);
                            activity.confirmButton.setEnabled(false);
                            activity.confirmButton.setTextColor(activity.getResources().getColor(R.color.text_white));
                        }
                        break;
                    case RecordHandler.MSG_APPLY_EFFECT:
                        activity.applyEffect();
                        break;
                    // Shows 3 and schedules a tick one second later. onPause removes these
                    // messages so an interrupted countdown does not continue.
                    case MSG_COUNTDOWN_START:
                        countdownValue = 1;
                        activity.uploadButton.setVisibility(View.GONE);
                        activity.countdownText.setVisibility(View.VISIBLE);
                        activity.countdownText.setText(String.valueOf(4 - countdownValue));
                        sendEmptyMessageDelayed(RecordHandler.MSG_COUNTDOWN_TICK, 1000);
                        break;
                    // Ticks 2 and 3 show 2 and 1. The fourth tick (value 4) posts END right away,
                    // about three seconds after START.
                    case RecordHandler.MSG_COUNTDOWN_TICK:
                        countdownValue++;
                        if (countdownValue > 3) {
                            sendEmptyMessage(RecordHandler.MSG_COUNTDOWN_END);
                        } else {
                            activity.countdownText.setText(String.valueOf(4 - countdownValue));
                            sendEmptyMessageDelayed(RecordHandler.MSG_COUNTDOWN_TICK, 1000);
                        }
                        break;
                    // Action 3 reaches onRecordBtnClick, which starts a recording that is not
                    // press-and-hold.
                    case RecordHandler.MSG_COUNTDOWN_END:
                        activity.countdownText.setVisibility(View.GONE);
                        EventBus.getDefault().post(new RecordButtonEvent(3));
                        break;
                    case RecordHandler.MSG_SHOW_WAIT:
                        activity.showLoadingMessage("请稍后...");
                        break;
                    case RecordHandler.MSG_HIDE_WAIT:
                        activity.dismissProgressDialog();
                        break;
                    case RecordHandler.MSG_SHOW_TOAST:
                        activity.showDialog((String) msg.obj);
                        break;
                    // Delayed stop scheduled by onRecordBtnClick so every recording lasts at least
                    // 500 ms.
                    case RecordHandler.MSG_STOP_RECORD:
                        activity.showIdleUi();
                        activity.stopRecording();
                        break;
                }
            }
        }
    }

    /**
     * Set by confirm during recording so the merge runs after the last segment is added. The GL
     * thread clears it when a new recording starts.
     */
    private boolean pendingConfirm;

    /**
     * Hides the floating panel, question area, menu, bottom controls, close and camera-switch
     * buttons while the camera records.
     */
    private void enterRecordingUi() {
        removeFloatingFragment();
        questionContainer.setVisibility(View.GONE);
        setMenuVisible(false);
        if (bottomFragment != null) {
            bottomFragment.setControlsVisible(false);
        }
        closeButton.setVisibility(View.GONE);
        cameraSwitchButton.setVisibility(View.GONE);
    }

    /**
     * Restores the controls hidden by enterRecordingUi and sets confirm and upload from the
     * session. Requires segmentManager to be set.
     */
    private void showIdleUi() {
        setMenuVisible(true);
        if (bottomFragment != null) {
            bottomFragment.setControlsVisible(true);
        }
        // Below 5,000,000 units confirm is hidden and disabled; exactly 5,000,000 already shows it
        // here.
        if (segmentManager.getTotalDuration() < 5000000) {
            confirmButton.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.music_list_title_color));
        }
        // The session decides whether importing a local video is offered.
        if (segmentManager.canUpload()) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
        closeButton.setVisibility(View.VISIBLE);
        cameraSwitchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes whichever floating panel is shown, using the slide-down animation, and forgets it.
     * Does nothing when none is open.
     */
    private void removeFloatingFragment() {
        if (currentFloatingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(currentFloatingFragment);
            transaction.commit();
            currentFloatingFragment = null;
        }
    }


    /**
     * Slides the music panel out if it is on screen and stops its preview playback.
     * updateMusicState then runs whether or not the panel was open, so the player and saved music
     * always follow the latest choice.
     */
    private void hideMusicPanel() {
        Log.i(TAG, "hideMusicFragment: ");
        // A translationY of 0 or less means the panel is on screen; toggleMusicPanel treats values
        // above 0 as hidden.
        if (musicPanelLayout.getTranslationY() <= 0) {
            musicPanelLayout.slideOut();
            if (musicFragment != null) {
                musicFragment.onMusicPaused();
                musicFragment.stopPlayback();
                musicFragment.setAutoPlay(false);
            }
        }
        // musicPath must already hold any new selection, since handleMusicSelectEvent updates it
        // before calling here.
        updateMusicState(musicPath);
    }

    private void hideQuestionPanel() {
        Log.i(TAG, "hideQuestionFragment: ");
        if (questionPanelLayout.getTranslationY() <= 0) {
            questionPanelLayout.slideOut();
        }
    }


    /**
     * Opens or closes the question picker panel. The first open creates the fragment and replaces
     * the container; later toggles only slide the existing panel.
     */
    private void toggleQuestionPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is reused while added, and the slide position decides whether to open or
        // close.
        if (questionFragment != null && questionFragment.isAdded()) {
            if (questionPanelLayout.getTranslationY() > 0) {
                questionPanelLayout.slideIn();
                removeFloatingFragment();
                setBottomVisible(false);
            } else {
                questionPanelLayout.slideOut();
                setBottomVisible(true);
            }
        } else {
            questionPanelLayout.slideIn();
            removeFloatingFragment();
            questionFragment = SelectQuestionFragment.newInstance();
            transaction.replace(R.id.question_fragment_layout, questionFragment);
            transaction.commit();
            setBottomVisible(false);
        }

    }

    /**
     * Opens or closes the music picker. Opening closes any floating panel, hides the bottom bar,
     * starts preview playback and pauses sticker sound. Closing applies the chosen music through
     * updateMusicState.
     */
    private void toggleMusicPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Once added, the fragment is reused and only slid in or out.
        if (musicFragment != null && musicFragment.isAdded()) {
            if (musicPanelLayout.getTranslationY() > 0) {
                musicPanelLayout.slideIn();
                musicFragment.setAutoPlay(true);
                musicFragment.startPlayback();
                removeFloatingFragment();
                setBottomVisible(false);
                statsManager.trackEvent("109", "109004", "");

                if (effectMusicPlayer != null) {
                    effectMusicPlayer.pause();
                }
                LogUtil.debug(StatTags.TAG, "StatisicsConstant.MUSIC_BUTTON = 109004");
            } else {
                musicPanelLayout.slideOut();
                updateMusicState(musicPath);
                musicFragment.setAutoPlay(false);
                musicFragment.onMusicPaused();
                setBottomVisible(true);
            }
        } else {
            // The first open creates the fragment and lets it auto-play once it loads.
            musicPanelLayout.slideIn();
            removeFloatingFragment();
            musicFragment = MusicFragment.newInstance();
            transaction.replace(R.id.music_fragment_layout, musicFragment);
            transaction.commit();
            setBottomVisible(false);
            musicFragment.setAutoPlay(true);
            statsManager.trackEvent("109", "109004", "");
            if (effectMusicPlayer != null) {
                effectMusicPlayer.pause();
            }
            LogUtil.debug(StatTags.TAG, "StatisicsConstant.MUSIC_BUTTON = 109004");
        }
    }

    /**
     * Toggles the beauty panel in the floating container. The fragment is built once; on later
     * opens it is given the current four levels, so the sliders match values changed elsewhere or
     * restored at start.
     */
    private void toggleBeautyPanel() {
        // Closing clears currentFloatingFragment only if the beauty panel was the open one.
        if (beautyFragment != null && beautyFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(beautyFragment);
            transaction.commit();
            setBottomVisible(true);
            currentFloatingFragment = null;
        } else {
            // A new fragment gets the levels in its arguments; a reused one gets them through
            // setInitValue.
            if (beautyFragment == null) {
                beautyFragment = BeautyFragment.newInstance(blurLevel, colorLevel, cheekThinLevel, eyeEnlargeLevel);
                beautyFragment.setListener(this);
            } else {
                beautyFragment.setInitValue(blurLevel, colorLevel, cheekThinLevel, eyeEnlargeLevel);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.replace(R.id.floating_fragment_container, beautyFragment);
            transaction.commit();
            // Opening a floating panel closes the music panel and hides the bottom bar so only one
            // panel covers the preview.
            hideMusicPanel();
            setBottomVisible(false);
            currentFloatingFragment = beautyFragment;
            statsManager.trackEvent("109", "109005", "");
            LogUtil.debug(StatTags.TAG, "StatisicsConstant.BEAUTY_BUTTON = 109005");
        }
    }

    /**
     * Toggles the sticker panel. It reuses the fragment built in onResume or builds one with the
     * saved effect ids.
     */
    private void toggleEffectPanel() {
        if (effectFragment != null && effectFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(effectFragment);
            transaction.commit();
            setBottomVisible(true);
            currentFloatingFragment = null;
        } else {
            if (effectFragment == null) {
                effectFragment = EffectFragment.newInstance(effectBeanId, effectTypeId);
                effectFragment.setListener(this);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.replace(R.id.floating_fragment_container, effectFragment);
            transaction.commit();
            hideMusicPanel();
            setBottomVisible(false);
            currentFloatingFragment = effectFragment;
            statsManager.trackEvent("109", "109003", "");
            LogUtil.debug(StatTags.TAG, "StatisicsConstant.DYNAMIC_STICKER_BUTTON = 109003");
        }
    }

    /**
     * Toggles the filter panel. It reuses the fragment built in onResume or builds one with the
     * saved filter index.
     */
    private void toggleFilterPanel() {
        if (filterFragment != null && filterFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.remove(filterFragment);
            transaction.commit();
            setBottomVisible(true);
            currentFloatingFragment = null;
        } else {
            if (filterFragment == null) {
                filterFragment = FilterFragment.newInstance(filterIndex);
                filterFragment.setListener(this);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.replace(R.id.floating_fragment_container, filterFragment);
            transaction.commit();
            hideMusicPanel();
            setBottomVisible(false);
            currentFloatingFragment = filterFragment;
            statsManager.trackEvent("109", "109006", "");
            LogUtil.debug(StatTags.TAG, "StatisicsConstant.FILTER_BUTTON = 109006");
        }
    }

    private MenuFragment menuFragment;

    /**
     * Shows or hides the top menu. The first show creates it and hides beauty and filter items as
     * menuStateA and menuStateB require. Commits allow state loss so this can run from onPause and
     * error callbacks after state is saved, instead of throwing.
     */
    private void setMenuVisible(boolean visible) {
        // An added fragment is only shown or hidden, not replaced, so its own state survives.
        if (menuFragment != null && menuFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (visible) {
                transaction.show(menuFragment);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.hide(menuFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            // Hiding a menu that was never added does nothing.
            if (visible) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (menuFragment == null) {
                    menuFragment = MenuFragment.newInstance();
                    menuFragment.setListener(this);
                    // The items are hidden only when the fragment is first created; changing the
                    // flags later has no effect on an existing menu.
                    if (menuStateB != 2) {
                        menuFragment.hideFilter();
                    }
                    if (menuStateA != 2) {
                        menuFragment.hideBeauty();
                    }
                }
                transaction.replace(R.id.menu_fragment_container, menuFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows or hides the bottom control bar, creating and adding it on the first show. Hiding a
     * bar that was never added does nothing. Commits allow state loss for the same reason as
     * setMenuVisible.
     */
    private void setBottomVisible(boolean visible) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bottomFragment != null && bottomFragment.isAdded()) {
            if (visible) {
                transaction.show(bottomFragment);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.hide(bottomFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            // A new bottom fragment is built from the current speed, segment count and music
            // choice.
            if (visible) {
                createBottomFragment();
                transaction.replace(R.id.bottom_fragment_container, bottomFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * First-time setup from initViews. An added fragment has its visibility flipped, otherwise one
     * is created. Plain commit is used because this runs in onCreate, before state is saved.
     */
    private void initBottomPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bottomFragment != null && bottomFragment.isAdded()) {
            if (bottomFragment.isHidden()) {
                transaction.show(bottomFragment);
                transaction.commit();
            } else {
                transaction.hide(bottomFragment);
                transaction.commit();
            }
        } else {
            createBottomFragment();
            transaction.replace(R.id.bottom_fragment_container, bottomFragment);
            transaction.commit();
        }
    }

    /**
     * The new bar receives the speed, segment count and music title and cover as they are now.
     * Later changes reach it through methods such as showMusic and setDeleteState.
     */
    private void createBottomFragment() {
        bottomFragment = BottomFragment.newInstance(speedIndex,
                segmentManager.getSegmentCount(), !TextUtils.isEmpty(musicPath), musicCover, musicTitle);
        // Same flag that hides the menu's filter item; here it also hides the sticker button.
        if (menuStateB != 2) {
            bottomFragment.hideSticker();
        }
        bottomFragment.setSpeedSelectCallback2(this);
    }

    /**
     * A non-empty lyrics path builds a new lyrics fragment limited to the music's start and end
     * times. A null or empty path removes the current one.
     */
    private void showLrcPanel(String filePath) {
        Log.i(TAG, "showLrcFragment: " + filePath);
        int visibility = !TextUtils.isEmpty(filePath) ? View.VISIBLE : View.GONE;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(filePath)) {
                // A new fragment is created on every call, even for the same file, so its time
                // range always matches the current music choice.
                lrcFragment = LrcFragment.newInstance(filePath, lrcHeight);
                lrcFragment.setTimeRange(musicStartTime, musicEndTime);
                transaction.replace(R.id.lrc_fragment_container, lrcFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (lrcFragment != null && lrcFragment.isAdded()) {
                transaction.remove(lrcFragment);
                transaction.commitAllowingStateLoss();
            }
            lrcFragment = null;
        }
    }

    /**
     * Saves the filter index at once and applies the filter on the GL thread, where the face
     * renderer's context lives. It is skipped if the manager is not ready.
     */
    @Override
    public void onFilterSelected(String path, int index) {
        final String fFilePath = path;
        filterIndex = index;
        spHelper.putInt("FILTER_KEY", filterIndex);
        // fFilePath is a final copy so the queued runnable can use it.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceDetectionManager != null && faceDetectionManager.isReady()) {
                    faceDetectionManager.setFilter(fFilePath);
                }
            }
        });
    }

    /**
     * Handles a sticker choice: it reprepares the sticker's sound, warns when both sticker sound
     * and background music are set, and applies the effect when its path changes. A null model
     * clears the path and id without reapplying.
     */
    @Override
    public void onEffectSelected(final String path, FuBeanItemModel fuBeanItemModel) {
        Log.i(TAG, "onEffectSelected: " + path + " effectMusicPath" + effectMusicPath);
        if (fuBeanItemModel != null && fuBeanItemModel.downloadTaskInfo != null) {
            LogUtil.info(TAG, "fuBeanItemModel.downloadTaskInfo.isFinished ? " + fuBeanItemModel.downloadTaskInfo.isFinished);
            LogUtil.info(TAG, "fuBeanItemModel.downloadTaskInfo.savedFilePath ? " + fuBeanItemModel.downloadTaskInfo.savedFilePath);
            statsManager.report("010", "选择贴纸" + fuBeanItemModel.baseFuBean.name + ",id=" + fuBeanItemModel.baseFuBean.id);
            // The sticker's downloaded file path is used as its sound path. This local name hides
            // the musicPath field only inside this block.
            String musicPath = fuBeanItemModel.downloadTaskInfo.savedFilePath;
            // The sound is prepared again only when its path changes. An invalid file sets the
            // duration to 30000 and clears the sound.
            if (effectMusicPath == null || !effectMusicPath.equals(musicPath)) {
                if (FileUtils.isValid(musicPath)) {
                    effectMusicPath = musicPath;
                    Log.i(TAG, "onEffectSelected: effectMusicPath " + effectMusicPath);
                } else {
                    effectMusicDuration = 30000;
                    effectMusicPath = null;
                }
                prepareEffectMusic();
            }
        } else {
            // A model without download info has no sound. The defaults are set and any sticker
            // player is released.
            effectMusicDuration = 30000;
            effectMusicPath = null;
            prepareEffectMusic();
        }

        // musicPath here is the field again (background music), not the sticker's sound path
        // above.
        if (!TextUtils.isEmpty(effectMusicPath) && !TextUtils.isEmpty(musicPath)) {
            showDialog(getString(R.string.sound_stick_with_music));
        }


        // The three branches cover removing an effect (null path), adding one when none was set,
        // and switching to a different path. Choosing the same path again changes nothing.
        if (fuBeanItemModel != null) {
            LogUtil.info(TAG, "onEffectSelected fuBeanItemModel.baseFuBean.id ? " + fuBeanItemModel.baseFuBean.id);
            if (fuBeanItemModel.baseFuBean.id != -1) {
                selectedStickerId = fuBeanItemModel.baseFuBean.id;
                statsManager.trackEvent("109", "109046", String.valueOf(fuBeanItemModel.baseFuBean.id));
                LogUtil.debug(TAG, "StatisicsConstant.SELECT_TIEZHI = 109046@@@" + selectedStickerId);
            }
            // A null path turns the sticker off. applyEffect passes null on to the face manager.
            if (path == null && effectPath != null) {
                effectBeanId = fuBeanItemModel.baseFuBean.id;
                effectTypeId = fuBeanItemModel.typeBean.id;
                effectPath = path;
                effectChanged = true;
                applyEffect();
                spHelper.putLong("EFFECT_BEAN_ID", effectBeanId);
                spHelper.putString("EFFECT_TYPE_ID_KEY", effectTypeId);
            } else if (path != null && effectPath == null) {
                effectBeanId = fuBeanItemModel.baseFuBean.id;
                effectTypeId = fuBeanItemModel.typeBean.id;
                effectPath = path;
                effectChanged = true;
                applyEffect();
                spHelper.putLong("EFFECT_BEAN_ID", effectBeanId);
                spHelper.putString("EFFECT_TYPE_ID_KEY", effectTypeId);
            } else if (path != null && effectPath != null && !path.equals(effectPath)) {
                effectBeanId = fuBeanItemModel.baseFuBean.id;
                effectTypeId = fuBeanItemModel.typeBean.id;
                effectPath = path;
                effectChanged = true;
                applyEffect();
                spHelper.putLong("EFFECT_BEAN_ID", effectBeanId);
                spHelper.putString("EFFECT_TYPE_ID_KEY", effectTypeId);
            }
        } else {
            // No model: the effect path and id are cleared in memory only, without applyEffect or
            // saving.
            effectPath = null;
            effectBeanId = -1;
        }
    }

    /**
     * Plays the sticker's sound only when no background music is chosen and the file is valid.
     * Otherwise the sticker player is released. Its rate follows the current speed so it matches
     * the encoder's speed mode.
     */
    private void prepareEffectMusic() {
        if (TextUtils.isEmpty(musicPath) && FileUtils.isValid(effectMusicPath)) {
            if (effectMusicPlayer != null) {
                // Already playing this same file, so nothing changes.
                if (effectMusicPlaying && effectMusicPlayer.getPath().equals(effectMusicPath)) {
                    return;
                }
            }
            try {
                // A length that cannot be parsed falls back to 30000 and becomes the sound's
                // encoder music duration.
                String duration = VideoDecoder.parseDuration(effectMusicPath);
                if (duration != null) {
                    effectMusicDuration = Long.parseLong(duration);
                } else {
                    effectMusicDuration = 30000;
                }
                if (effectMusicPlayer != null) {
                    effectMusicPlayer.release();
                    effectMusicPlayer = null;
                }
                effectMusicPlaying = false;
                effectMusicPlayer = new AudioPlayer();
                // The sound is prepared from position 0. effectMusicPlaying is true only if
                // prepare succeeded and the player reports ready; otherwise the player is
                // released.
                boolean prepared = effectMusicPlayer.prepare(effectMusicPath, 0);
                if (prepared) {
                    prepared = effectMusicPlayer.isReady();
                    effectMusicPlaying = prepared;
                }
                if (!prepared) {
                    effectMusicPlayer.release();
                    effectMusicPlayer = null;
                }
                // For example, speedIndex 0 (mode 0) plays the sound at 3x and index 3 at 0.5x.
                float speed = 1;
                switch (SPEED_INDEX_MAP[speedIndex]) {
                    case SPEED_MODE_0:
                        speed = 3;
                        break;
                    case SPEED_MODE_1:
                        speed = 2;
                        break;
                    case SPEED_MODE_3:
                        speed = 0.5f;
                        break;
                    case 4:
                        speed = 0.33f;
                        break;
                }
                if (effectMusicPlayer != null) {
                    effectMusicPlayer.setSpeed(speed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Background music is set or the sticker has no valid sound, so any sticker player is
            // released.
            if (effectMusicPlayer != null) {
                effectMusicPlayer.release();
                effectMusicPlayer = null;
            }
        }
    }

    /**
     * Beauty slider callbacks: each saves its level at once and forwards it only if the face
     * manager exists and is ready. Otherwise onResume's applyBeautyParams applies the saved value
     * later.
     */
    @Override
    public void setBlurLevel(float pos) {
        Log.i(TAG, "onBlueChanged: " + pos);
        blurLevel = pos;
        spHelper.putFloat("BEAUTY_BLUR_LEVEL_KEY", blurLevel);
        if (faceDetectionManager != null && faceDetectionManager.isReady()) {
            faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.SMOOTH, blurLevel);
        }
    }


    @Override
    public void setColorLevel(float pos) {
        colorLevel = pos;
        spHelper.putFloat("BEAUTY_COLOR_LEVEL_KEY", colorLevel);
        if (faceDetectionManager != null && faceDetectionManager.isReady()) {
            faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.WHITE, colorLevel);
        }
    }

    @Override
    public void setCheekThinLevel(float pos) {
        cheekThinLevel = pos;
        spHelper.putFloat("BEAUTY_CHEEK_THIN_KEY", cheekThinLevel);
        if (faceDetectionManager != null && faceDetectionManager.isReady()) {
            faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.SLIM_FACE, cheekThinLevel);
        }
    }

    @Override
    public void setEnlargeEyeLevel(float pos) {
        eyeEnlargeLevel = pos;
        spHelper.putFloat("BEAUTY_ENLARGE_EYE_KEY", eyeEnlargeLevel);
        if (faceDetectionManager != null && faceDetectionManager.isReady()) {
            faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.BIG_EYE, eyeEnlargeLevel);
        }
    }

    /**
     * Stores the new speed. The sticker sound is paused and given the matching rate; for example,
     * index 3 gives 0.5 and index 4 gives 0.33. Segments use the speed when the next recording
     * starts.
     */
    @Override
    public void onSpeedSelected(int index) {
        Log.i(TAG, "onSpeedSelect: " + index);
        speedIndex = index;
        if (effectMusicPlayer != null) {
            float speed = 1;
            switch (SPEED_INDEX_MAP[speedIndex]) {
                case SPEED_MODE_0:
                    speed = 3;
                    break;
                case SPEED_MODE_1:
                    speed = 2;
                    break;
                case SPEED_MODE_3:
                    speed = 0.5f;
                    break;
                case 4:
                    speed = 0.33f;
                    break;
            }
            // Paused so it does not keep playing at the new rate before recording starts.
            effectMusicPlayer.pause();
            effectMusicPlayer.setSpeed(speed);
        }
    }

    /**
     * Menu codes: 100 beauty panel, 103 filter panel, 104 a 3-second countdown before recording,
     * 105 test mode toggle. Other codes are ignored.
     */
    @Override
    public void onMenuItemClick(int type) {
        switch (type) {
            case 100:
                toggleBeautyPanel();
                break;
            case 103:
                toggleFilterPanel();
                break;
            case 104:
                // The countdown starts only when idle and under 29,000,000 units. The record
                // button is set to state 4 and the controls hidden until MSG_COUNTDOWN_END starts
                // the recording.
                if (recordStatus == STATUS_IDLE) {
                    if (segmentManager.getTotalDuration() > 29000000) {
                        showDialog(getString(R.string.already_reach_max_retry));
                        return;
                    }
                    if (bottomFragment != null) {
                        bottomFragment.setRecordState(4);
                    }
                    enterRecordingUi();
                    setBottomVisible(true);
                    recordHandler.obtainMessage(RecordHandler.MSG_COUNTDOWN_START).sendToTarget();
                }
                break;
            // Test mode turns off face rendering in onDrawFrame so recording can be checked
            // without it.
            case 105:
                if (testModeOn) {
                    showDialog("测试状态关闭");
                    testModeOn = false;
                } else {
                    showToast("测试状态开启，fu渲染关闭，可以正常录制，请忽略画面异常");
                    testModeOn = true;
                }
                break;
        }
    }

    /**
     * Record button events: actions 1 and 3 start recording from IDLE, and actions 2 and 4 stop it
     * from any active state. Other combinations are ignored.
     */
    @Subscribe
    public void onRecordBtnClick(RecordButtonEvent event) {
        Log.i(TAG, "onRecordBtnClick: " + recordStatus);
        if (recordStatus == STATUS_IDLE) {
            // Action 1 is press-and-hold and action 3 is a tap or the countdown end; only
            // holdRecordMode differs between them.
            if (event.action == 1) {
                recordStartTime = System.currentTimeMillis();
                holdRecordMode = true;
                startRecording();
            } else if (event.action == 3) {
                recordStartTime = System.currentTimeMillis();
                holdRecordMode = false;
                startRecording();
            }
        } else if (recordStatus == STATUS_PENDING || recordStatus == STATUS_STARTING || recordStatus == STATUS_RECORDING) {
            // Stops are deferred so every recording lasts at least 500 ms. For example, a release
            // after 200 ms shows idle controls now and posts MSG_STOP_RECORD 300 ms later.
            if (event.action == 2 || event.action == 4) {
                long elapse = System.currentTimeMillis() - recordStartTime;
                Log.i(TAG, "st onRecordBtnClick: elapse " + elapse + " " + recordStatus);
                // Past 500 ms, the stop runs straight away.
                if (elapse > 500) {
                    stopRecording();
                } else {
                    showIdleUi();
                    recordHandler.sendEmptyMessageDelayed(RecordHandler.MSG_STOP_RECORD, 500 - elapse);
                }
            }
        }
    }


    /**
     * Swaps between front and back cameras on the main thread. It releases the current camera,
     * drops the stale frame, opens the other facing, resizes the surface and restarts the preview
     * on the existing SurfaceTexture. switchingCamera keeps onDrawFrame idle meanwhile.
     */
    @Subscribe
    public void onCameraChange(CameraChangeEvent event) {
        Log.d(TAG, "onCameraChange");
        switchingCamera = true;
        releaseCamera();
        // A frame from the old camera may not match the new size, so it is dropped. onDrawFrame
        // skips until a new one arrives.
        previewFrame = null;
        frameCounter = 0;
        if (!cameraInitialized) {
            previewWidthConfig = cameraInfo.size.width;
            previewHeightConfig = cameraInfo.size.height;
            fpsConfig = VideoConfig.PRESET_DEFAULT.size.width;
            Log.i(TAG, "openCamera: " + cameraInfo.toString());
            if (cameraInfo.equals(VideoConfig.PRESET_LARGE)) {
                fpsConfig = VideoConfig.PRESET_SMALL.size.width;
            } else if (cameraInfo.equals(VideoConfig.PRESET_SMALL)) {
                fpsConfig = VideoConfig.PRESET_SMALL.size.width;
            } else if (cameraInfo.equals(VideoConfig.PRESET_DEFAULT)) {
                fpsConfig = VideoConfig.PRESET_LARGE.size.width;
            }
            cameraInitialized = true;
        }
        // The opposite of the current facing is requested. If it cannot be opened,
        // handleCameraStartPreview below shows the permission message and finishes.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, previewWidthConfig, previewHeightConfig, fpsConfig);
        } else {
            openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, previewWidthConfig, previewHeightConfig, fpsConfig);
        }
        if (camera != null) {
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            resizeSurfaceView();
            cameraChanged = true;
        }
        // Reuses the texture made in onSurfaceCreated, since the GL surface itself is not
        // recreated by a camera switch.
        handleCameraStartPreview(renderer.surfaceTexture);
        switchingCamera = false;
    }

    /**
     * Top bar clicks: confirm, close, question, camera switch and local-video upload.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // When idle, confirm merges the segments. While recording it stops first and sets
        // pendingConfirm so the merge runs once RecordHandler adds the final segment. Other states
        // and a missing session are ignored.
        if (v.getId() == R.id.btn_confirm) {
            if (segmentManager != null) {
                if (recordStatus == STATUS_IDLE) {
                    submitSegments();
                    statsManager.trackEvent("109", "109018", "");
                    LogUtil.debug(StatTags.TAG, "StatisicsConstant.COMPLETE_SHOOT_PAGE_BUTTON = 109018");
                    if (musicLrcPath != null) {
                        if (musicFragment != null) {
                            statsManager.trackEvent("109", "109057", musicFragment.getSelectedFileNameWithId());
                        }
                    }
                } else if (recordStatus == STATUS_RECORDING) {
                    // stopRecording only posts the segment, so the merge cannot start here; the
                    // flag defers it to the handler.
                    stopRecording();
                    pendingConfirm = true;
                }
            }
        } else if (v.getId() == R.id.btn_close) {
            statsManager.trackEvent("109", "109022", "");
            // Close asks before discarding anything recorded or about to be recorded. An empty
            // session resets the paths and leaves at once.
            if (recordStatus == STATUS_RECORDING || recordStatus == STATUS_PENDING) {
                showGiveUpDialog();
            } else {
                if (segmentManager.getSegmentCount() > 0) {
                    showGiveUpDialog();
                } else {
                    AppEnvironment.setPath(AppEnvironment.getMusicDir(), "");
                    AppEnvironment.setPath(StorageEngine.getDownloadFolder(), "");
                    statsManager.flush();
                    statsManager.report("014", "放弃录制");
                    finish();
                }
            }
        } else if (v.getId() == R.id.question_tv) {
            toggleQuestionPanel();
        } else if (v.getId() == R.id.btn_camera_switch) {
            statsManager.trackEvent("109", "109002", "");
            EventBus.getDefault().post(new CameraChangeEvent());
        } else if (v.getId() == R.id.upload_btn) {
            pickLocalVideo();
            statsManager.report("020", "选择本地视频文件");
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * A local video was imported. The loading dialog closes, any pending preview start is
     * cancelled, and the editor opens in album mode, which also finishes this activity.
     */
    @Override
    public void onParseSuccess(VideoSegment segment) {
        Log.i(TAG, "notifyParseSuccess: ");
        dismissProgressDialog();
        recordHandler.removeMessages(RecordHandler.MSG_PREVIEW_START);
        AppEnvironment.setPath(AppEnvironment.getMusicDir(), "");
        AppEnvironment.setPath(StorageEngine.getDownloadFolder(), "");
        openVideoEditor(segment.getVideoEntity().videoPath, true);
    }

    @Override
    public void onVideoError3(final String errMsg) {
        dismissProgressDialog();
        showDialog(errMsg);
    }

    /**
     * True when the music fragment exists and the bottom bar reports a music selection.
     * RecordHandler uses it only to choose a statistics event.
     */
    private boolean isMusicFlowActive() {
        return musicFragment != null &&
                bottomFragment != null &&
                bottomFragment.isMusicSelected();
    }

    @Subscribe
    public void handleStickyEvent(StickerClickEvent event) {
        toggleEffectPanel();
    }

    @Subscribe
    public void handleMusicButtonEvent(MusicClickEvent event) {
        toggleMusicPanel();
    }

    /**
     * Question picker results: type 0 sets the chosen question and shows its delete icon, and type
     * 2 only closes the panel. Other types are ignored.
     */
    @Subscribe
    public void handleQuestionEvent(QuesTionEvent event) {
        // Titles longer than 9 characters narrow the text to 45% of screen width; shorter ones use
        // their natural width.
        if (event.type == 0) {
            String title = event.title;
            hideQuestionPanel();
            setBottomVisible(true);
            if (title.length() > 9) {
                questionText.getLayoutParams().width = (int) (screenWidth * 0.45);
            } else {
                questionText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            questionText.setText("#" + title);
            questionId = event.id;
            statsManager.setQuestionId(String.valueOf(questionId));
            statsManager.setQuestionTitle(title);
            statsManager.saveQuestion();
            questionDeleteButton.setVisibility(View.VISIBLE);
        } else if (event.type == 2) {
            hideQuestionPanel();
            setBottomVisible(true);
        }
    }

    /**
     * Music picker results. They are ignored until the menu fragment exists. Type 0 selects, type
     * 1 removes and type 2 closes the panel without changing the choice.
     */
    @Subscribe
    public void handleMusicSelectEvent(MusicSelectEvent event) {
        Log.i(TAG, "handleMusicSelectEvent: coverPath " + event.coverPath + " " + event.artist);
        // The event's fields carry different data here: name is the music file, artist the lyrics
        // file, path the title and coverPath the cover.
        if (menuFragment != null) {
            switch (event.type) {
                case 0:
                    // The fields must be set before hideMusicPanel, which passes musicPath to
                    // updateMusicState to rebuild the player and save the choice. The start and
                    // end times come from the fragment's current play position and duration.
                    musicPath = event.name;
                    musicLrcPath = event.artist;
                    musicStartTime = musicFragment.getPlayPosition();
                    musicEndTime = musicFragment.getDuration();
                    musicCover = event.coverPath;
                    musicTitle = event.path;
                    if (!TextUtils.isEmpty(event.artist)) {
                        showLrcPanel(event.artist);
                    } else {
                        showLrcPanel(null);
                    }
                    Log.i(TAG, "handleMusicSelectEvent: musicSelectPath SELECTED " + musicPath);
                    Log.i(TAG, "handleMusicSelectEvent: event.lyric " + event.artist);
                    bottomFragment.showMusic(true, event.coverPath, event.path);
                    // Closing the panel applies the new choice, then the tip is shown if it is
                    // enabled.
                    hideMusicPanel();
                    if (musicFragment != null && !TextUtils.isEmpty(musicPath)
                            && !musicTipShown
                            && statsManager.isMusicTipEnabled()) {
                        showMessageToast(getString(R.string.music_record_tip));
                    }
                    setBottomVisible(true);
                    StatisticsManager.getInstance().report("010", "选择配乐" + musicTitle + ",id=" + musicFragment.getSelectedFileName());
                    break;
                // Removes the music. The player is released and the saved keys cleared when
                // updateMusicState runs inside hideMusicPanel; musicEndTime is left unchanged.
                case 1:
                    musicPath = null;
                    musicLrcPath = null;
                    musicStartTime = 0;
                    musicCover = null;
                    musicTitle = null;
                    showLrcPanel(null);
                    Log.i(TAG, "handleMusicSelectEvent: musicSelectPath CANCLE " + musicPath);
                    bottomFragment.showMusic(false, null, null);
                    hideMusicPanel();

                    if (musicFragment != null && !TextUtils.isEmpty(musicPath)
                            && !musicTipShown
                            && statsManager.isMusicTipEnabled()) {
                        showMessageToast(getString(R.string.music_record_tip));
                    }
                    setBottomVisible(true);
                    break;
                // Back from the panel: the existing choice is applied again without changes.
                case 2:
                    Log.i(TAG, "handleMusicSelectEvent: musicSelectPath BACK_CLICK ");
                    hideMusicPanel();

                    if (musicFragment != null && !TextUtils.isEmpty(musicPath)
                            && !musicTipShown
                            && statsManager.isMusicTipEnabled()) {
                        showMessageToast(getString(R.string.music_record_tip));
                    }
                    setBottomVisible(true);
                    break;
            }
        }
    }

    /**
     * 更新音乐的播放状态
     */
    private void updateMusicState(String musicSelectPath) {
        // Two paths. Without a music fragment (a restored session), the player is rebuilt from the
        // saved path and seeked to continue after the recorded total. With the fragment, the start
        // time is taken from its play position, and the player is rebuilt only if the file, start
        // or player changed. Either way, sticker sound is reconsidered and every music key saved.
        Log.i(TAG, "handleMusicPlayer: " + musicSelectPath + " musicStartTime " + musicStartTime);
        // A saved path with no fragment yet means music restored in onCreate.
        if (!TextUtils.isEmpty(musicSelectPath) && musicFragment == null) {
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            if (FileUtils.isValid(musicPath)) {
                musicPlayer = new AudioPlayer();
                boolean prepared = musicPlayer.prepare(musicPath, musicStartTime * 1000);
                if (prepared) {
                    prepared = musicPlayer.isReady();
                }
                if (!prepared) {
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if (musicPlayer != null) {
                    // Same wrapped seek as after each segment. For example, start 10 gives 10000,
                    // and a duration of 40000 with a total of 45000 seeks to 25000.
                    long totalSegmentDuration = segmentManager.getTotalDuration();
                    long audioDuration = musicPlayer.getDuration();
                    long startTms = musicStartTime * 1000;
                    long seekPos = startTms + totalSegmentDuration % (audioDuration - startTms);
                    musicPlayer.seekTo(seekPos);
                }
            }
        } else if (musicFragment != null) {
            // The fragment's play position becomes the new start time if it differs from the
            // current one.
            int musicStart = musicFragment.getPlayPosition();
            Log.i(TAG, "handleMusicPlayer: musicStart " + musicStart + " " + musicStartTime);
            if (!FileUtils.isValid(musicSelectPath)) {
                Log.i(TAG, "handleMusicPlayer: musicSelectPath null");
                if (musicPlayer != null) {
                    musicPlayer.release();
                    musicPlayer = null;
                }
                musicPath = null;
                musicLrcPath = null;
                musicStartTime = 0;
            } else if (musicStart == musicStartTime && musicPlayer != null &&
                    musicSelectPath.equals(musicPlayer.getPath()) && musicStart == musicPlayer.getStartTime()) {
                Log.i(TAG, "musicStart == musicStartTime && audioPlayer = null");
            } else {
                Log.i(TAG, "musicStart != musicStartTime || audioPlayer == null");
                // A changed start time or file releases the old player and prepares a new one from
                // the new start, multiplied by 1000.
                musicStartTime = musicStart;
                if (musicPlayer != null) {
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if (FileUtils.isValid(musicSelectPath)) {
                    musicPlayer = new AudioPlayer();
                    boolean prepared = musicPlayer.prepare(musicPath, musicStartTime * 1000);
                    if (prepared) {
                        prepared = musicPlayer.isReady();
                    }
                    if (!prepared) {
                        musicPlayer.release();
                        musicPlayer = null;
                    }
                }
            }
        }
        // Sticker sound plays only without background music, so it is rechecked after every music
        // change.
        prepareEffectMusic();
        // No music clears every saved key, so a restored session starts without music or lyrics.
        if (TextUtils.isEmpty(musicPath)) {
            spHelper.putString("MUSIC_PATH_KEY", "");
            spHelper.putString("MUSIC_COVER", "");
            spHelper.putString("MUSIC_TITIEL", "");
            spHelper.putInt("MUSIC_START", 0);
            spHelper.putInt("MUSIC_END", 0);
            spHelper.putString("MUSIC_LRC_KEY", "");
            Log.i(TAG, "handleMusicSelectEvent: musicPath !FileUtils.isValid");
        } else {
            spHelper.putString("MUSIC_PATH_KEY", musicSelectPath);
            spHelper.putString("MUSIC_COVER", musicCover);
            spHelper.putString("MUSIC_TITIEL", musicTitle);
            spHelper.putString("MUSIC_LRC_KEY", musicLrcPath);
            spHelper.putInt("MUSIC_START", musicStartTime);
            spHelper.putInt("MUSIC_END", musicEndTime);
        }
    }

    /**
     * Two-step delete of the last segment: the first tap arms it (state 4 to 5) and highlights the
     * part on the bar; a second tap removes it. Any touch elsewhere disarms it through
     * dispatchTouchEvent.
     */
    @Subscribe
    public void handleDeleteSegment(DeleteSegmentClickEvent event) {
        if (bottomFragment != null) {
            switch (bottomFragment.getDeleteState()) {
                // Armed: the next tap on the delete button deletes.
                case 4:
                    bottomFragment.setDeleteState(5);
                    recordProgressView.setDeleteMode(true);
                    break;
                // Deletes the last segment, moves the music back to match the shorter total, drops
                // the segment from the encoder, removes its file and refreshes the buttons. The
                // statistics event is sent even if nothing was removed.
                case 5:
                    VirtualVideoSegment segment = null;
                    if (segmentManager != null) {
                        // When no segment is left, nothing is removed and only the UI is
                        // refreshed.
                        segment = segmentManager.removeLastSegment();
                        if (segment != null) {
                            // Music is seeked before the bar is redrawn so the next segment
                            // continues right after the shorter total.
                            if (musicPlayer != null) {
                                long totalSegmentDuration = segmentManager.getTotalDuration();
                                long audioDuration = musicPlayer.getDuration();
                                long startTms = musicStartTime * 1000;
                                long seekPos = startTms + totalSegmentDuration % (audioDuration - startTms);
                                musicPlayer.seekTo(seekPos);
                            }
                            updateProgressBar();
                            if (musicFragment != null) {
                                musicFragment.popPosition();
                            }
                            if (encoder != null) {
                                encoder.removeSegment(segment);
                            }
                            FileUtils.deleteFile(segment.getVideoPath());
                        }
                        updateProgressMarks();
                        if (segmentManager.getTotalDuration() < 5000000) {
                            confirmButton.setVisibility(View.GONE);
                            confirmButton.setEnabled(false);
                            confirmButton.setTextColor(getResources().getColor(R.color.text_white));
                        }
                        // When the session allows uploading, the live time is reset and upload is
                        // offered again with delete state 3. Otherwise the delete state goes back
                        // to 4. Both leave delete mode.
                        if (segmentManager.canUpload()) {
                            currentPts = 0;
                            uploadButton.setVisibility(View.VISIBLE);
                            bottomFragment.setDeleteState(3);
                            recordProgressView.setDeleteMode(false);
                        } else {
                            uploadButton.setVisibility(View.GONE);
                            bottomFragment.setDeleteState(4);
                            recordProgressView.setDeleteMode(false);
                        }
                        updateProgressForPts(0);

                    }
                    statsManager.trackEvent("109", "109009", "");
                    LogUtil.debug(StatTags.TAG, "StatisicsConstant.DELETE_VIDEO_CLIPS_BUTTON = 109009");
                    break;
            }
        }
    }

    /**
     * 视频合成时的取消按钮
     */
    @Override
    public void onClose() {
        // Cancel on the merge dialog stops the merge, hides the dialog and clears every segment in
        // the session.
        encoder.cancel();
        setEditProgressVisible(false);
        if (segmentManager != null) {
            segmentManager.clearSegments();
        }
    }

    /**
     * Stores the screen size in pixels used for view sizing in initViews and handleQuestionEvent.
     */
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.i("displayMetrics", displayMetrics.toString());
    }

    /**
     * Opens the editor for a video and finishes this screen. Recorded video carries the music
     * choice; an imported album video is marked as local and without music.
     */
    private void openVideoEditor(String videoPath, boolean fromAlbum) {
        Intent intent = new Intent(getApplicationContext(), VideoEditActivity.class);
        intent.putExtra("VIDEO_PATH_KEY", videoPath);
        intent.putExtra("EDIT_VIDEO_SOURCE_KEY", 1);
        intent.putExtra("is_locale_file", fromAlbum);
        intent.putExtra("HAS_SLOW_VIDEO", true);
        // Only recorded video carries music. A missing end time becomes 30 * 1000 = 30000 and is
        // stored back into musicEndTime.
        if (!fromAlbum) {
            intent.putExtra("WITH_MUSIC", !TextUtils.isEmpty(musicPath));
            intent.putExtra("MUSIC_PATH", musicPath);
            intent.putExtra("MUSIC_START", musicStartTime);
            if (musicEndTime <= 0) {
                musicEndTime = 30 * 1000;
            }
            intent.putExtra("MUSIC_END", musicEndTime);
            intent.putExtra("MUSIC_TITLE", musicTitle);
            intent.putExtra("MUSIC_COVER", musicCover);
        } else {
            intent.putExtra("WITH_MUSIC", false);
        }
        startActivity(intent);
        // finish stops the back button from returning to the recorder.
        finish();
    }

    /**
     * Opens the system picker for an mp4 file. onActivityResult handles request code 1007.
     */
    private void pickLocalVideo() {
        Intent intent = new Intent();
        intent.setType("video/mp4");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1007);
    }

    /**
     * Checks the picked video and imports it. The file must exist, end in .mp4 and be at least
     * 5000 ms long, since METADATA_KEY_DURATION is in milliseconds. The import result arrives
     * through onParseSuccess or onVideoError3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Log.i(TAG, "---uri===" + uri);
            String path = FileUtils.getPathFromUri(this, uri);
            Log.i(TAG, "---path===" + path);
            // Without a session nothing can import the video, so this is reported the same way as
            // a missing file.
            if (FileUtils.isValid(path) && segmentManager != null) {
                if (path.toLowerCase().endsWith(".mp4")) {
                    MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
                    mMetadataRetriever.setDataSource(path);
                    String durationText = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        mMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                    // A missing duration counts as 0, so it fails the length check.
                    Long time = durationText != null ? Long.valueOf(durationText) : 0L;
                    // A video shorter than 5 seconds opens a dialog offering to pick another one.
                    if (time < 5000) {
                        showVideoLengthDialog();
                    } else {
                        showProgressDialog("", getString(R.string.qly_common_loading));
                        segmentManager.importVideo(path);
                    }
                } else {
                    showDialog("文件格式不支持");
                }
            } else {
                showDialog("文件不存在");
            }
        }
    }

    /**
     * Short-video dialog: OK reopens the picker and cancel closes it.
     */
    private void showVideoLengthDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_judge_video_length);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                pickLocalVideo();
                dialog.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Centered short toast. The previous toast is cancelled first so messages replace each other
     * instead of queuing.
     */
    @Override
    protected void showDialog(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtil.makeToast(this, message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as showDialog but with a long toast.
     */
    @Override
    protected void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtil.makeLongToast(this, message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Independent toast that is not tracked, so later showDialog calls do not cancel it.
     */
    public void showMessageToast(String message) {
        Toast messageToast = ToastUtil.makeToast(this, message);
        messageToast.setGravity(Gravity.CENTER, 0, 0);
        messageToast.show();
    }

    /**
     * Confirmation before discarding the recording. A second call while it is showing does
     * nothing. Confirming closes the merge dialog, clears and flushes statistics, sets the work
     * directory path and finishes.
     */
    private void showGiveUpDialog() {
        Log.i(TAG, "showBackDialog: ");
        if (backDialog != null && backDialog.isShowing()) {
            return;
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_sure_give_up_edit));
            builder.setNegativeButton(getString(R.string.qly_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.qly_confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (editProgressDialog != null && editProgressDialog.isShowing()) {
                                editProgressDialog.dismiss();
                            }
                            if (statsManager != null) {
                                statsManager.clearRecordState();
                                statsManager.flush();
                                statsManager.report("014", "放弃录制");
                            }
                            AppEnvironment.setPath(AppEnvironment.getWorkDir(), "");
                            finish();
                        }
                    });
            backDialog = builder.create();
            backDialog.show();
        }
    }

    /**
     * Adds a timestamped line to the session log file. Does nothing when createLogFile failed. The
     * formatter is created on first use.
     */
    private void writeLog(String msg) {
        if (logFile != null) {
            if (logDateFormat == null) {
                logDateFormat = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault());
            }
            String timeStamp = logDateFormat.format(new Date(System.currentTimeMillis()));
            logFile.writeLog(timeStamp + ": " + msg);
        }
    }

    /**
     * Creates a log file with a random name in the log directory. A failure only prints the error,
     * leaving logFile null.
     */
    private void createLogFile() {
        String name = FileUtils.generateRandomFileName();
        name = name + ".txt";
        try {
            logFile = new FileLog(AppEnvironment.getLogDir(), name, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeLogFile() {
        if (logFile != null) {
            logFile.closeFile();
            logFile = null;
        }
    }

    /**
     * Explains the low-storage error; its button only dismisses it.
     */
    private void showDiskSpaceTip() {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setMessage(getString(R.string.disk_space_tip));
        builder.setNegativeButton(getString(R.string.i_knonw),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        tipDialog = builder.build();
        tipDialog.show();
    }

    /**
     * Tip shown after a successful edit result. Its button clears record state and finishes this
     * screen.
     */
    private void showTipDialog(String msg) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.i_knonw),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (editProgressDialog != null && editProgressDialog.isShowing()) {
                            editProgressDialog.dismiss();
                        }
                        if (statsManager != null) {
                            statsManager.clearRecordState();
                            statsManager.flush();
                        }
                        AppEnvironment.setPath(AppEnvironment.getWorkDir(), "");
                        finish();
                    }
                });
        tipDialog = builder.build();
        tipDialog.show();
    }

    /**
     * A new manager is created each onStart and owned until onPause releases it.
     */
    private void initFaceDetection() {
        faceDetectionManager = FaceDetectionManager.newInstance(getApplicationContext());
    }

    /**
     * Loads the face libraries and pushes the saved effect, four beauty levels and filter into a
     * fresh manager. filterIndex is used as a position in the default filter list.
     */
    private void applyBeautyParams() {
        faceDetectionManager.loadMainLibrary();
        faceDetectionManager.loadBeautyLibrary();
        faceDetectionManager.setEffect(effectPath);
        faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.SMOOTH, blurLevel);
        faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.WHITE, colorLevel);
        faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.SLIM_FACE, cheekThinLevel);
        faceDetectionManager.setBeautyParameter(FaceDetectionManager.BeautyType.BIG_EYE, eyeEnlargeLevel);
        faceDetectionManager.setFilter(FilterSelectAdapter.getDefaultFilters().get(filterIndex).key);
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onStateReset() {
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

    /**
     * Renderer for the preview surface, running on the GL thread. It owns the camera's external
     * texture and the draw filters, renders each camera frame through the face manager and, while
     * recording, feeds frames to the encoder.
     */
    class CameraRenderer implements GLSurfaceView.Renderer {

        /**
         * Explicit link to the outer activity, whose fields the GL thread reads directly.
         */
        final RecordActivity activity = RecordActivity.this;
        private float[] transformMatrix;
        ExternalTextureRenderer drawFilter;
        ExternalTextureRenderer extFilter;
        /**
         * oesTextureId is the external texture the camera writes into. drawState becomes 1 after
         * the first rendered frame and is reset by releaseRenderer.
         */
        int oesTextureId, drawState = 0;
        SurfaceTexture surfaceTexture;

        private CameraRenderer() {
        }

        /**
         * Builds one filter for drawing the result and one for the camera's external texture. It
         * wraps that texture in a SurfaceTexture and posts it to the main thread, where the camera
         * is opened and attached.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.i(TAG, "onSurfaceCreated");
            // TEXTURE_2D draws the face renderer's output texture; TEXTURE_EXT provides the
            // external texture the camera fills.
            drawFilter = new ExternalTextureRenderer(new Texture2dFilter(getApplicationContext(), Texture2dFilter.ProgramType.TEXTURE_2D));
            extFilter = new ExternalTextureRenderer(new Texture2dFilter(getApplicationContext(), Texture2dFilter.ProgramType.TEXTURE_EXT));
            oesTextureId = extFilter.getTextureId();
            surfaceTexture = new SurfaceTexture(oesTextureId);

            // handleCameraStartPreview must run on the main thread, since it uses the camera
            // opened there and may show messages or finish.
            recordHandler.obtainMessage(RecordHandler.MSG_PREVIEW_START, surfaceTexture).sendToTarget();
            transformMatrix = new float[16];
            drawFrameCount = 0;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.e(TAG, "onSurfaceChanged " + width + " " + height);
        }

        /**
         * Per frame on the GL thread: it needs a preview frame, a started preview and a ready face
         * manager. It latches the camera texture, renders and draws it, updates the fps estimate,
         * then starts the encoder on PENDING or feeds it the frame on RECORDING.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            long st = System.currentTimeMillis();

            Log.i(TAG, "onDrawFrame musicStartTime " + musicStartTime + " " + musicPath);
            Log.i(TAG, "onDrawFrame mRecordStatus: " + recordStatus);
            Log.i(TAG, "onDrawFrame: " + previewWidth + " " + previewHeight + " " + cameraOrientation);
            // No preview frame yet (or dropped by a camera switch), so nothing is drawn.
            if (previewFrame == null || previewFrame.length == 0) {
                Log.e(TAG, "camera nv21 bytes null");
                return;
            }
            // Skips frames while cameras are swapped or before the preview has started.
            if (switchingCamera || !previewStarted) {
                return;
            }
            // Until the face manager is ready, the frame is neither drawn nor encoded, even during
            // recording.
            if (faceDetectionManager != null && faceDetectionManager.isReady()) {
                try {
                    // updateTexImage latches the newest camera image into oesTextureId, and the
                    // matrix maps its coordinates. A failure is printed and the frame still
                    // renders.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(transformMatrix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cameraChanged) {
                    cameraChanged = false;
                }
                if (1 != drawState) {
                    drawState = 1;
                }
                StringUtils2.isNotEmpty(effectPath);
                // Runs on the UI thread because views may not be touched from the GL thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faceDetectIcon.setVisibility(View.GONE);
                    }
                });
                LogUtil.info(TAG, "mCurrentCameraType ? " + cameraFacing + " " + cameraOrientation);
                // In test mode the face rendering and drawing are skipped and frameCopy is not
                // refreshed.
                if (!testModeOn) {
                    // frameCopy grows only when the preview array is larger, so same-size frames
                    // reuse it.
                    if ((frameCopy == null || previewFrame != null && frameCopy.length < previewFrame.length) && previewFrame != null) {
                        frameCopy = new byte[previewFrame.length];
                    }
                    if (previewFrame != null) {
                        System.arraycopy(previewFrame, 0, frameCopy, 0, previewFrame.length);
                    }
                    // The face renderer receives 1 for the front camera and 0 for the back.
                    int type = 1;
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    int textureOut = faceDetectionManager.render(type, frameCopy, oesTextureId, transformMatrix, previewWidth, previewHeight, drawFrameCount);
                    drawFilter.draw(textureOut, transformMatrix);
                }

                // FPS estimate over frames 2 to 30. For example, frame 16 arriving 500 ms after
                // frame 1 gives 16 * 1000 / 500 = 32.
                drawFrameCount++;
                if (drawFrameCount == 1) {
                    drawStartTime = System.currentTimeMillis();
                } else if (drawFrameCount < 31) {
                    long elapse = System.currentTimeMillis() - drawStartTime;
                    estimateFps = (int) (drawFrameCount * 1000 / elapse);
                }
                // Encoder start happens here, not in startRecording, so it uses this frame's size
                // and the current fps estimate.
                if (recordStatus == STATUS_PENDING) {
                    if (encoder == null) {
                        encoder = VideoEncoder.getInstance();
                        encoder.setListener(RecordActivity.this);
                    }
                    // Each segment gets a new random file name under the output directory.
                    outputVideoPath = AppEnvironment.getOutputDir() + File.separator + FileUtils.generateRandomFileName() + ".mp4";

                    int originWidth = previewWidth;
                    int originHeight = previewHeight;
                    // At 90 or 270 degrees the frame is stored rotated, so width and height are
                    // swapped. For example, a 1280x720 preview becomes 720x1280.
                    if (cameraOrientation == 90 || cameraOrientation == 270) {
                        originWidth = previewHeight;
                        originHeight = previewWidth;
                    }
                    int bitRate = cameraInfo.bitRate;
                    int fps = estimateFps;

                    // A positive fps override wins. Otherwise the estimate is used, replaced by
                    // the preset's fps if it is still -1 or above the preset. For example, an
                    // estimate of 32 with a preset of 30 gives 30.
                    if (VideoConfig.getFpsOverride() > 0) {
                        fps = VideoConfig.getFpsOverride();
                    } else {
                        if (fps < 0 || fps > cameraInfo.fps) {
                            fps = cameraInfo.fps;
                        }
                    }
                    // Frames 700 or more pixels wide use 2 * 1024 * 1024 = 2,097,152 bits per
                    // second instead of the preset bit rate.
                    if (originWidth >= 700) {
                        bitRate = 2 * 1024 * 1024;
                    }
                    EncoderWrapper.RecordParameter.Builder parameters = new EncoderWrapper.RecordParameter.Builder(originWidth, originHeight, fps, bitRate, outputVideoPath);
                    parameters.setSpeed(SPEED_INDEX_MAP[speedIndex]);
                    // Front-camera video is mirrored.
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        parameters.setMirror(true);
                    } else {
                        parameters.setMirror(false);
                    }
                    // Background music takes priority over sticker sound. Its start is divided by
                    // 1000 and its duration and resume time by 1,000,000 before they go into the
                    // parameters.
                    if (FileUtils.isValid(musicPath)) {
                        parameters.setMusicPath(musicPath);
                        if (musicPlayer != null) {
                            float resumeSecond;
                            // The first segment starts the music at the player's start time. Later
                            // segments resume where the player's resume time points, so the music
                            // runs on across segments.
                            if (segmentManager.getSegmentCount() == 0) {
                                resumeSecond = musicPlayer.getStartTime() / 1000000.0f;
                            } else {
                                resumeSecond = musicPlayer.getResumeTime() / 1000000.0f;
                            }
                            Log.i(TAG, "onDrawFrame: musicSelectPath " + musicPath + " musicStartTime " + musicStartTime + " time " + resumeSecond);
                            Log.i(TAG, "handleMessage: segment  musicStartTime " + musicStartTime + " musicResumeTime " + resumeSecond);
                            parameters.setMusicStartTime(musicStartTime / 1000.0f);
                            parameters.setMusicDuration(musicPlayer.getDuration() / 1000000.0f);
                            parameters.setMusicResumeTime(resumeSecond);
                        }
                    } else if (FileUtils.isValid(effectMusicPath)) {
                        // Sticker sound starts at 0 with its known duration (divided by 1000). It
                        // resumes from the player's resume time only if that player is ready,
                        // otherwise from 0.
                        parameters.setMusicPath(effectMusicPath);
                        parameters.setMusicStartTime(0);
                        parameters.setMusicDuration(effectMusicDuration / 1000.0f);
                        parameters.setMusicResumeTime((effectMusicPlayer != null && effectMusicPlaying) ?
                                (effectMusicPlayer.getResumeTime() / 1000000.0f) : 0);
                    } else {
                        Log.i(TAG, "onDrawFrame: musicSelectPath !isValid " + musicPath);
                    }
                    // The state is checked again under the activity lock: a stopRecording on the
                    // main thread may have reset it while the parameters were built, and then the
                    // encoder is not started.
                    synchronized (RecordActivity.this) {
                        if (recordStatus == STATUS_PENDING) {
                            recordStatus = STATUS_STARTING;
                            encoder.startRecord(parameters.build());
                        }
                    }
                    // A new recording drops any confirm left over from the previous one.
                    pendingConfirm = false;
                } else if (recordStatus == STATUS_RECORDING) {
                    // Copies the frame into the direct buffer and hands it to the encoder with the
                    // preview size and orientation. The buffer grows only when a frame no longer
                    // fits.
                    if (directBuffer == null || directBuffer.capacity() < frameCopy.length) {
                        directBuffer = ByteBuffer.allocateDirect(frameCopy.length);
                    }

                    // clear, put, position(0) and limit leave the buffer holding exactly this
                    // frame, starting at 0.
                    directBuffer.clear();
                    directBuffer.put(frameCopy, 0, frameCopy.length);
                    directBuffer.position(0);
                    directBuffer.limit(frameCopy.length);
                    encoder.drainYUV(directBuffer, previewWidth, previewHeight, cameraOrientation);
                }
                frameCounter++;

                long elapse = System.currentTimeMillis() - st;
                Log.i(TAG, "onDrawFrame: elapse " + elapse + " estimateFPS " + estimateFps);
            }
        }

        /**
         * Frees the filters and SurfaceTexture and resets drawState. onStop calls it only when
         * finishing; each field is nulled so a second call does nothing.
         */
        private void releaseRenderer() {
            LogUtil.info(TAG, "notifyPause");
            drawState = 0;
            if (drawFilter != null) {
                drawFilter.release(false);
                drawFilter = null;
            }
            if (extFilter != null) {
                extFilter.release(false);
                extFilter = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

}
