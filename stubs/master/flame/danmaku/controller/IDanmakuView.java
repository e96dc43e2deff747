// Stand-in for DanmakuFlameMaster, which no registry serves: a view that shows danmaku.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** Items under a tap. */
        boolean onDanmakuClick(IDanmakus danmakus);

        /** Items under a long press. */
        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    long getCurrentTime();
}
