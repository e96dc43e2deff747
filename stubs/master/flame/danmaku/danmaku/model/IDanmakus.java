// Stand-in for DanmakuFlameMaster, which no registry serves: a set of danmaku items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    List<BaseDanmaku> items();
}
