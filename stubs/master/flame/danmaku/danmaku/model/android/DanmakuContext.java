// Stand-in for DanmakuFlameMaster, which no registry serves: the settings of a danmaku view and the factory of its items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    /** Makes items of a given type. */
    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
            return new BaseDanmaku(type);
        }
    }

    /** The item factory. */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    int styleType;
    float[] styleValues = new float[0];
    boolean duplicateMerging;
    float scrollSpeedFactor = 1f;
    float textScale = 1f;
    final Map<Integer, Integer> maxLines = new HashMap<>();
    final Map<Integer, Boolean> preventOverlapping = new HashMap<>();
    int margin;

    /** A new context with default settings. */
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Text style (for example 3 = shadow with radius, dx, dy values). */
    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        styleType = style;
        styleValues = values == null ? new float[0] : values.clone();
        return this;
    }

    /** Whether identical items are merged into one. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll duration factor: larger is slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text size factor. */
    public DanmakuContext setScaleTextSize(float scale) {
        textScale = scale;
        return this;
    }

    /** Most lines per item type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maxLines.clear();
        if (pairs != null) {
            maxLines.putAll(pairs);
        }
        return this;
    }

    /** Item types whose items never overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping.clear();
        if (pairs != null) {
            preventOverlapping.putAll(pairs);
        }
        return this;
    }

    /** Space between lines, in pixels. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int maxLinesFor(int type) {
        Integer lines = maxLines.get(type);
        return lines == null || lines <= 0 ? Integer.MAX_VALUE : lines;
    }

    public int getMargin() {
        return margin;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getTextScale() {
        return textScale;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMerging;
    }
}
