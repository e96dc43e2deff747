// Stand-in for DanmakuFlameMaster, which no registry serves: one scrolling comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** The kind of danmaku; 1 scrolls right to left. */
    public final int type;
    /** Text. */
    public CharSequence text;
    /** Horizontal padding inside the item, in pixels. */
    public int padding;
    /** Priority; 0 is normal. */
    public byte priority;
    /** Whether the item comes from a live feed. */
    public boolean isLive;
    /** Text size in pixels. */
    public float textSize;
    /** Text colour. */
    public int textColor;
    /** Measured width and height in pixels. */
    public float paintWidth;
    public float paintHeight;

    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the play time, in milliseconds, at which the item appears. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

}
