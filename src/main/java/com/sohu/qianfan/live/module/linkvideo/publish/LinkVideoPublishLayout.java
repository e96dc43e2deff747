/*
 * Hosts a link video session. It creates one EglBase, shared by a local preview renderer and a
 * remote renderer, and hands that EGL context to a LinkPresenter; lifecycle, camera, beauty and
 * mute calls are then forwarded to the presenter. A LinkManager, set later through setManager,
 * handles disconnect, retry, channel requests and reconnect, and network changes and stream errors
 * schedule those calls with a delay. Status codes are relayed to the Handler inside the current
 * LinkVideoData. destroyPresenter tears down the presenter, the renderers and EGL in that order,
 * and detaching from the window releases the manager and cancels pending handler tasks.
 */
package com.sohu.qianfan.live.module.linkvideo.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;
import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.live.base.LinkManager;
import com.sohu.qianfan.live.base.LinkViewListener;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.view.LinkStatusListener;

import java.util.List;

import invite.InviteManager;
import app.log.qf.Logger;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * 连麦界面显示
 */
public class LinkVideoPublishLayout extends FrameLayout implements LinkViewListener, LinkRenderCallbacks, LinkStatusListener {

    private LinkPresenter presenter;                   // 连麦核心处理
    /**
     * Read during field initialization, which runs after the FrameLayout constructor, so resources
     * are already available.
     */
    private final int logoMarginTop = getResources().getDimensionPixelOffset(R.dimen.px_140);  // 水印上边距
    private final int logoMarginRight = getResources().getDimensionPixelOffset(R.dimen.px_20); // 水印右边距
    private LinkManager manager;
    /**
     * Created in init2 on the constructing thread; it holds the delayed network retry and stream
     * error retry, and each scheduling through it first clears everything pending.
     */
    private Handler handler;

    public LinkVideoPublishLayout(Context context, boolean isAudioOnly) {
        super(context);
        // Must be set before init2, because the lazy renderer getters build their views from this
        // field.
        this.context = context;
        init2(isAudioOnly);
    }

    private Context context;
    private EglBase eglBase;

    private void init2(boolean isAudioOnly) {
        handler = new Handler();
        // The renderers are initialized with this EGL context before the presenter receives the
        // same context.
        eglBase = EglBase.create();
        initRenderers(eglBase, isAudioOnly);
        //创建LinkPresenter
        presenter = new LinkPresenterImpl(this, QianFanContext.getAppContext(), eglBase.getEglBaseContext(), this, isAudioOnly);
        //显示播放logo
        showLogo();
    }

    private void initRenderers(EglBase eglBase, boolean isAudioOnly) {
        // Audio-only sessions initialize just the local renderer; the remote one is not created on
        // this path.
        if (isAudioOnly) {
            getLocalRender().init(eglBase.getEglBaseContext(), null);
        } else {
            getLocalRender().init(eglBase.getEglBaseContext(), null);
            getRemoteRender().init(eglBase.getEglBaseContext(), null);
        }
    }

    private View logoView;  // 如果有水印的话显示
    private TextView tipsView;

    /**
     * Last non-NONE network type seen; it is null until the first change.
     */
    private NetStatusUtil.NetType netType;

    public void onNetChange() {    // 网络状态变化监听
        NetStatusUtil.NetType netType = NetStatusUtil.getNetType(context);
        // NONE is skipped without being recorded, so WIFI to NONE to WIFI triggers nothing, while
        // WIFI to NONE to CELLULAR disconnects and retries. The first non-NONE call always
        // triggers, because the stored type starts as null.
        if (this.netType != netType) {
            if (netType == NetStatusUtil.NetType.NONE) {
                return;
            }
            NBMLogCat.log("onNetChange ");
            this.netType = netType;
            switch (netType) {
                case CELLULAR:
                case WIFI:
                    pauseConnect();  // 断开后重连
                    if (handler!=null){

                        // Clears every pending handler task, including a queued stream error
                        // retry, so only this retry runs, one second after the disconnect.
                        handler.removeCallbacksAndMessages(null);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryConnect();
                        }
                    },1000);
                    break;
                default:
                    break;
            }
        }
    }

    public void startPresenter() {
        Logger.e("xx", " presenter.onStart()");
        presenter.onStart();
    }

    public void stopPresenter() {
        Logger.e("xx", " presenter.onStop()");
        presenter.onStop();
    }

    public void pausePresenter() {
        Logger.e("xx", " presenter.onPause()");
        presenter.onPause();
    }

    public void resumePresenter(String remotePeerId) {
        Logger.e("xx", " presenter.onResume()");
        presenter.onResume(remotePeerId);
    }

    public void rotateCamera() {
        Logger.e("xx", " presenter.rotateCamera()");
        presenter.rotateCamera();
    }

    public boolean isFrontCamera() {
        Logger.e("xx", " presenter.isFrontCamera()");
        return presenter.isFrontCamera();
    }

    public void switchBeauty(boolean isStartBeauty) {
        Logger.e("xx", " presenter.switchBeauty() on=" + isStartBeauty);
        presenter.switchBeauty(isStartBeauty);
    }

    public void destroyPresenter() {
        Logger.e("xx", " presenter.onDestroy()");
        // Releases in dependency order: the presenter, then both renderers, then the EGL base they
        // were initialized with; the EGL base is nulled so a second call skips it.
        presenter.onDestroy();
        if (localRender != null) {
            localRender.release();
        }
        if (remoteRender != null) {
            remoteRender.release();
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }

    /**
     * 尝试切下一个地址连接
     */
    public void retryConnect() {
        // Does nothing before setManager has run or after detach has cleared the manager.
        if (manager != null) {
            manager.retry();
        }
    }

    /**
     * 断开连接
     */
    public void pauseConnect() {
        if (manager != null) {
            manager.disconnect();
        }
    }

    /**
     * 点击远端视图时切换的静音状态
     */
    private boolean remoteMuted;


    public void setMuteVideo(boolean isMuted) {
        presenter.muteVideo(isMuted);
    }

    /**
     * 视频视图
     */
    private SurfaceViewRenderer remoteRender;  // 远端连麦画面


    /**
     * 远端播放
     */
    public SurfaceViewRenderer getRemoteRender() {

        if (remoteRender == null) {
            // Unlike the local renderer, it is not added to this layout here, so showTips has
            // nothing to attach to until it gets a parent.
            remoteRender = new LinkRemoteRender(context);
            remoteRender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // remoteMuted starts false; each click sends its current value and then flips
                    // it, so the first click sends false and the second sends true.
                    setMuteVideo(remoteMuted);
                    remoteMuted = !remoteMuted;
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return remoteRender;

    }

    /**
     * 本地预览
     */
    private SurfaceViewRenderer localRender;

    public SurfaceViewRenderer getLocalRender() {
        if (localRender == null) {
            localRender = new SurfaceViewRenderer(context);
            localRender.setZOrderOnTop(false);
            // Inserted at index 0 and sized to fill the layout, so the logo and other children
            // draw above it.
            this.addView(localRender, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return localRender;
    }


    /**
     * 播放器水印
     */
    public void showLogo() {
        // Added at most once, and only when the watermark switch is on; the view's context must be
        // an Activity for the inflater cast below.
        if (!SwitchConfig.watermark)
            return;
        if (logoView != null)
            return;

        logoView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_live_player_logo, null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge, below the top margin.
        params.setMargins(0, logoMarginTop, logoMarginRight, 0);
        params.gravity = Gravity.RIGHT;
        addView(logoView, params);
    }

    public void setLinkVideoData(LinkVideoData videoData) {
        linkVideoData = videoData;
    }

    private LinkVideoData linkVideoData;

    @Override
    public void onMessage(int code, Object msg) {
        // Messages are ignored before setManager and after detach.
        if (manager == null) {
            return;
        }
        // 流出错时延时重试
        if (code == -1020 && msg instanceof NBMStreamError) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new ErrorRetryTask((NBMStreamError) msg), 3000);
        }

        if (linkVideoData != null && linkVideoData.mHandler != null) {
            Message mesg = linkVideoData.mHandler.obtainMessage();
            mesg.what = code;
            // Only stream errors carry a payload, their error text; any other code goes out with a
            // null object.
            mesg.obj = msg instanceof NBMStreamError ? ((NBMStreamError) msg).getError() : null;
            mesg.sendToTarget();
        }
    }


    public void setLinkLog(boolean open) {   // 设置连麦的调试信息
        presenter.setLogEnabled(open);
    }

    private class ErrorRetryTask implements Runnable {

        NBMStreamError error;

        ErrorRetryTask(NBMStreamError error) {
            this.error = error;
        }

        @Override
        public void run() {
            // Checked again when the task runs, because detach may have cleared the manager during
            // the delay.
            if (manager == null) {
                return;
            }
            // The reconnect waits for the manager to supply a channel name, then reuses the error
            // captured when the task was scheduled.
            manager.requestChannel(new LinkManager.LinkManagerCallback() {
                @Override
                public void onReady(String channelName) {
                    presenter.reconnect(channelName, error);
                }
            });
        }
    }

    // 向视频层提供渲染回调
    @Nullable
    @Override
    public VideoRenderer.Callbacks createLocalCallbacks(String peerId) {
        // Each call returns the same lazily created renderer.
        return getLocalRender();  // 本地预览
    }

    @Override
    public VideoRenderer.Callbacks createRemoteCallbacks(String peerId) {
        return getRemoteRender();  // 远端画面
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onRemoteVideoChanged(String peerId, boolean hasVideo) {   // 判断远端是否推视频
        // Only the arrival of remote video hides the joining tip; losing video leaves the view
        // unchanged.
        if (hasVideo) {
            hideTips();
            Logger.e("xx", "link show Remote video Renderer");
        }
    }

    @Override
    public void onRemoteAudioChanged(String peerId, boolean hasAudio) {
    }

    @Override
    public void releaseLinkSession() {
        InviteManager.getInstance().release(context);   // 释放连麦界面
    }

    @Override
    public void onLinkReady() {
    }

    @Override
    public void onLinkStateChanged(String state) {
    }

    @Override
    public void onLinkClosed() {
    }

    @Override
    public void onLocalPeerChanged(String localPeer) {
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
    public void onPeerListUpdated(List<String> peerIds) {
    }

    @Override
    public void applyScaling() {
        if (remoteRender != null) {
            // Marks the remote surface as a media overlay so it draws above the local surface;
            // both renderers use aspect fill with no mirroring.
            remoteRender.setZOrderMediaOverlay(true);
        }
        RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        if (localRender != null) {
            localRender.setScalingType(scalingType);
            localRender.setMirror(false);
            localRender.invalidate();
            localRender.requestLayout();
        }
        if (remoteRender != null) {
            remoteRender.setScalingType(scalingType);// 填充全屏
            remoteRender.setMirror(false);
            remoteRender.invalidate();
            remoteRender.requestLayout();
        }
    }

    @Override
    public void showErrorDialog(String title, String message) {
        Logger.e("xx", "link showErrorDialog::" + message);
    }

    @Override
    public void onRemotePeerLeft() {
        // Audio-only sessions report the peer leaving with the same -1020 code used for stream
        // errors, but with a string payload.
        if (linkVideoData != null && linkVideoData.isAudioOnly() && linkVideoData.mHandler != null) {
            Message message = linkVideoData.mHandler.obtainMessage();
            message.what = -1020;
            message.obj = "network error! remote peer disconnected";
            message.sendToTarget();
        }
    }

    @Override
    public void onAudioError(String message) {
    }

    // 外部调用
    public void connectLink(LinkVideoData videoData, String startUrl) {
        // Needs data with a non-empty join room id; otherwise nothing is joined and no tip is
        // shown.
        if (videoData == null || TextUtils.isEmpty(videoData.mJoinRoomId)) {
            return;
        }
        presenter.joinLink(videoData, startUrl);
        // The tip appears only if the remote renderer already has a parent.
        showTips("正在连麦...");
    }

    @Override
    public void showWaitProgress() {
        Logger.e("xx", "link showWaitProgress");

    }

    @Override
    public void hideWaitProgress() {
        Logger.e("xx", "link hidWaitProgress");
    }

    //显示提示信息
    private void showTips(String tips) {
        if (remoteRender == null || remoteRender.getParent() == null) {
            return;
        }
        // getTipsView detaches the shared tip view and sets its text; the view is then added as
        // the last child with -1 for width and height, which is MATCH_PARENT.
        getTipsView(remoteRender.getContext(), tips);
        ((ViewGroup) remoteRender.getParent()).addView(tipsView, -1, -1);
    }


    private void hideTips() {
        if (tipsView != null && tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
    }

    private View getTipsView(Context context, @NonNull String tips) {
        if (tipsView == null) {
            // Inflated once and reused, so later calls only change the text.
            tipsView = (TextView) LayoutInflater.from(context).inflate(R.layout.text_for_tips, null);
            tipsView.setGravity(Gravity.CENTER);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        tipsView.setText(tips);
        // Removed from any earlier parent so that adding it again does not fail on a view that
        // already has a parent.
        if (tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
        return tipsView;
    }

    /**
     * 连麦核心管理类
     *
     * @param manager
     */
    public void setManager(LinkManager manager) {
        this.manager = manager;
        // The manager must be non-null, since attach is called on it to register this layout.
        manager.attach(this);
    }

    /**
     * 切换链路重连，延时调用
     */
    public void scheduleReconnect() {
        if (manager == null) {
            return;
        }
        // Posted through the view, not the handler, so handler clears do not cancel it; the
        // manager is checked again when it runs half a second later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.reconnect();
                }
            }
        }, 500);
    }

    public void pauseManager() {
        if (manager == null) {
            return;
        }
        manager.pause();
    }


    @Override
    protected void onDetachedFromWindow() {  // 窗体被移除的时候解绑定释放资源
        super.onDetachedFromWindow();
        // Releasing and then nulling the manager turns later messages, retries and reconnect tasks
        // into no-ops, and pending handler tasks are dropped after that.
        if (manager != null) {
            manager.release();   // 停止连麦流程
        }
        manager = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }
}
