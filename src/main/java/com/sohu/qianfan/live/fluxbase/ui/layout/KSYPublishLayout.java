/*
 * Shows the camera preview for pushing a live stream. It holds a full-size TextureView handed to
 * the shared streamer, a touch layer that sends gestures to a camera zoom and focus helper and
 * treats short taps as a bubble toggle, an optional watermark logo, and a loading overlay. The
 * constructor runs initViews, which adds the preview, wires touch handling and builds a presenter;
 * attaching to a window builds the presenter again, and detaching releases it. The presenter type
 * depends on whether RoomInfoManager reports initialized room data. Publish and link calls reach
 * the presenter only while it is non-null.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.view.LiveShowProgressView;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;

import app.camera2.CameraController;
import app.camera2.KsyStreamerEngine;
import app.liveroom.PublishLayoutManager;
import app.live.control.UserPrePublishLayoutManager;
import app.widget.LogHelper;
import app.event.EventSource;
import linkvideo.LinkVideoManager;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.liveroom.LinkListener;
import app.log.qf.Logger;
import app.runtime.SwitchConfig;

/**
 * <p>推流</p>
 */
public class KSYPublishLayout extends FrameLayout implements LinkListener {

    public static String TAG = "KSYPublishLayout";

    // logoView 边距 Y
    public final int normalMarginTop = getResources().getDimensionPixelOffset(R.dimen.px_140);
    /**
     * Right margin for the logo in both orientations; the logo sits at Gravity.RIGHT, so this
     * keeps it off the edge.
     */
    public final int logoMarginRight = getResources().getDimensionPixelOffset(R.dimen.px_20);
    /**
     * Logo top margin used in landscape; portrait uses normalMarginTop (see updateLogoMargin).
     */
    public final int bubbleMarginTop = getResources().getDimensionPixelOffset(R.dimen.px_147);

    /**
     * Null after detach until the next attach or initPresenter call; every use outside
     * initPresenter checks for null first.
     */
    public PublishLayoutManager presenter;
    /**
     * Stays null unless the streamer is a KsyStreamerEngine with a non-null sink; the touch
     * listener then only does tap detection.
     */
    public CameraTouchHelper touchHelper;
    /**
     * Always a TextureView once created; it is typed View, so callers cast it before handing it to
     * the streamer.
     */
    public View cameraPreview;
    public View logoView;
    /**
     * Created lazily by showLoading and dropped by hideProgress.
     */
    public LiveShowProgressView progressView;

    public KSYPublishLayout(Context context) {
        this(context, null);
    }

    public KSYPublishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYPublishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Creates the overlay on first use at child index 1, just above the first child, then updates
     * it. After hideProgress, the next call builds a new one.
     */
    public final void showLoading(boolean loading, CharSequence text) {
        if (progressView == null) {
            progressView = new LiveShowProgressView(getContext());
            progressView.attachToLayout(this, 1);
        }
        progressView.updateProgress(1, loading, text);
    }

    // 默认显示为LOADING状态
    public final void showLoadingBar(boolean show) {
        // Null text shows the loading state without a message.
        showLoading(show, null);
    }


    /**
     * Runs only once: the first call adds a centered MATCH_PARENT TextureView and registers it as
     * the preview target of the streamer from QFInstanceStreamer; later calls do nothing.
     */
    public final void addCameraPreview(Context context) {
        if (cameraPreview == null) {
            cameraPreview = new TextureView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(cameraPreview, params);

            CameraController cameraController = QFInstanceStreamer.getInstance().getOrCreateStreamer();
            cameraController.setPreviewView((TextureView) cameraPreview);
        }
    }


    /**
     * Builds the camera touch helper before installing the listener, so the listener can pass
     * events to it from the first touch.
     */
    public final void setupTouchListener() {
        initCameraTouchHelper();
        setOnTouchListener(new OnTouchListener() {

            public float downX;  //手指按下时的 X 坐标
            public float downY;  //手指按下时的 Y 坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the helper first, so pinch zoom and touch focus see the
                // whole gesture.
                if (touchHelper != null) {
                    touchHelper.onTouch(v, event);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x1 = event.getX();
                        float y1 = event.getY();
                        // Straight-line distance between the down and up points; e.g. down
                        // (100,100) and up (103,104) give sqrt(9+16) = 5, which is under 15 and
                        // counts as a tap.
                        double distance = Math.sqrt(Math.abs(downX - x1) * Math.abs(downX - x1) + Math.abs(downY - y1) * Math.abs(downY - y1));
                        Logger.debug("i", "x1 - x2>>>>>>" + distance);
                        // A tap posts toggle_bubble_show; a longer move passes ACTION_UP to the
                        // helper again.
                        if (distance < 15) {
                            EventKeys.postEvent("toggle_bubble_show");
                        } else {
                            if (touchHelper != null) {
                                touchHelper.onTouch(v, event);
                            }
                        }
                        break;
                }
                // Consuming every event keeps MOVE and UP events of the gesture coming to this
                // view.
                return true;
            }
        });
    }

    /**
     * Does nothing when the watermark switch is off or a logo already exists. It casts the context
     * to Activity, so the layout must be built with an Activity context.
     */
    public void showLogo() {
        if (!SwitchConfig.watermark) {
            return;
        }
        if (logoView != null) {
            return;
        }
        logoView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_live_player_logo, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        addView(logoView, params);
        // Margins are set after addView because updateLogoMargin edits the layout params that
        // addView attached.
        updateLogoMargin(OrientationManager.getInstance().isLandscape());
    }

    /**
     * Builds the helper once, only for the KSY engine whose sink exists, and enables both zoom and
     * tap-to-focus on its camera capture.
     */
    public final void initCameraTouchHelper() {
        CameraController cameraController = QFInstanceStreamer.getInstance().getOrCreateStreamer();
        if (cameraController instanceof KsyStreamerEngine) {
            KSYStreamer ksyStreamer = ((KsyStreamerEngine) cameraController).getSink();
            if (touchHelper == null && ksyStreamer != null) {
                touchHelper = new CameraTouchHelper();
                touchHelper.setCameraCapture(ksyStreamer.getCameraCapture());
                touchHelper.setEnableZoom(true);
                touchHelper.setEnableTouchFocus(true);
            }
        }
    }

    /**
     * Uses the full publish manager, with room publish data and the current orientation, when room
     * data is initialized; otherwise it uses the pre-publish manager with link-video data. It
     * binds this layout, calls stopPublish and then pausePublish on the new presenter, and rotates
     * the preview to the orientation manager's rotation.
     */
    public void initPresenter() {
        if (getBaseDataService().isInitializedFlag()) {
            presenter = new app.live.control.PublishLayoutManager(getBaseDataService().getPublishData(), OrientationManager.getInstance().isLandscape());
        } else {
            presenter = new UserPrePublishLayoutManager(LinkVideoManager.getInstance().getPublishData());
        }
        presenter.setLayout(this);
        presenter.stopPublish();
        presenter.pausePublish();

        if (cameraPreview != null && cameraPreview instanceof TextureView) {
            cameraPreview.setRotation(OrientationManager.getInstance().getRotation());
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }


    /**
     * Order matters: the preview must exist before initPresenter, or its rotation is skipped.
     */
    public final void initViews(Context context) {
        addCameraPreview(context);
        setupTouchListener();
        initPresenter();
    }

    /**
     * 更新预览视图尺寸
     *
     * @param isLandscape 是否是横屏模式
     */
    public void updatePreviewLayout(Context context, Boolean isLandscape) {
        // If the preview is missing, this creates and registers it as addCameraPreview does. In
        // portrait it then replaces the preview's params with new centered ones and registers it
        // with the streamer again. isLandscape is a boxed Boolean, so null throws when unboxed.
        if (cameraPreview == null) {
            cameraPreview = new TextureView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(cameraPreview, params);
            CameraController cameraController = QFInstanceStreamer.getInstance().getOrCreateStreamer();
            cameraController.setPreviewView((TextureView) cameraPreview);
        }
        if (!isLandscape && cameraPreview != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(9, 16);
            params.gravity = Gravity.CENTER;
            cameraPreview.setLayoutParams(params);

            CameraController cameraController = QFInstanceStreamer.getInstance().getOrCreateStreamer();
            cameraController.setPreviewView((TextureView) cameraPreview);
        }
    }

    /**
     * Moves the logo for the new orientation and recreates the preview if it is missing. Only the
     * full publish manager is asked to reinit the streamer; the pre-publish manager is left alone.
     */
    public void onOrientationChanged(boolean landscape) {
        updateLogoMargin(landscape);
        if (cameraPreview == null) {
            addCameraPreview(getContext());
        }
        if (presenter != null && presenter instanceof app.live.control.PublishLayoutManager) {
            ((app.live.control.PublishLayoutManager) presenter).initStreamer(landscape);
        }
    }

    /**
     * Detach clears the presenter, so attaching builds a new one.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPresenter();
    }

    /**
     * Removes the overlay, then unregisters and drops the presenter, so presenter-based calls do
     * nothing until the next attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideProgress();
        if (presenter != null) {
            presenter.unregisterBus();
            presenter = null;
        }
    }


    public void startPresenter() {
        if (presenter == null) {
            return;
        }
        presenter.stopPublish();
    }

    public void resumePresenter() {
        if (presenter == null) {
            return;
        }
        presenter.pausePublish();
    }

    /**
     * A link failure only removes the overlay.
     */
    @Override
    public void onLinkError() {
        hideProgress();
    }

    /**
     * Shows the loading text, then asks the presenter to resume publishing.
     */
    @Override
    public void onLinkEnd() {
        showLoading(true, getResources().getString(R.string.live_tip_loading));
        if (presenter != null) {
            presenter.resumePublish();
        }
    }

    /**
     * Removing and nulling the view lets showLoading build and attach a fresh one later.
     */
    public final void hideProgress() {
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }
    }

    /**
     * Edits the logo's existing params in place; does nothing when no logo is shown.
     */
    public void updateLogoMargin(boolean landscape) {
        if (logoView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        int topMargin = landscape ? bubbleMarginTop : normalMarginTop;
        layoutParams.setMargins(0, topMargin, logoMarginRight, 0);
    }

    /**
     * Shows the logo now and tells the presenter the layout is shown 500 ms later. The runnable
     * checks the presenter again because a detach during that delay sets it to null.
     */
    public void startPublish() {
        LogHelper.log("开始推流");
        showLogo();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) {
                    return;
                }
                presenter.onLayoutShown();
            }
        }, 500);
    }

    /**
     * Passes the call to the presenter's startPublish when a presenter exists.
     */
    public void showLogoIfNeeded() {
        if (presenter != null) {
            presenter.startPublish();
        }
    }

    /**
     * Without a presenter this returns early and leaves the logo and overlay in place. Otherwise
     * it reports the layout hidden, then removes both.
     */
    public void stopPublish() {
        if (presenter == null) {
            return;
        }
        presenter.onLayoutHidden();
        removeLogo();
        hideProgress();
    }

    /**
     * Nulling logoView lets showLogo inflate a new logo later.
     */
    public void removeLogo() {
        if (logoView != null) {
            removeView(logoView);
            logoView = null;
        }
    }

    /**
     * Link status text is shown in the loading overlay.
     */
    @Override
    public void onLinkMessage(String msg) {
        showLoading(true, msg);
    }

    /**
     * Event for the EventSource bus that carries a single tag string.
     */
    public static class PublishTagHolder implements EventSource.Event {
        public String tag;

        public PublishTagHolder(String tag) {
            this.tag = tag;
        }
    }
}
