package trtc;

import java.util.List;

/**
 * What a link (co-host) presenter reports back to the screen that shows the link: peers, room,
 * progress, errors and the renders to refresh.
 */
public interface LinkView {

    void updateLocalPeerTv(String userId);

    void updateRemotePeerTv(String userId);

    void updateRoomTv(String roomId);

    void showWaitProgress();

    void hideWaitProgress();

    void onError(int code, Object message);

    void setWaitRemoteRenderView(boolean show);

    void onRemotePeerDisconnected();

    void refreshRenders();

    void close();

    void showErrorDialog(String message, String dialogTag);

    void onTips(String s);

    void onStreamUrls(List<String> rtmpUrls);

    void onRemoteUrl(String remoteVertUrl);

    void onRoomState(String roomName, boolean on);

    void onError(String e, boolean stop);
}
