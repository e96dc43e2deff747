// Stand-in for the video-call engine's constants and parameter types (liteav's TRTCCloudDef, whose native libraries can't load on this JVM), as com.tencent.trtc.TRTCCloud reads them.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_LIVE = 1;
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
        public int role;
    }

    public static class TRTCPublishCDNParam {
        public int appId;
        public String url;
    }

    public static class TRTCRenderParams {
        public int mirrorType;
    }
}
