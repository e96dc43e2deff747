package trtc;

import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

import app.beauty.BeautyEngine;

/**
 * Drives one link (co-host) session: joining the link room, the local camera and microphone, the
 * remote renders and the relay of the mixed stream to the push URL.
 */
public interface LinkPresenter {

    void joinLink(LinkVideoData linkVideoData, String url);

    void setRemoteRenders(List<TXCloudVideoView> remoteRenders);

    BeautyEngine getFilter();

    void onStart();

    void onPause();

    void resume(String url);

    void stop();

    void onDestroy();

    void switchCamera();

    boolean isFrontCamera();

    void setMirror(boolean mirror);

    void setRemoteMirror(boolean mirror);

    void switchBeauty(boolean on);

    void setLogEnabled(boolean enabled);
}
