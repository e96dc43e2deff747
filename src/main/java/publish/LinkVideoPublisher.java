package publish;

import android.os.Handler;

import com.sohu.qianfan.live.base.LinkPublishController;
import com.sohu.qianfan.live.base.LinkVideoListener;
import com.sohu.qianfan.live.base.LinkViewListener;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.publish.LinkVideoPublishLayout;

import app.live.controller.LiveDataManager;
import linkvideo.LinkVideoManager;

/**
 * The push of a link (style 4098) in the phone room: the camera goes into the link's WebRTC room
 * through the presenter of its LinkVideoPublishLayout. The layout is handed this publisher as its
 * LinkManager, so its retries and reconnects come back here. While it lives it is the room's link
 * client (LiveDataManager.getLinkClient), which resumes the link after the room's stream broke.
 */
public class LinkVideoPublisher implements LinkPublishController {

    protected final PublishData publishData;
    protected final LinkVideoPublishLayout layout;
    private Handler handler;
    private LinkVideoListener listener;
    private LinkViewListener view;
    private boolean publishing;
    private boolean released;

    public LinkVideoPublisher(PublishData publishData, LinkVideoPublishLayout layout, Handler handler) {
        this.publishData = publishData;
        this.layout = layout;
        this.handler = handler;
        LiveDataManager.getInstance().setLinkClient(this);
    }

    @Override
    public void setListener(LinkVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The link data of the link in progress, null when there is none.
     */
    private LinkVideoData getLinkData() {
        return LinkVideoManager.getInstance().linkData;
    }

    /**
     * Starts the local camera picture of the link.
     */
    @Override
    public void startPreview() {
        if (!released) {
            layout.resumePresenter(null);
        }
    }

    @Override
    public void startPublish() {
        if (released) {
            return;
        }
        publishing = true;
        layout.startPresenter();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void stopPublish() {
        if (publishing) {
            publishing = false;
            layout.stopPresenter();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void pause() {
        if (!released) {
            layout.pausePresenter();
        }
    }

    @Override
    public void resume() {
        resumeLink();
    }

    /**
     * Resumes the local picture and, in a joined link, the remote peers' streams.
     */
    public void resumeLink() {
        if (released) {
            return;
        }
        LinkVideoData data = getLinkData();
        layout.resumePresenter(data != null ? data.mJoinRoomId : null);
    }

    /**
     * The link's WebRTC stream keeps its own settings; the camera push settings do not reach it.
     */
    @Override
    public void onStreamConfigChanged() {
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        stopPublish();
        released = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        layout.destroyPresenter();
        view = null;
        LiveDataManager manager = LiveDataManager.getInstance();
        if (manager.getLinkClient() == this) {
            manager.setLinkClient(null);
        }
    }

    @Override
    public void attach(LinkViewListener view) {
        this.view = view;
    }

    /**
     * The channel of a link is the room it joins.
     */
    @Override
    public void requestChannel(LinkManagerCallback callback) {
        LinkVideoData data = getLinkData();
        if (callback != null && data != null && !released) {
            callback.onReady(data.mJoinRoomId);
        }
    }

    @Override
    public void retry() {
        layout.scheduleReconnect();
    }

    @Override
    public void disconnect() {
        if (released) {
            return;
        }
        layout.stopPresenter();
        if (view != null) {
            view.onNetworkLost();
        }
    }

    /**
     * Joins the link's room again and publishes into it.
     */
    @Override
    public void reconnect() {
        if (released) {
            return;
        }
        layout.connectLink(getLinkData(), null);
        if (publishing) {
            layout.startPresenter();
        }
    }
}
