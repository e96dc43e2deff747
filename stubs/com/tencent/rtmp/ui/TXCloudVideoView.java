// Stand-in for the video-call engine's render view (liteav's TXCloudVideoView, whose native libraries can't load on this JVM): a plain frame the engine stand-in (com.tencent.trtc.TRTCCloud) lays a solid colour over for the picture it shows.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public boolean logShown;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLog(boolean show) {
        logShown = show;
    }
}
