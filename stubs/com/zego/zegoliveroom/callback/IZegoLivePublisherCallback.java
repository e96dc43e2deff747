// Stand-in for the Zego live-room SDK, which no registry serves: events of the published stream.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info);

    void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality);

    AuxData onAuxCallback(int dataLen);

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info);
}
