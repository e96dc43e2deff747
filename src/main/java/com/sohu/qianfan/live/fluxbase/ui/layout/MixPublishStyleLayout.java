/*
 * Holds the broadcaster's publishing view and swaps between a KSYPublishLayout stream view and a
 * TRTCLinkVideoPublishLayout link view as the link mode changes. Link-mode messages arrive in
 * onRtmpStyleChangeEvent, which records the new mode in LinkVideoManager. It then either removes
 * the link view and restarts the stream view after a delay, or removes both children and builds a
 * link view wired to a manager. The same link mode decides how back presses and network changes
 * are handled. Pause, resume and network calls are applied only to whichever child currently
 * exists.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.publish.TRTCLinkVideoPublishLayout;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.ui.dialog.PublishExitDialog;

import com.sohu.qianfan.utils.LiveApi;

import app.widget.LogHelper;


import app.log.qf.Logger;

import org.greenrobot.eventbus.Subscribe;

import app.liveroom.PublishLayoutManager;

import app.net.ResponseCallback;

import app.live2.LiveReceiverManager;
import app.live2.RoomInfoManager;
import app.live2.OrientationManager;
import app.live2.EventKeys;

import app.camera.LiveConfig;

import app.event.Dispatcher;

import app.dradanor.PrePublishHandler;

import linkvideo.LinkVideoManager;
import linkvideo.LinkPublishLayoutManager;

/**
 * Live推流混合布局，包含：Ksy推流布局、腾讯连麦布局两种
 *
 */
public class MixPublishStyleLayout extends FrameLayout {

    public KSYPublishLayout ksyLayout;
    public TRTCLinkVideoPublishLayout linkVideoLayout;
    public PublishLayoutManager publishManager;
    public boolean isLandscape = true; // 视频布局（非连麦布局）是否横屏

    /**
     * The orientation flag is stored before initKsyLayout, which reads it. This constructor
     * creates the stream view only when asked.
     */
    public MixPublishStyleLayout(@NonNull Context context, boolean initKsyLayout, boolean isHorizontal) {
        super(context);
        this.isLandscape = isHorizontal;
        if ( initKsyLayout ) {
            initKsyLayout();
        }
    }

    public MixPublishStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When inflated from XML, the stream view is always created, using the default landscape flag.
     */
    public MixPublishStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKsyLayout();
    }

    private void setupLinkVideoStyle(LinkVideoData linkVideo) {
        // Before linking, the player state is cleared, a menu event is posted, and a landscape
        // screen is turned with setOrientation(..., 0).
        OrientationManager.getInstance().setPlayerState(false);
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MenuEvent());
        if ( OrientationManager.getInstance().isLandscape() ) {
            OrientationManager.getInstance().setOrientation(((Activity) getContext()), 0);
        }
        PublishData publishData;
        // Publish data comes from RoomInfoManager once it is initialized, otherwise from
        // LinkVideoManager. The same flag later picks the manager class.
        if ( getBaseDataService().isInitializedFlag() ) {
            publishData = getBaseDataService().getPublishData();
        } else {
            publishData = LinkVideoManager.getInstance().getPublishData();
        }
        // Both children are removed first, so addLinkVideoLayout, which builds only when the field
        // is null, creates a fresh link view with this call's audioOnly value.
        removeLinkVideoLayout();
        removeKsyLayout();

        boolean audioOnly = linkVideo.isAudioOnly();
        addLinkVideoLayout(audioOnly);
        Logger.log("xx", "audioOnly " + audioOnly);
        LogHelper.log(String.format("addLinkPublishLayout audioOnly %s", audioOnly + ""));
        // The link view gets its data, log flag and push URL before the manager is set and start
        // is called.
        linkVideoLayout.setLinkVideoData(linkVideo);
        linkVideoLayout.setLinkLog(publishData.isDebug);
        linkVideoLayout.startLink(linkVideo, publishData.pushUrl);
        if ( getBaseDataService().isInitializedFlag() ) {
            publishManager = new LinkPublishLayoutManager(publishData, linkVideoLayout, linkVideo.mHandler);
        } else {
            publishManager = new PrePublishHandler(publishData, linkVideoLayout, linkVideo.mHandler);
        }
        linkVideoLayout.setManager(publishManager);
        LinkVideoManager.getInstance().sendStatusMessage(1, 0, "link success");
        linkVideoLayout.start();
    }

    public final void addLinkVideoLayout(boolean audioOnly) {
        // Does nothing if a link view already exists, even when audioOnly differs.
        if ( linkVideoLayout == null ) {
            linkVideoLayout = new TRTCLinkVideoPublishLayout(getContext(), audioOnly);
            addView(linkVideoLayout);
        }
    }

    public final void addKsyLayoutWithRatio() {
        if ( ksyLayout == null ) {
            ksyLayout = new KSYPublishLayout(getContext());
            addView(ksyLayout, 9, 16);
        }
    }

    public final void initKsyLayout() {
        // The view is created at full size only once, but its preview is updated for isLandscape
        // on every call.
        if ( ksyLayout == null ) {
            ksyLayout = new KSYPublishLayout(getContext());
            addView(ksyLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        ksyLayout.updatePreviewLayout(getContext(), isLandscape);
    }

    public void handleBackPressed() {
        int mode = LinkVideoManager.getInstance().getLinkMode();
        // Back in mode 4098 opens the link-cancel dialog, and in 4097 the exit dialog. Any other
        // mode is only logged, so back does nothing here.
        switch ( mode ) {
            case 4098: {
                LinkVideoManager.getInstance().showCancelDialog(getContext());
            }
            break;
            case 4097: {
                showExitDialog();
            }
            break;
            default:
                Logger.d("currtent_style", "the style is " + LinkVideoManager.getInstance().getLinkMode());
                break;
        }
    }

    public void onPauseLayout() {
        if ( ksyLayout != null ) ksyLayout.startPresenter();
        if ( linkVideoLayout != null ) linkVideoLayout.pause();
    }

    public void onResumeLayout() {
        if ( ksyLayout != null ) ksyLayout.resumePresenter();
        if ( linkVideoLayout != null ) linkVideoLayout.pausePublishing();
    }

    public final void removeLinkVideoLayout() {
        if ( linkVideoLayout != null ) {
            removeView(linkVideoLayout);
            // The field is nulled after removal, so later null checks and the add methods treat
            // the child as absent.
            linkVideoLayout = null;
        }
    }

    public final void removeKsyLayout() {
        if ( ksyLayout != null ) {
            removeView(ksyLayout);
            ksyLayout = null;
        }
    }

    public final void resetPublishLayout() {
        removeLinkVideoLayout();
        // The stream view is recreated 600 ms after the link view is removed, and then publishing
        // restarts. initKsyLayout makes the field non-null before startPublish is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initKsyLayout();
                ksyLayout.startPublish();
            }
        }, 600);
    }

    public final void showExitDialog() {
        new PublishExitDialog(getContext(), OrientationManager.getInstance().isLandscape()).show();
    }

    public void onNetworkAvailable() {
        // Each child is optional, so each is null-checked; if both exist, both are started.
        if ( ksyLayout != null ) {
            ksyLayout.startPublish();
        }
        if ( linkVideoLayout != null ) {
            linkVideoLayout.start();
        }
    }

    public void onNetworkLost() {
        if ( ksyLayout != null ) {
            ksyLayout.stopPublish();
        }
        if ( linkVideoLayout != null ) linkVideoLayout.stop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        // Only the stream view is removed on detach; a link view stays attached to this layout.
        removeKsyLayout();
    }

    @Subscribe
    public void onNetChange(LiveReceiverManager.NetChangeEvent event) {
        // In mode 4098 the link view handles the change itself. Otherwise NONE stops publishing,
        // CELLULAR or WIFI restarts it, and other network types are ignored.
        if (LinkVideoManager.getInstance().getLinkMode() == 4098) {
            if (linkVideoLayout != null) {
                linkVideoLayout.onNetworkChanged();
            }
        } else {
            NetStatusUtil.NetType netType = NetStatusUtil.getNetType(getContext());
            switch (netType) {
                case NONE:
                    onNetworkLost();
                    break;
                case CELLULAR:
                case WIFI:
                    onNetworkAvailable();
                    break;
                default:
                    break;
            }

        }
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        if ( ksyLayout != null ) {
            ksyLayout.onOrientationChanged(OrientationManager.getInstance().isLandscape());
        }
    }

    @Subscribe
    public void onStreamConfig(EventKeys.BubbleEvent event) {
        LiveApi.fetchStreamConfig(getContext(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String json) {
                // The fetched config replaces the stored one. The streamer is reset only while a
                // stream view exists.
                LiveConfig.clearNetPublishConfig();
                LiveConfig.setNetPublishConfig(json);
                if(ksyLayout!=null){
                    QFInstanceStreamer.getInstance().resetConfig();
                }
            }

        });
    }


    @Subscribe
    public void onRtmpStyleChangeEvent(PublishLayoutManager.LinkVideoMessage message2) {
        if ( message2 == null ) return;
        LogHelper.log(String.format("onRtmpStyleChangeEvent %s", LinkVideoManager.getInstance().getLinkMode()));
        // A message for the mode already active is ignored, so repeated events do not rebuild the
        // children.
        if ( message2.linkType == LinkVideoManager.getInstance().getLinkMode() ) {
            return;
        }
        // The mode is stored before the switch, so the code below and later back and network
        // handling see the new value. Codes other than 4097 and 4098 are stored without changing
        // the layout.
        LinkVideoManager.getInstance().setLinkMode(message2.linkType);
        switch ( message2.linkType ) {
            case 4097: {
                if ( getBaseDataService().isInitializedFlag() ) {
                    resetPublishLayout();
                } else {
                    // Before the room data is initialized, mode 4097 does not rebuild the stream
                    // view and only posts a stop-publish user-link event.
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_stop_publish"));
                }
            }
            break;
            case 4098: {
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoManager.UserLinkEvent("user_link_formal_publish"));
                setupLinkVideoStyle(message2.linkVideo);
            }
            break;
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

}
