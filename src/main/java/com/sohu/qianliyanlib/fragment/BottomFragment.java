/*
 * Drives the bottom control bar of the recording screen: the record button, speed selector,
 * delete-segment button, sticker entry and music entry. View clicks and record-button touch
 * callbacks become event-bus posts (StickerClickEvent, DeleteSegmentClickEvent, MusicClickEvent,
 * RecordButtonEvent codes 1 to 5), so other components react without holding a reference to this
 * fragment. The host pushes state back in through setDeleteState, showMusic, setRecordState and
 * setControlsVisible. The delete state decides whether the music entry may appear, and a single
 * tip TextView is shared by the speed, release and popup-dismiss logic. onCreate must run before
 * onCreateView, because the layout sizes depend on the screen width read in onCreate.
 */
package com.sohu.qianliyanlib.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sneagle.scaleview.ScaleTextView;
import com.sohu.qianliyanlib.dialog.TipDialog;
import com.sohu.qianliyanlib.events.DeleteSegmentClickEvent;
import com.sohu.qianliyanlib.events.MusicClickEvent;
import com.sohu.qianliyanlib.events.PopupDismissEvent;
import com.sohu.qianliyanlib.events.RecordButtonEvent;
import com.sohu.qianliyanlib.events.StickerClickEvent;
import com.sohu.qianliyanlib.videoedit.customview.NewRecordButton;
import com.sohu.qianliyanlib.videoedit.customview.SpeedSelectView;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录制时的底部View
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class BottomFragment extends Fragment implements PopupWindow
        .OnDismissListener, NewRecordButton.TouchCallback, SpeedSelectView.SpeedSelectListener {

    private static final String TAG = BottomFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate; ARG_PARAM1 carries the speed
     * index and ARG_PARAM2 the delete state.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String KEY_MUSIC_SHOW = "MUSIC_SHOW";
    private static final String KEY_MUSIC_COVER = "MUSIC_COVER";
    private static final String KEY_MUSIC_TITLE = "MUSIC_TITLE";
            /**
             * 不可删除拍摄片段
             */
    public static final int DELETE_STATE_NORMAL = 3;
            /**
             * 不可删除拍摄片段
             */
    public static final int DELETE_STATE_DISABLE = 4;
            /**
             * 可删除拍摄片段
             */
    public static final int DELETE_STATE_ENABLE = 5;
    /**
     * @hide
     */
    @IntDef(flag = true,
            value = {
                    DELETE_STATE_ENABLE,
                    DELETE_STATE_DISABLE,
                    DELETE_STATE_NORMAL
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeleteStatus {
    }
    /**
     * Public field kept for the tracing instrumentation; nothing in this class reads or writes it.
     */
    public NBSTraceUnit traceUnit;
    private Animation animation;
    /**
     * Speed index handed to the SpeedSelectView in initViews; 2 is used when no arguments are
     * present.
     */
    private int speedSelection = 2;
    /**
     * Read only in initViews and setControlsVisible, so hideSticker must run before the view is
     * created for the sticker to start hidden.
     */
    private boolean stickerHidden;
    private View musicContainer;
    /**
     * Copied from StatisticsManager at construction; when false the music entry is forced GONE
     * everywhere and showMusic leaves the music views untouched.
     */
    private boolean musicFeatureEnabled = true;
    private boolean musicSelected = false;
    /**
     * musicShown, musicCover and musicTitle keep the last showMusic input so initViews can apply
     * it again when the view is rebuilt.
     */
    private boolean musicShown;
    private String musicCover;
    private String musicTitle;
    private Drawable musicIconNormal;
    private Drawable musicIconActive;
    private ImageView musicIconView;
    private TextView musicTextView;
    private ScaleTextView stickerTextView;
    private TextView tipText;
    private Drawable stickerDrawable;
    private int screenWidth;
    private DisplayMetrics displayMetrics;
    private SpeedSelectView speedSelectView;
    private Button deleteButton;
    private RelativeLayout deleteSegmentLayout;
    protected NewRecordButton recordButton;
    /**
     * Gates every tip (speed, release-to-pause, delete dialog); read from StatisticsManager in
     * onCreate, so no tip appears before then.
     */
    private boolean tipsEnabled = false;

    /**
     * Reads the music switch from StatisticsManager at construction time, so a later change there
     * is only seen by fragments created afterwards.
     */
    public BottomFragment() {
        musicSelected = false;
        musicFeatureEnabled = StatisticsManager.getInstance().isMusicEnabled();
    }

    /**
     * @return A new instance of fragment BottomFragment.
     */
    public static BottomFragment newInstance(int speedSelection, int deleteState, boolean
            musicShown, String coverPath, String musicTitle) {
        // Packs every argument into a Bundle so the values come back through getArguments() in
        // onCreate, including after the fragment is recreated.
        BottomFragment fragment = new BottomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, speedSelection);
        args.putInt(ARG_PARAM2, deleteState);
        args.putBoolean(KEY_MUSIC_SHOW, musicShown);
        args.putString(KEY_MUSIC_COVER, coverPath);
        args.putString(KEY_MUSIC_TITLE, musicTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //统计片段开始加载的耗时
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: speed index 2 and DELETE_STATE_DISABLE.
        if (getArguments() != null) {
            int arg1 = getArguments().getInt(ARG_PARAM1);
            speedSelection = arg1;
            int arg2 = getArguments().getInt(ARG_PARAM2);
            // Any positive stored value becomes DISABLE and zero or a negative value becomes
            // NORMAL, so passing DELETE_STATE_ENABLE (5) still starts in DISABLE, and a missing
            // key reads as 0 and gives NORMAL.
            if (arg2 > 0) {
                deleteState = DELETE_STATE_DISABLE;
            } else {
                deleteState = DELETE_STATE_NORMAL;
            }
            musicShown = getArguments().getBoolean(KEY_MUSIC_SHOW);
            musicCover = getArguments().getString(KEY_MUSIC_COVER);
            musicTitle = getArguments().getString(KEY_MUSIC_TITLE);
        }
        // Needs getActivity(), which is available once onCreate runs; screenWidth must be set here
        // before initViews sizes the speed selector.
        initDisplayMetrics();
        // Resetting the once-only flags lets the release and delete tips appear once per created
        // fragment; speedTipShown is not reset here.
        releaseTipShown = false;
        deleteTipShown = false;
        tipsEnabled = StatisticsManager.getInstance().isTipsEnabled();
        //统计片段开始加载的耗时
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.sohu" +
                ".qianliyanlib.fragment.BottomFragment");
        super.onStart();
        // Subscribing here and unsubscribing in onStop means handleDismissPopup only receives
        // PopupDismissEvent while the fragment is started.
        EventBus.getDefault().register(this);
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.sohu.qianliyanlib" +
                ".fragment.BottomFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.sohu" +
                ".qianliyanlib.fragment.BottomFragment");
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_bottom, container, false);
        // Binds all child views and applies the current delete, music and sticker state to them
        // before the view is returned.
        initViews(view);
        //统计片段开始加载的耗时
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"com.sohu" +
                ".qianliyanlib.fragment.BottomFragment");
        return view;
    }

    /**
     * Only takes effect for a view created after this call; an existing sticker view is changed
     * only by the next setControlsVisible.
     */
    public void hideSticker() {
        stickerHidden = true;
    }

    private void initViews(View view) {
        tipText = (TextView) view.findViewById(R.id.tip);

        stickerTextView = (ScaleTextView) view.findViewById(R.id.sticker_tv);
        // A hidden sticker view also gets no click listener, so it can never post
        // StickerClickEvent.
        if (stickerHidden) {
            stickerTextView.setVisibility(View.INVISIBLE);
        } else {
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    EventBus.getDefault().post(new StickerClickEvent());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The default sticker icon is a square whose side is DimensionScaler's result for 68; the
        // music icon below reuses the same side.
        stickerDrawable = getResources().getDrawable(R.drawable.sticker_icon);
        int width = com.sneagle.scaleview.DimensionScaler.getInstance(getActivity()).scale(68);
        stickerDrawable.setBounds(0, 0, width, width);
        String stickerIconUrl = StatisticsManager.getInstance().getDataValue(
                "DATA_MAP_KEY_EFFECT_ICON_URL");
        Log.i(TAG, "initView: stickPath " + stickerIconUrl);
        // With a remote icon URL the default drawable is not attached here; the view keeps its
        // layout drawable until the asynchronous load replaces it.
        if (!TextUtils.isEmpty(stickerIconUrl)) {
            loadStickerIcon(stickerIconUrl);
        } else {
            stickerTextView.setCompoundDrawables(null, stickerDrawable, null, null);
        }
        recordButton = (NewRecordButton) view.findViewById(R.id.record_btn);
        // The fragment itself receives the button's press, abort, resume and finish callbacks and
        // turns each into a RecordButtonEvent.
        recordButton.setTouchCallback(this);

        deleteButton = (Button) view.findViewById(R.id.btn_delete_segment);
        deleteSegmentLayout = (RelativeLayout) view.findViewById(R.id
                .btn_delete_segment_layout);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                EventBus.getDefault()
                        .post(new DeleteSegmentClickEvent());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The larger surrounding layout forwards its click to the button, so a tap on either posts
        // exactly one DeleteSegmentClickEvent.
        deleteSegmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                deleteButton.performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        speedSelectView = (SpeedSelectView) view.findViewById(R.id.speed_select_view);
        // Sizes follow the screen width: on a 1080-pixel screen the selector is 702 wide and 98
        // tall (702 × 0.14 = 98.28, truncated).
        speedSelectView.getLayoutParams().width = (int) (screenWidth * 0.65);
        speedSelectView.getLayoutParams().height = (int) (speedSelectView.getLayoutParams()
                .width * 0.14);
        speedSelectView.setSpeedSelectCallback(this);
        // The fragment is registered as the selector's listener first, and onSpeedSelected
        // forwards the choice to the callback set by setSpeedSelectCallback2.
        speedSelectView.setSpeedSelection(speedSelection);
        View bottomLayout = view.findViewById(R.id.bottom_menu_layout);
        // The bottom menu is 1.2 times the selector width; with the 702 example it becomes 842
        // (842.4 truncated).
        bottomLayout.getLayoutParams().width = (int) (speedSelectView.getLayoutParams().width *
                1.2);


        musicContainer = view.findViewById(R.id.music_container);
        musicIconView = (ImageView) view.findViewById(R.id.music_icon);
        musicIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        musicIconView.getLayoutParams().width = width;
        musicIconView.getLayoutParams().height = width;
        musicIconNormal = getResources().getDrawable(R.drawable.video_music);
        musicIconNormal.setBounds(0, 0, width, width);
        // Both icon states come from the same resource with the same bounds; showMusic also marks
        // the selected state through the title colour.
        musicIconActive = getResources().getDrawable(R.drawable.video_music);
        musicIconActive.setBounds(0, 0, width, width);
        musicTextView = (TextView) view.findViewById(R.id.music_tv);

        // The music entry is visible only when the feature is on and the delete state is NORMAL;
        // setDeleteStatus below applies the same rule again.
        if (musicFeatureEnabled) {
            if (musicSelected) {
                musicIconView.setImageDrawable(musicIconActive);
            } else {
                musicIconView.setImageDrawable(musicIconNormal);
            }
            musicContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (musicFeatureEnabled) {
                        EventBus.getDefault().post(new MusicClickEvent());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The click listener checks musicFeatureEnabled a second time, so no MusicClickEvent
            // is posted for a disabled feature.
            if (deleteState == DELETE_STATE_NORMAL) {
                musicContainer.setVisibility(View.VISIBLE);
            } else {
                musicContainer.setVisibility(View.GONE);
            }
        } else {
            musicContainer.setVisibility(View.GONE);
        }
        // Uses the immediate path so the delete button and music entry are redrawn even when
        // deleteState already holds this value, which is the usual case after a view is recreated;
        // this path also skips the delete tip.
        setDeleteStatus(deleteState, true);
        // Reapplies the stored music selection to the freshly inflated views.
        showMusic(musicShown, musicCover, musicTitle);
    }

    public boolean isMusicSelected() {
        return musicSelected;
    }

    /**
     * Only the width in pixels is used, for the speed selector layout.
     */
    private void initDisplayMetrics() {
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * 获取删除按钮Rect，在指定Rect矩形的扩大范围内才能删除片段
     */
    public Rect getDeleteButtonRect() {
        // Before the view exists deleteButton is null and callers get null instead of a rectangle.
        if (deleteButton != null) {
            int[] deleteButtonWindowLocation = new int[2];
            deleteButton.getLocationInWindow(deleteButtonWindowLocation);
            // The hit area is widened by this margin on all four sides; with the button at window
            // position (100, 200), size 80 × 80 and a 150-pixel margin, the rectangle is (-50, 50,
            // 330, 430).
            int bonds = DisplayUtils.dipToPx(getContext(), 50.0F);
            Rect rect = new Rect(deleteButtonWindowLocation[0] - bonds, deleteButtonWindowLocation
            [1] - bonds, deleteButtonWindowLocation[0] + deleteButton.getWidth() + bonds,
                                 deleteButtonWindowLocation[1] + deleteButton.getHeight() + bonds);
            return rect;
        }
        return null;
    }

    /**
     * 获取录制按钮Rect，在指定Rect矩形的范围后才能继续拍摄
     */
    public Rect getRecordButtonRect() {
        // Same window-coordinate approach as getDeleteButtonRect but without any margin, so the
        // rectangle matches the button's own bounds.
        if (recordButton != null) {
            int[] recordButtonWindowLocation = new int[2];
            recordButton.getLocationInWindow(recordButtonWindowLocation);
            Rect rect = new Rect(recordButtonWindowLocation[0], recordButtonWindowLocation[1],
                                 recordButtonWindowLocation[0] + recordButton.getWidth(),
                                 recordButtonWindowLocation[1] + recordButton.getHeight());
            return rect;
        }
        return null;
    }

    public void loadStickerIcon(String path) {
        // Does nothing for an empty path or before the view exists; the image is requested at the
        // same scaled 68 size as the default icon.
        if (!TextUtils.isEmpty(path) && stickerTextView != null) {
            final int width = com.sneagle.scaleview.DimensionScaler.getInstance(getActivity()).scale(68);
            ImageSize imageSize = new ImageSize(width, width);
            // Loading is asynchronous; the completion callback replaces the top compound drawable
            // with a rounded drawable of the requested size, and failed loads leave the current
            // drawable as it is.
            ImageLoader.getInstance().loadImage(path, imageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    RoundedBitmapDisplayer.RoundedDrawable drawable =
                            new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, 0, 0);
                    drawable.setBounds(0, 0, width, width);
                    stickerTextView.setCompoundDrawables(null, drawable, null, null);
                }
            });
        }
    }

    /**
     * Receives speed choices forwarded from onSpeedSelected; while it is null a selection is
     * ignored.
     */
    private SpeedSelectView.SpeedSelectListener speedSelectCallback;

    public void setSpeedSelectCallback2(SpeedSelectView.SpeedSelectListener speedSelectCallback) {
        this.speedSelectCallback = speedSelectCallback;
    }

    /**
     * Called by the SpeedSelectView this fragment registered with, and only relays the position to
     * the external callback.
     */
    @Override
    public void onSpeedSelected(int position) {
        if (speedSelectCallback != null) {
            speedSelectCallback.onSpeedSelected(position);
        }
    }

    /**
     * Returns -1 while the record button has not been bound yet; otherwise the button's own state.
     */
    public int getRecordState() {
        if (recordButton != null) {
            return recordButton.getRecordState();
        }
        return -1;
    }

    public void setRecordState(int recordState) {
        if (recordButton != null) {
            recordButton.setRecordState(recordState);
        }
    }

    /**
     * Reflects the state last applied through setDeleteState or setDeleteStatus, or the value
     * chosen in onCreate.
     */
    public int getDeleteState() {
        return deleteState;
    }

    /**
     * 设置删除状态
     *
     * @param deleteState 状态
     */
    public void setDeleteState(@DeleteStatus int deleteState) {
        Log.i(TAG, "setDeleteState: " + deleteState);
        // Repeating the current state does nothing, so the delete tip runs only on an actual
        // change into ENABLE, and only once because of deleteTipShown.
        if (deleteState != this.deleteState) {
            switch (deleteState) {
                //设置为不可删除状态
                case DELETE_STATE_NORMAL:
                    deleteButton.setBackgroundResource(R.color.transparent);
                    if (musicFeatureEnabled) {
                        musicContainer.setVisibility(View.VISIBLE);
                    } else {
                        musicContainer.setVisibility(View.GONE);
                    }
                    break;
                case DELETE_STATE_DISABLE:
                    deleteButton.setBackgroundResource(R.drawable
                            .segment_delete_disable);
                    musicContainer.setVisibility(View.GONE);
                    break;
                case DELETE_STATE_ENABLE:
                    // The tip dialog is shown before the button changes to its enabled background.
                    showDeleteTip();
                    deleteButton.setBackgroundResource(R.drawable
                            .segment_delete_enable);
                    musicContainer.setVisibility(View.GONE);
                    break;
            }
            // Stored after the views change, so each case above compares against the previous
            // state.
            this.deleteState = deleteState;
        }
    }

    /**
     * 片段拍摄状态
     */
    private int deleteState = DELETE_STATE_DISABLE;

    /**
     * With immediately true the views are set for nextStatus whatever the current state is and no
     * tip is shown; with false it goes through setDeleteState and its change check.
     */
    private void setDeleteStatus(@DeleteStatus int nextStatus, boolean immediately) {
        if (immediately) {
            switch (nextStatus) {
                case DELETE_STATE_NORMAL:
                    deleteButton.setBackgroundResource(R.color.transparent);
                    if (musicFeatureEnabled) {
                        musicContainer.setVisibility(View.VISIBLE);
                    } else {
                        musicContainer.setVisibility(View.GONE);
                    }
                    break;
                case DELETE_STATE_DISABLE:
                    deleteButton.setBackgroundResource(R.drawable
                            .segment_delete_disable);
                    musicContainer.setVisibility(View.GONE);
                    break;
                case DELETE_STATE_ENABLE:
                    deleteButton.setBackgroundResource(R.drawable
                            .segment_delete_enable);
                    musicContainer.setVisibility(View.GONE);
                    break;
            }

            // The stored state is updated in both paths, here directly and in the other branch
            // inside setDeleteState.
            this.deleteState = nextStatus;
        } else {
            setDeleteState(nextStatus);
        }
    }

    /**
     * Keeps the last dialog built by showDeleteDialog; a new one replaces it on each call.
     */
    private TipDialog dialog;
    //弹窗
    private void showDeleteDialog() {
        // The single negative button only dismisses the dialog; nothing else happens on
        // confirmation.
        TipDialog.Builder builder = new TipDialog.Builder(getContext());
        builder.setMessage(getString(R.string.another_click_to_delete));
        builder.setNegativeButton(getString(R.string.i_knonw), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        dialog = builder.build();
        dialog.show();
    }

    private boolean deleteTipShown;
    private boolean speedTipShown;
    private boolean releaseTipShown;

    /**
     * 显示加速提示，只显示一次
     */
    public void showSpeedTip() {
        Log.i(TAG, "showSpeedTip: " + speedTipShown);
        // Shows the speed hint in the shared tip text at most once per fragment instance, since
        // speedTipShown is never reset.
        if (!speedTipShown && tipsEnabled) {
            showTip(getString(R.string.try_to_speed));
            speedTipShown = true;
        }
    }

    /**
     * 删除tip
     */
    public void showDeleteTip() {
        // Reached from setDeleteState when it changes to ENABLE; after the first dialog, later
        // ENABLE changes only update the button.
        if (!deleteTipShown && tipsEnabled) {
            showDeleteDialog();
            deleteTipShown = true;
        }
    }

    /**
     * 显示已选音乐
     *
     * @param z 是否已选音乐
     * @param coverPath
     * @param title
     */
    public void showMusic(boolean z, String coverPath, String title) {
        Log.i(TAG, "showMusicAdded: coverPath " + coverPath + " " + z);
        // The values are stored before the feature check so initViews can reapply them later even
        // while music is disabled.
        musicShown = z;
        musicCover = coverPath;
        musicTitle = title;
        // With the feature off, musicSelected keeps its old value and isMusicSelected does not
        // change.
        if (musicFeatureEnabled) {
            musicSelected = z;
            Drawable icon;
            if (z) {
                icon = musicIconActive;
            } else {
                icon = musicIconNormal;
            }
            musicIconView.setImageDrawable(icon);

            // An empty title falls back to the default music label text.
            if (TextUtils.isEmpty(title)) {
                musicTextView.setText(getString(R.string.qly_music));
            } else {
                musicTextView.setText(title);
            }
            // The selected state is marked by the cover_yellow title colour, the unselected one by
            // text_white.
            if (z) {
                musicTextView.setTextColor(getResources().getColor(R.color
                                                                           .cover_yellow));
            } else {
                musicTextView.setTextColor(getResources().getColor(R.color
                                                                           .text_white));
            }
        }
    }

    /**
     * Hidden controls become INVISIBLE so the layout keeps their space, while the music entry
     * becomes GONE.
     */
    public void setControlsVisible(boolean visible) {
        speedSelectView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        deleteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        stickerTextView.setVisibility(visible && !stickerHidden ? View.VISIBLE : View.INVISIBLE);
        // Music shows only when the feature is on, the delete state is NORMAL and the controls are
        // visible; any one failing hides it.
        if (!musicFeatureEnabled || deleteState != DELETE_STATE_NORMAL || !visible) {
            musicContainer.setVisibility(View.GONE);
        } else {
            musicContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示
     */
    private void showTip(String s) {
        // Every tip goes through the same TextView, so a new tip replaces the previous one and an
        // empty string clears it.
        Log.i(TAG, "showTip: " + s);
        tipText.setText(s);
    }

    @Subscribe
    public void handleDismissPopup(PopupDismissEvent event) {
        // A popup dismissal clears any tip except the release-to-pause one, which onPressEnd
        // clears when the press ends.
        CharSequence text = tipText.getText();
        if (!TextUtils.isEmpty(text) && !text.toString().equals(getString(R.string
                                                                                  .release_to_pause))) {
            Log.i(TAG, "handleDismissPopup: showTip");
            showTip("");
        }
    }

    /**
     * Posts code 1 first, then shows the release-to-pause tip only on the first press while tips
     * are enabled.
     */
    @Override
    public void onPressStart() {
        // 按键按下事件
        EventBus.getDefault().post(new RecordButtonEvent(1));
        if (tipsEnabled) {
            if (!releaseTipShown) {
                showTip(getString(R.string.release_to_pause));
                releaseTipShown = true;
            }
        }

    }

    @Override
    public void onPressEnd() {
        // Clears the tip only when it is the release-to-pause text, so a speed tip shown during
        // the press stays in place.
        CharSequence text = tipText.getText();
        if (!TextUtils.isEmpty(text) && text.toString().equals(getString(R.string
                                                                                 .release_to_pause))) {
            Log.i(TAG, "onPressEnd: showTip");
            showTip("");
        }
        // Code 2 is posted after the tip is cleared; codes 3, 4 and 5 below come from the abort,
        // resume and finish callbacks.
        EventBus.getDefault().post(new RecordButtonEvent(2));
    }

    /**
     * Each of these three callbacks posts only its own RecordButtonEvent code and keeps no state
     * in the fragment.
     */
    @Override
    public void onRecordAbort() {
        // 中断录制，非正常完成录制
        EventBus.getDefault().post(new RecordButtonEvent(3));
    }

    @Override
    public void onRecordResume() {
        // 重新录制
        EventBus.getDefault().post(new RecordButtonEvent(4));
    }

    @Override
    public void onRecordFinish() {
        // 录制结束
        EventBus.getDefault().post(new RecordButtonEvent(5));
    }

    /**
     * Popup dismissal only logs here; tip clearing is handled through PopupDismissEvent in
     * handleDismissPopup.
     */
    @Override
    public void onDismiss() {
        Log.i(TAG, "onDismiss: ");
    }
    @Override
    public void onPause() {
        // Pause and resume only add tracing session calls around the default lifecycle.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.sohu.qianliyanlib" +
                ".fragment.BottomFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.sohu.qianliyanlib" +
                ".fragment.BottomFragment");
    }
}
