/*
 * A FrameLayout that holds the local and remote video renders for a link (co-streaming or PK)
 * session and passes lifecycle, camera and beauty commands on to a TRTCLinkPresenter. The
 * two-argument constructor runs init, which creates the handler, builds the views, creates the
 * presenter around the local render and may add a watermark logo. The constructor then gives the
 * presenter the remote render list and puts the presenter's filter on the shared streamer preview.
 * The presenter calls back through the LinkView methods to show or hide waiting tips, the
 * reconnect panel and the remote anchor's name. A PublishLayoutManager attached by setManager
 * takes pause, stop and relayout requests and is released when the view detaches.
 */
package com.sohu.qianfan.live.module.linkvideo.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.live.bean.AnchorLinkInfo;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.widget.LogHelper;

import app.util2.QianfanApi;

import app.net.Response;
import app.net.ResponseCallback;

import app.beauty.BeautyEngine;

import java.util.ArrayList;
import java.util.List;

import app.liveroom.PublishLayoutManager;
import app.liveroom.LinkListener;

import app.ui.widget.Reloadable;

import linkvideo.LinkVideoManager;

import app.runtime.SwitchConfig;

import app.live2.RoomInfoManager;

import session.LinkVideoSession;

import trtc.LinkView;
import trtc.LinkPresenter;
import trtc.TRTCLinkPresenter;

public class TRTCLinkVideoPublishLayout extends FrameLayout implements LinkView, Reloadable, LinkListener {

    /**
     * Null until setManager runs and again after detach; every use null-checks it first.
     */
    public PublishLayoutManager publishLayoutManager;

    /**
     * Toggled by taps on the remote render; applyMirror receives the value from before the toggle.
     */
    public boolean mirrored = false;
    public TXCloudVideoView localRender;
    public TXCloudVideoView remoteRender;
    public LinkPresenter presenter;
    /**
     * Set only by setLinkVideoData (startLink does not store its argument);
     * onRemotePeerDisconnected reads its handler.
     */
    public LinkVideoData linkVideoData ;

    public TextView waitingTipsView;
    public View logoView;
    public TextView nicknameView;
    public LinearLayout waitReconnectLayout;

    /**
     * Top and end margins for the watermark logo, resolved once when the view is built.
     */
    public final int logoMarginTop = getResources().getDimensionPixelOffset(R.dimen.px_140);
    public final int logoMarginEnd = getResources().getDimensionPixelOffset(R.dimen.px_20);

    /**
     * Created in init and cleared on detach; the single-argument constructor never calls init, so
     * there it stays null along with the presenter.
     */
    public Handler handler;

    /**
     * Last network type acted on, used by onNetworkChanged to skip repeats.
     */
    public NetStatusUtil.NetType netType;

    public TXCloudVideoView cloudView;

    /**
     * Handed to the presenter as the targets for remote video.
     */
    public List<TXCloudVideoView> remoteRenders ;
    public Context context;

    @Override
    public void onDetachedFromWindow() {
        // Unregistering and dropping the manager turns later pause, stop and relayout calls into
        // no-ops, and clearing the handler stops a pending delayed pause from firing after detach.
        super.onDetachedFromWindow();
        if (publishLayoutManager != null) {
            publishLayoutManager.unregisterBus();
            publishLayoutManager = null;
        }
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    public TRTCLinkVideoPublishLayout(Context context) {
        super(context);
    }

    private RoomInfoManager getBaseDataService(){
        return RoomInfoManager.getInstance();
    }

    public TRTCLinkVideoPublishLayout(Context context,boolean audioOnly) {
        super(context);
        this.context = context;
        init(audioOnly);

        if (remoteRenders == null){
            remoteRenders = new ArrayList<>();
        }
        // The list holds the render chosen by initViews, which in video mode is the inflated
        // remote_view.
        remoteRenders.add(remoteRender);

        presenter.setRemoteRenders(remoteRenders);

        // Routes the streamer preview through this presenter's beauty filter; destroy resets it to
        // null.
        QFInstanceStreamer.getInstance().setPreview(presenter.getFilter());
    }

    /**
     * Audio-only mode only creates a full-size local render, so the remote render, nickname and
     * reconnect views stay null. Video mode inflates layout_link_trtc, casting the context to
     * Activity, so it needs an Activity context.
     */
    public final void initViews(boolean audioOnly) {

        if (audioOnly){
            getLocalRender();
        }else {
            View view=((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_link_trtc, null);
            localRender = view.findViewById(R.id.local_view);
            remoteRender = view.findViewById(R.id.remote_view);
            nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
            waitReconnectLayout = view.findViewById(R.id.ll_waitreconnect);
            // Hidden until setWaitRemoteRenderView(true).
            waitReconnectLayout.setVisibility(GONE);
            addView(view);
            LogHelper.log(String.format("link layout init view ", LinkVideoManager.getInstance().getLinkMode()));
        }
    }

    public final void init(boolean audioOnly) {
        handler = new Handler();
        initViews(audioOnly);
        // getLocalRender returns the render initViews already set, so no second local view is
        // created in either mode.
        presenter = new TRTCLinkPresenter(this, BaseApplication.getAppContext(),getLocalRender(),this,audioOnly);

        addLogo();
    }

    /**
     * Adds the logo only when the watermark switch is on, and at most once, anchored top-right
     * with the margins above.
     */
    public void addLogo() {
        if (!SwitchConfig.watermark){
            return;
        }
        if (logoView != null) return;
        logoView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_live_player_logo, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, logoMarginTop, logoMarginEnd, 0);
        params.gravity = Gravity.RIGHT;
        addView(logoView, params);
    }

    /**
     * Returns early when the type is unchanged or NONE, and losing the network does not update
     * netType. So WIFI, then NONE, then WIFI again does nothing, while WIFI then CELLULAR restarts
     * publishing.
     */
    public void onNetworkChanged() {
        NetStatusUtil.NetType type = NetStatusUtil.getNetType(context);
        if (netType == type || type == NetStatusUtil.NetType.NONE){
            return;
        }
        netType = type;
        // Only CELLULAR and WIFI act; any other type just gets recorded in netType.
        switch (type) {
            case CELLULAR:
            case WIFI:
                // Stops publishing at once, clears any pending callbacks so repeated switches
                // leave one delayed call, then calls pausePublishing 1000 ms later.
                stopPublishing();
                if (handler!= null){
                    handler.removeCallbacksAndMessages(null);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pausePublishing();
                    }
                }, 1000);

                break;
        }
    }

    public void pausePublishing() {
        if (publishLayoutManager != null)
            publishLayoutManager.pausePublish();
    }

    public void stopPublishing() {
        if (publishLayoutManager != null)
            publishLayoutManager.stopPublish();
    }

    public BeautyEngine getFilter() {
        return presenter.getFilter();
    }

    /**
     * pause through isFrontCamera forward to the presenter with a log line.
     */
    public void pause(){
        LogHelper.log(" presenter.onPause()");
        presenter.onPause();
    }

    public void resume(String url){
        LogHelper.log(" presenter.onResume()");
        presenter.resume(url);
    }

    public void start(){
        LogHelper.log(" presenter.onStart()");
        presenter.onStart();
    }

    public void stop(){
        LogHelper.log(" presenter.onStop()");
        presenter.stop();
    }

    /**
     * Clears the streamer preview before the presenter is destroyed, undoing the constructor's
     * setPreview.
     */
    public void destroy(){
        LogHelper.log(" presenter.onDestroy()");
        QFInstanceStreamer.getInstance().setPreview(null);
        presenter.onDestroy();
    }

    public void rotateCamera(){
        LogHelper.log(" presenter.rotateCamera()");
        presenter.switchCamera();
    }

    public void setMirror(boolean mirror) {
        LogHelper.log(" presenter.switchBeauty() on=" + mirror);
        presenter.setMirror(mirror);
    }

    public void switchBeauty(boolean on) {
        LogHelper.log(" presenter.switchBeauty() on=" + on);
        presenter.switchBeauty(on);
    }

    public boolean isFrontCamera(){
        LogHelper.log(" presenter.isFrontCamera()");
        return presenter.isFrontCamera();
    }

    /**
     * Lazily inflates a single shared tip TextView and reuses it. Detaching it from any current
     * parent lets the caller add it again without the "child already has a parent" error.
     */
    public final View createTips(Context context, @NonNull String hint) {
        if (waitingTipsView == null) {
            waitingTipsView = (TextView) LayoutInflater.from(context).inflate(R.layout.text_for_tips, null);
            waitingTipsView.setGravity(Gravity.CENTER);
            waitingTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        waitingTipsView.setText(hint);
        if (waitingTipsView.getParent() != null) {
            ((ViewGroup) waitingTipsView.getParent()).removeView(waitingTipsView);
        }
        return waitingTipsView;
    }

    public final void hideWaitingTips() {
        LogHelper.log("hideWaitingTips ");
        if (waitingTipsView != null && waitingTipsView.getParent() != null) {
            ((ViewGroup) waitingTipsView.getParent()).removeView(waitingTipsView);
        }
    }

    /**
     * Lays the tip over the remote render's parent at full size; does nothing when there is no
     * remote render or it is not attached, as in audio-only mode.
     */
    public final void showWaitingTips(String hint) {
        LogHelper.log("showWaitingTips hint = "+hint);
        if (remoteRender == null || remoteRender.getParent() == null) {
            return;
        }
        createTips(remoteRender.getContext(), hint);
        ((ViewGroup) remoteRender.getParent()).addView(waitingTipsView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Needs data with a non-empty join room id. After asking the presenter to join, it shows one
     * of two hints, picked by LinkVideoManager.isPk.
     */
    public void startLink(LinkVideoData linkVideoData,String url) {
        if (linkVideoData == null || TextUtils.isEmpty(linkVideoData.mJoinRoomId)) {
            return;
        }
        presenter.joinLink(linkVideoData, url);

        if (LinkVideoManager.getInstance().isPk()) {
            showWaitingTips("正在PK...");
        } else {
            showWaitingTips("正在连麦...");
        }
        LogHelper.log("link join url= " + url);
    }

    /**
     * The peer and room callbacks below only log.
     */
    @Override
    public void updateLocalPeerTv(String userId) {
        LogHelper.log("link updateLocalPeerTv");
    }

    @Override
    public void updateRemotePeerTv(String userId) {
        LogHelper.log("link updateRemotePeerTv");
    }

    @Override
    public void updateRoomTv(String roomId) {
        LogHelper.log("link updateRoomTv room -->" + roomId);
    }

    @Override
    public void showWaitProgress() {
        LogHelper.log("link showWaitProgress");
    }

    /**
     * Besides logging, removes the waiting tip shown by startLink.
     */
    @Override
    public void hideWaitProgress() {
        LogHelper.log("link hidWaitProgress");
        hideWaitingTips();
    }

    @Override
    public void onError(int code, Object message) {
        LogHelper.log("link onError , type --> " + code + " obj -->" + message.toString());
    }

    /**
     * true shows the reconnect panel. false hides it and shows the remote name from the link
     * message's aName. If that is empty, or reading it throws (for example when there is no link
     * message), the name is fetched from the server instead. Both views come from the inflated
     * layout, so this depends on video mode.
     */
    @Override
    public void setWaitRemoteRenderView(boolean show) {
        LogHelper.log("link WaitRemoteRenderView show --> " + show);
        if (show) {
            waitReconnectLayout.setVisibility(VISIBLE);
        } else {
            waitReconnectLayout.setVisibility(GONE);
            try {
                String linkName = LinkVideoManager.getInstance().getLinkMessage().aName;
                if(!TextUtils.isEmpty(linkName)){
                    nicknameView.setVisibility(VISIBLE);
                    nicknameView.setText(linkName);
                }else {
                    nicknameView.setVisibility(GONE);
                    getLinkShowAnchorInfo();
                }
                LogHelper.log("link linkName -->" + linkName);
            } catch (Exception e) {
                getLinkShowAnchorInfo();
                e.printStackTrace();
            }
        }
    }

    public void setLinkLog(boolean log) {
        presenter.setLogEnabled(log);
    }

    public LinkPresenter getPresenter() {
        return presenter;
    }

    /**
     * Acts only for audio-only links: posts a message with code -1020 and a text reason to the
     * link data's handler. Nothing is sent when the data or handler is missing.
     */
    @Override
    public void onRemotePeerDisconnected() {
        if (linkVideoData != null && linkVideoData.isAudioOnly()) {
            Handler handler = linkVideoData.mHandler;

            if (handler != null) {
                // tell the link handler that the remote side dropped
                Message message = handler.obtainMessage();
                message.what = -1020;
                message.obj = "network error! remote peer disconnected";
                message.sendToTarget();

            }
        }
    }


    /**
     * Reloading offers the dialog for leaving the link instead of reloading in place.
     */
    @Override
    public void reload() {
        LinkVideoManager.getInstance().showCancelDialog(context);
        LogHelper.log("linkonViewClose --> " + "showExitLinkVideoDlg");
    }

    /**
     * Asks the manager for a new RTMP URL after 500 ms. The manager is checked again inside the
     * runnable because detach can clear it during the delay.
     */
    public void delayedRelayout() {
        if (publishLayoutManager == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (publishLayoutManager != null){
                    publishLayoutManager.requestRtmpUrl(null);
                }
            }
        }, 500);
    }

    /**
     * Lazily creates the local render and inserts it at index 0, so it sits behind later children
     * such as the logo and tips.
     */
    public TXCloudVideoView getLocalRender() {
        if (localRender == null){
            localRender = new TXCloudVideoView(context);
            localRender.showLog(true);
            this.addView(localRender,0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
        LogHelper.log(String.format("link create ", "LocalRender"));
        return localRender;
    }

    /**
     * Lazily creates a remote render without adding it to this layout. Taps toggle remote
     * mirroring: the first tap applies false and sets mirrored true, the second applies true.
     */
    public TXCloudVideoView getRemoteRender() {
        if (remoteRender == null){
            remoteRender = new TXCloudVideoView(context);
            remoteRender.showLog(true);
            remoteRender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyMirror(mirrored);
                    mirrored = !mirrored;
                }
            });
        }
        return remoteRender;
    }

    public void applyMirror(boolean mirror) {
        presenter.setRemoteMirror(mirror);
    }

    /**
     * Turns local mirroring off for each render present and forces a redraw and relayout.
     */
    @Override
    public void refreshRenders() {
        if (localRender != null) {
            presenter.setMirror(false);
            localRender.invalidate();
            localRender.requestLayout();
        }
        if (remoteRender != null) {
            presenter.setMirror(false);
            remoteRender.invalidate();
            remoteRender.requestLayout();
        }
    }

    /**
     * The LinkListener and dialog callbacks below are empty or only log.
     */
    @Override
    public void close() {

    }

    @Override
    public void showErrorDialog(String message, String dialogTag) {
        LogHelper.log("link showErrorDialog::" + dialogTag);
    }


    @Override
    public void onTips(String s) {

    }

    @Override
    public void onStreamUrls(List<String> rtmpUrls) {

    }

    @Override
    public void onRemoteUrl(String remoteVertUrl) {

    }

    @Override
    public void onRoomState(String roomName, boolean on) {

    }

    @Override
    public void onError(String e, boolean stop) {

    }


    @Override
    public void onLinkMessage(String content) {

    }


    @Override
    public void onLinkEnd() {

    }



    /**
     * Expects a non-null argument. A non-empty Tencent token replaces the static session token,
     * while an empty one leaves the previous session token in place.
     */
    public void setLinkVideoData(LinkVideoData linkVideoData) {
        this.linkVideoData = linkVideoData;
        if(!TextUtils.isEmpty(linkVideoData.tencentToken))
            LinkVideoSession.tencentToken = linkVideoData.tencentToken;
        LogHelper.log("link LinkVideoData -->" + this.linkVideoData.toString());
    }

    /**
     * Links both ways by giving the manager this layout; a null manager is not handled.
     */
    public void setManager(PublishLayoutManager manager){
        this.publishLayoutManager = manager;
        this.publishLayoutManager.setLayout(this);
    }


    @Override
    public void onLinkError() {
    }

    public void hideLayout() {
        if (publishLayoutManager == null){
            return;
        }
        publishLayoutManager.onLayoutHidden();
    }

    /**
     * Looks up the current room's anchor uid and fetches the linked anchor's name. On success it
     * shows toAnchorName or hides the view if that is empty; errors and raw responses are only
     * logged, so visibility stays as it was.
     */
    public void getLinkShowAnchorInfo() {
        RoomInfoManager service = getBaseDataService();
        QianfanApi.fetchLinkShowAnchor(service.getAnchorUid(), new ResponseCallback<AnchorLinkInfo>() {
            @Override
            public void onSuccess(@NonNull AnchorLinkInfo result) throws Exception {
                super.onSuccess(result);
                LogHelper.log(String.format("Anchor link info rs onSuccess-> %s", result));
                if (result != null && !(TextUtils.isEmpty(result.toAnchorName))) {
                    nicknameView.setVisibility(VISIBLE);
                    nicknameView.setText(result.toAnchorName);
                }else{
                    nicknameView.setVisibility(GONE);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                LogHelper.log(String.format("Anchor link info rs onErrorOrFail->"));
            }

            @Override
            public void onResponse(@NonNull Response<AnchorLinkInfo> rs) throws Exception {
                super.onResponse(rs);
                LogHelper.log(String.format("Anchor link info rs onResponse-> %s", rs.getMessage()));
            }
        });
    }

}
