// Stand-in for DanmakuFlameMaster, which no registry serves: the events of a danmaku view's drawing loop.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /** Method names are the ones its callers use. */
    public interface Callback {
        /** The view has read its source and can start. */
        void b();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has left the screen. */
        void a();
    }
}
