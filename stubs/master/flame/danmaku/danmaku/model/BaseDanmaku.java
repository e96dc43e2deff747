// Stand-in for DanmakuFlameMaster, which no registry serves (field and method names are the ones its callers use): one scrolling comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** The kind of danmaku; 1 scrolls right to left. */
    public final int type;
    /** Text. */
    public CharSequence m;
    /** Horizontal padding inside the item, in pixels. */
    public int x;
    /** Priority; 0 is normal. */
    public byte y;
    /** Whether the item comes from a live feed. */
    public boolean I;
    /** Text size in pixels. */
    public float v;
    /** Text colour. */
    public int q;
    /** Measured width and height in pixels. */
    public float z;
    public float A;

    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the play time, in milliseconds, at which the item appears. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

}
