// Stand-in for the anyRTC RTMP engine (no registry serves it; its native streamer is not rebuilt): the engine's
// entry, which keeps the application context and the executor its calls run on. No native library is loaded.
package org.evvitec.anyrtc.core;

import android.content.Context;

public class AnyRTMP {
    private static final AnyRTMP INSTANCE = new AnyRTMP();
    private final LooperExecutor executor = new LooperExecutor("AnyRTMP");
    private Context context;

    public static AnyRTMP Inst() {
        return INSTANCE;
    }

    public void Init(Context context) {
        this.context = context;
    }

    public LooperExecutor Executor() {
        return executor;
    }
}
