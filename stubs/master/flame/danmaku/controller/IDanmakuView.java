// Stand-in for DanmakuFlameMaster, which no registry serves: a view that shows danmaku.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    /** Method names are the ones its callers use. */
    interface OnDanmakuClickListener {
        /** Items under a tap. */
        boolean a(IDanmakus danmakus);

        /** Items under a long press. */
        boolean b(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    long getCurrentTime();
}
