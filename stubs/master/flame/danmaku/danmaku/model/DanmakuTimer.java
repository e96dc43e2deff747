// Stand-in for DanmakuFlameMaster, which no registry serves: the play clock of a danmaku view.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
