/*
 * Floating view that shows one remote WebRTC video stream. The constructor creates an EGL context,
 * a SurfaceViewRenderer and a LinkPresenterImpl that share it; the host then drives the presenter
 * through start, resume, pause, stop and destroy, and destroy also runs on detach to release the
 * renderer and EGL context. startLink joins a room and overlays a "connecting" text, which is
 * removed once the peer connects, at which point link data is fetched from LinkVideoCenter and
 * passed to the presenter. Touch handling drags the window through FloatWindowManager and turns
 * short taps into clicks.
 */
package com.sohu.qianfan.excamera;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkPresenter;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkPresenterImpl;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkPublishView;
import com.sohu.qianfan.live.module.linkvideo.publish.FloatWindowManager;
import app.util2.DeviceUtils;
import com.sohu.qianfan.view.LinkViewCallback;

import java.util.List;

import app.log.qf.Logger;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

public class IPCLinkPreview extends FrameLayout implements View.OnTouchListener, LinkPublishView, LinkViewCallback {
    /**
     * 显示远端画面的渲染器
     */
    private SurfaceViewRenderer remoteRender;
    /**
     * A single TextView, created lazily by createTipsView and reused for every tip.
     */
    private TextView tipsView;
    private Context context;
    private LinkPresenter presenter;
    private EglBase eglBase;


    public IPCLinkPreview(Context context) {
        this(context, null);
        // Touch dragging is registered only in this constructor, so instances built through the
        // two- or three-argument constructors, such as from XML, do not get the drag handling.
        IPCLinkPreview.this.setOnTouchListener(this);
    }

    public IPCLinkPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPCLinkPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRenderer();
    }

    /**
     * 创建远端的画面载体
     */
    private void initRenderer() {
        // The same EGL context is handed to both the renderer and the presenter, so it must exist
        // before either is set up.
        eglBase = EglBase.create();
        // 远程
        getRemoteRender().init(eglBase.getEglBaseContext(), null);
        // 连麦presenter
        presenter = new LinkPresenterImpl(this, QianFanContext.getAppContext(), eglBase.getEglBaseContext(), this, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The renderer fills this frame; it is also the view whose parent later hosts the tips
        // overlay.
        this.addView(getRemoteRender(), params);
    }

    public void start() {
        Logger.e("xx", " presenter.onStart()");
        presenter.onStart();
    }

    public void stop() {
        Logger.e("xx", " presenter.onStop()");
        presenter.onStop();
    }

    public void pause() {
        Logger.e("xx", " presenter.onPause()");
        presenter.onPause();
    }

    public void resume(String aid) {
        Logger.e("xx", " presenter.onResume()");
        presenter.onResume(aid);
    }

    public void destroy() {
        Logger.e("xx", " presenter.onDestroy()");
        presenter.onDestroy();
        // eglBase is nulled so a repeated destroy, such as a manual call followed by detach, does
        // not release it twice.
        if (remoteRender != null) {
            remoteRender.release();
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching tears down the presenter, renderer and EGL context; reattaching the same
        // instance does not rebuild them, because initRenderer runs only from the constructor.
        destroy();
    }

    /**
     * 用来获取远端的画面
     */
    public SurfaceViewRenderer getRemoteRender() {
        // Created lazily; the context field is assigned in the constructor before initRenderer
        // first calls this.
        if (remoteRender == null) {
            remoteRender = new SurfaceViewRenderer(context);
        }
        return remoteRender;
    }

    /**
     * 是否开启连麦调试日志输出
     */
    public void setLinkLog(boolean isLog) {
        presenter.setLogEnabled(isLog);
    }

    /**
     * Every event type, whatever its data, starts a fetch with looping enabled.
     */
    @Override
    public void onEvent(int type, Object data) {
        // 监听连麦事件
        fetchLinkData(true);
    }

    @Override
    public VideoRenderer.Callbacks getRemoteCallbacks(String peerId) {
        // The same renderer is returned for every peer id, so only one remote stream is shown.
        return getRemoteRender();
    }

    /**
     * 连接成功后移除提示并请求连麦数据
     */
    @Override
    public void onPeerStateChanged(String peerId, boolean isConnected) {
        if (isConnected) {
            hideTips();
            Logger.e("xx", "link show Remote video Renderer");
            fetchLinkData(false);
        }
        // Runs on both connect and disconnect, re-applying the renderer settings each time.
        setupRemoteRenderer();
    }

    // 获取连麦数据并交给presenter
    private void fetchLinkData(final boolean needLoop) {
        // needLoop is true when called from onEvent and false after a connection; the received
        // data goes straight to the presenter.
        LinkVideoCenter.getInstance().requestLinkData(new LinkDataListener() {
            @Override
            public void onLinkDataReceived(LinkVideoData linkVideoData) {
                presenter.updateLinkData(linkVideoData);
            }
        }, needLoop);
    }

    @Override
    public void updateRoomText(String room) {
        Logger.e("xx", "link updateRoomTv");
    }

    @Override
    public void updateLocalPeerText(String localPeer) {
        Logger.e("xx", "link updateLocalPeerTv");
    }

    @Override
    public void updateRemotePeerText(String remotePeer) {
        Logger.e("xx", "link updateRemotePeerTv");
    }

    @Override
    public void setupRemoteRenderer() {
        // Places this surface above other media surfaces in the window, fills the view while
        // keeping the aspect ratio, and shows the picture unmirrored.
        remoteRender.setZOrderMediaOverlay(true);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(false);
        remoteRender.invalidate();
        remoteRender.requestLayout();
    }

    @Override
    public void showErrorDialog(String title, String content) {
        Logger.e("xx", "link showErrorDialog::" + content);
    }

    @Override
    public void showWaitProgress() {
        Logger.e("xx", "link showWaitProgress");
    }

    @Override
    public void hideWaitProgress() {
        Logger.e("xx", "link hidWaitProgress");
    }

    /**
     * 发起连麦
     */
    public void startLink(LinkVideoData linkVideoData) {
        // Without data or a room id nothing is joined and no tip appears.
        if (linkVideoData == null || TextUtils.isEmpty(linkVideoData.mJoinRoomId)) {
            return;
        }
        presenter.joinLink(linkVideoData, null);
        showConnectingTips("正在连麦...");
    }

    /**
     * 显示正在连麦的提示
     */
    private void showConnectingTips(String message) {
        // The tip is added to the renderer's parent, which is this view once initRenderer has
        // added it; without a parent the tip is skipped.
        if (remoteRender == null || remoteRender.getParent() == null) {
            return;
        }
        // createTipsView first detaches the reused text view from any earlier parent, so adding it
        // again here does not fail.
        View contentView = createTipsView(remoteRender.getContext(), message);
        ((ViewGroup) remoteRender.getParent()).addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 移除提示文字View
     */
    private void hideTips() {
        if (tipsView != null && tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
    }

    /**
     * 创建用来显示提示文字的View
     */
    private View createTipsView(Context context, @NonNull String tips) {
        if (tipsView == null) {
            // Inflated without a root, so its layout params come from the addView call in
            // showConnectingTips.
            tipsView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.text_for_tips, null);
            tipsView.setGravity(Gravity.CENTER);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        tipsView.setText(tips);
        if (tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
        return tipsView;
    }

    @Override
    public void onStopLinkRequested() {
        // Asks for confirmation; only confirm stops the link through LinkVideoCenter, and both
        // choices close the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                "确定结束本次连麦", R.string.cancel, R.string.stop_link_video);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                LinkVideoCenter.getInstance().stopLink();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Drag state: startX and startY are the finger's offset inside the view at down, downX and
     * downY the raw screen position at down, rawX and rawY the current raw position with the
     * status bar height removed from y.
     */
    float startX;
    float startY;
    float rawX;
    float rawY;
    float downX;
    float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        // The status bar height is subtracted so the y passed to FloatWindowManager is measured
        // below the status bar.
        rawY = event.getRawY() - DeviceUtils.getStatusBarHeight();
        Logger.e("startP","startX" + startX + "====startY" + startY + "rawX =====" + rawX + "  rawY====" + rawY);
        switch (event.getAction()) {
            //按下事件
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                downX = event.getRawX();
                downY = event.getRawY();
                Logger.e("startP","startX" + startX + "====startY" + startY);
                break;
            //移动事件
            case MotionEvent.ACTION_MOVE:
                // New position is the finger's position minus its offset inside the view, e.g. raw
                // (500, 960) with a 60 px status bar and a down at (40, 30) inside the view moves
                // the window to (460, 870).
                FloatWindowManager.getInstance(getContext()).updatePosition((int) (rawX - startX), (int) (rawY - startY));
                break;
            case MotionEvent.ACTION_UP:
                float x2 = event.getRawX();
                float y2 = event.getRawY();
                // Both ends use unadjusted raw coordinates, so the status bar offset cancels out;
                // e.g. down at (100, 200) and up at (106, 208) gives a distance of 10.
                double distance = Math.sqrt(Math.abs(downX - x2) * Math.abs(downX - x2) + Math.abs(downY - y2) * Math.abs(downY - y2));//滑动距离
                Logger.e("i", "x1 - x2>>>>>>" + distance);
                // Under 15 px counts as a tap: performClick runs and the offsets are reset;
                // otherwise the window is placed once more at the release point.
                if (distance < 15) {
                    performClick();
                    startX = startY = 0;
                    return false;
                } else {
                    FloatWindowManager.getInstance(getContext()).updatePosition((int) (rawX - startX), (int) (rawY - startY));
                }
                // Resets the offsets after a drag, then falls through to the default branch's
                // break.
                startX = startY = 0;
            default:
                break;
        }
        // Returning true consumes the down event so the following move and up events keep arriving
        // here.
        return true;
    }

    /**
     * Callback passed to LinkVideoCenter.requestLinkData to receive link data.
     */
    interface LinkDataListener {

        void onLinkDataReceived(LinkVideoData linkVideoData);
    }

    //<editor-fold desc="本类未使用回调实现">

    @Override
    public void onStateChanged(String peerId, boolean isConnected) {

    }

    @Override
    public void onPeersUpdated(List<String> peerList) {

    }

    @Nullable
    @Override
    public VideoRenderer.Callbacks getLocalRenderer(String isSelf) {
        return null;
    }

    @Override
    public void onPeerJoined(String remoteId) {

    }

    @Override
    public void onPeerLeft(String peerId) {

    }

    @Override
    public void onRoomReady() {

    }

    @Override
    public void onRoomClosed() {

    }

    //</editor-fold>

}
