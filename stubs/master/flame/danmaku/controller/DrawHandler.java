// Stand-in for DanmakuFlameMaster, which no registry serves: the events of a danmaku view's drawing loop.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has read its source and can start. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has left the screen. */
        void drawingFinished();
    }
}
