/*
 * Base for stream-publish layout managers. Constructing one registers it with the LinkVideoManager
 * singleton, and unregisterBus removes it. Subclasses supply the publish lifecycle and layout
 * shown/hidden hooks. requestRtmpUrl asks the server for a push URL using publishData's stream
 * name and plan, stores it in publishData.pushUrl and reports it. sendLinkVideo posts a
 * LinkVideoMessage through Dispatcher on the default EventBus, either at once or only after a push
 * URL arrives. sendMessage and obtainMessage wrap the optional Handler.
 */
package app.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.utils.LiveApi;
import org.greenrobot.eventbus.EventBus;
import app.event.Dispatcher;
import app.event.EventSource;
import linkvideo.LinkVideoManager;
import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 推流布局管理基类
 */
public abstract class PublishLayoutManager {

    public static final String TAG = "BasePublishLayoutManager";
    /**
     * requestRtmpUrl and requestStreamInfo return without doing anything while this is null.
     */
    public PublishData publishData;
    public LinkListener layout;
    /**
     * May be null, in which case sendMessage returns false and obtainMessage returns null.
     */
    public Handler handler;

    public interface RtmpUrlCallback {
        void onUrl(String url);
    }

    public PublishLayoutManager(PublishData publishData) {
        this(publishData, null);
    }

    public PublishLayoutManager(@NonNull PublishData publishData, @Nullable Handler handler) {
        super();
        this.publishData = publishData;
        this.handler = handler;
        // Registration happens before any subclass constructor body runs.
        registerBus();
    }

    /**
     * 获取推流地址
     */
    public void requestRtmpUrl(final RtmpUrlCallback callback) {
        if (publishData == null) {
            return;
        }
        Logger.log(TAG, "asyncRtmpUrl");
        // TreeMap keeps the query parameters sorted by key.
        TreeMap<String, String> t = new TreeMap<>();
        t.put("streamName", publishData.streamName);
        t.put("streamPlan", publishData.streamPlan);
        HttpRequest.get("https://api.live.example/play/applyPushResBySn.do", t)
                .setSilent(true)
                .setCache(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String body) throws Exception {
                        // optString yields "" when pushUrl is absent. An empty URL is neither
                        // stored nor reported, so a deferred sendLinkVideo never posts.
                        String url = new JSONObject(body).optString("pushUrl");
                        Logger.log(TAG, "asyncRtmpUrl url is " + url);
                        if (!TextUtils.isEmpty(url)) {
                            // The URL is stored before the callback runs, so the callback sees the
                            // updated publishData.
                            publishData.pushUrl = url;
                            if (callback != null) {
                                callback.onUrl(url);
                            }
                        }
                    }
                });
    }

    public void unregisterBus() {
        LinkVideoManager.getInstance().clearLayoutManager(this);
    }

    public final void registerBus() {
        LinkVideoManager.getInstance().setLayoutManager(this);
    }

    public abstract void startPublish();

    public abstract void stopPublish();

    public abstract void resumePublish();

    public abstract void pausePublish();

    public abstract void onLayoutShown();

    public abstract void onLayoutHidden();

    public void sendLinkVideoNow(int linkPattern, LinkVideoData linkVideo) {
        // Passes now as true, so the message is posted at once.
        sendLinkVideo(linkPattern, linkVideo, true);
    }

    /**
     * When now is false the event depends on a successful push-URL request and is posted from its
     * callback. If no URL arrives, nothing is posted.
     */
    public void sendLinkVideo(final int linkPattern, final LinkVideoData linkVideo, boolean now) {
        if (now) {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoMessage(linkPattern, linkVideo));
        } else {
            requestRtmpUrl(new RtmpUrlCallback() {
                @Override
                public void onUrl(String url) {
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LinkVideoMessage(linkPattern, linkVideo));
                }
            });
        }
    }

    /**
     * Returns false when there is no handler or msg is null. Otherwise it returns
     * Handler.sendMessage's result.
     */
    public boolean sendMessage(Message msg) {
        if (handler != null && msg != null) {
            return handler.sendMessage(msg);
        }
        return false;
    }

    @Nullable
    public Message obtainMessage() {
        if (handler != null) {
            return handler.obtainMessage();
        }
        return null;
    }

    public void setLayout(LinkListener layout) {
        this.layout = layout;
    }

    /**
     * callback must be non-null because it is invoked on every response. The inherited onResponse
     * runs first, and then the raw response is handed on.
     */
    public void requestStreamInfo(final ResponseCallback callback) {
        if (publishData == null) {
            return;
        }
        TreeMap<String, String> t = new TreeMap<>();
        t.put("streamName", publishData.streamName);
        LiveApi.reapplyShow(t, new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
                callback.onResponse(response);
            }
        });
    }

    /**
     * Event posted on the default EventBus carrying the link pattern and link data.
     */
    public static class LinkVideoMessage implements EventSource.Event {

        /**
         * Holds the linkPattern given to sendLinkVideo.
         */
        public int linkType;
        public LinkVideoData linkVideo;

        public LinkVideoMessage(int linkType, LinkVideoData linkVideo) {
            this.linkType = linkType;
            this.linkVideo = linkVideo;
        }
    }
}
