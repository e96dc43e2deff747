// Stand-in for DanmakuFlameMaster, which no registry serves: scrolls its items right to left on free lines, at the time each is due, and reports shows, taps and the end of the screen's items.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The showFPS and enableDanmakuDrawingCache methods have empty bodies in this stub, so no frame
 * rate is ever drawn and nothing is cached, unlike the library, where these calls turn those
 * features on.
 */
public class DanmakuView extends View implements IDanmakuView {
    /** Time an item takes to cross the view at speed factor 1. */
    private static final long CROSS_MS = 3800;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final SpannedCacheStuffer stuffer = new SpannedCacheStuffer();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> onScreen = new ArrayList<>();
    private final Map<BaseDanmaku, Integer> lines = new HashMap<>();
    private DanmakuContext config = DanmakuContext.create();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean running;
    private long startedAt;
    private long pausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** Prepares: reads the parser's items, then reports that it can start. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context == null ? DanmakuContext.create() : context;
        pending.clear();
        if (parser != null && parser.getDanmakus() != null) {
            pending.addAll(parser.getDanmakus().items());
        }
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    /** Whether the frame rate is drawn; this view draws none. */
    public void showFPS(boolean show) {
    }

    /** Whether drawn items are cached; this view draws text directly. */
    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    /** Adds an item; it appears when the clock reaches its time. */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (config.isDuplicateMergingEnabled()) {
            for (BaseDanmaku other : onScreen) {
                if (String.valueOf(other.text).equals(String.valueOf(danmaku.text))) {
                    return;
                }
            }
        }
        pending.add(danmaku);
        postInvalidateOnAnimation();
    }

    @Override
    public long getCurrentTime() {
        return running ? SystemClock.uptimeMillis() - startedAt : pausedTime;
    }

    /** Starts the clock at 0. */
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        pausedTime = 0;
        running = true;
        postInvalidateOnAnimation();
    }

    /** Pauses the clock. */
    public void pause() {
        if (running) {
            pausedTime = getCurrentTime();
            running = false;
        }
    }

    /** Resumes the clock where it was paused. */
    public void resume() {
        if (!running) {
            startedAt = SystemClock.uptimeMillis() - pausedTime;
            running = true;
            postInvalidateOnAnimation();
        }
    }

    /** Stops and drops every item. */
    public void release() {
        running = false;
        pending.clear();
        onScreen.clear();
        lines.clear();
        invalidate();
    }

    private long crossTime() {
        return (long) (CROSS_MS * config.getScrollSpeedFactor());
    }

    private float left(BaseDanmaku d, long now) {
        float progress = (now - d.getTime()) / (float) crossTime();
        return getWidth() - progress * (getWidth() + d.paintWidth);
    }

    /** The first line whose last item has fully entered the view, or -1. */
    private int freeLine(int type, float lineHeight, long now) {
        int maxLines = Math.min(config.maxLinesFor(type), (int) (getHeight() / lineHeight));
        for (int line = 0; line < maxLines; line++) {
            boolean free = true;
            for (BaseDanmaku other : onScreen) {
                Integer l = lines.get(other);
                if (l != null && l == line && left(other, now) + other.paintWidth > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        timer.currMillisecond = now;
        Iterator<BaseDanmaku> due = pending.iterator();
        while (due.hasNext()) {
            BaseDanmaku d = due.next();
            if (d.getTime() > now) {
                continue;
            }
            paint.setTextSize(d.textSize * config.getTextScale());
            stuffer.measure(d, paint, false);
            int line = freeLine(d.type, d.paintHeight + config.getMargin(), now);
            if (line < 0) {
                continue;
            }
            if (now - d.getTime() > crossTime() / 4) {
                d.setTime(now);
            }
            due.remove();
            lines.put(d, line);
            onScreen.add(d);
            if (callback != null) {
                callback.danmakuShown(d);
            }
        }
        boolean hadItems = !onScreen.isEmpty();
        Iterator<BaseDanmaku> shown = onScreen.iterator();
        while (shown.hasNext()) {
            BaseDanmaku d = shown.next();
            float x = left(d, now);
            if (x + d.paintWidth < 0) {
                shown.remove();
                lines.remove(d);
                continue;
            }
            float top = lines.get(d) * (d.paintHeight + config.getMargin());
            paint.setTextSize(d.textSize * config.getTextScale());
            paint.setColor(d.textColor);
            stuffer.drawBackground(d, canvas, x, top);
            String text = String.valueOf(d.text);
            stuffer.drawStroke(d, text, canvas, x, top, paint);
            canvas.drawText(text, x + d.padding, top + d.padding - paint.getFontMetrics().ascent, paint);
        }
        if (callback != null) {
            callback.updateTimer(timer);
            if (hadItems && onScreen.isEmpty() && pending.isEmpty()) {
                callback.drawingFinished();
            }
        }
        if (running && (!onScreen.isEmpty() || !pending.isEmpty())) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            long now = getCurrentTime();
            Danmakus hits = new Danmakus();
            for (BaseDanmaku d : onScreen) {
                float x = left(d, now);
                float top = lines.get(d) * (d.paintHeight + config.getMargin());
                if (event.getX() >= x && event.getX() <= x + d.paintWidth && event.getY() >= top && event.getY() <= top + d.paintHeight) {
                    hits.items().add(d);
                }
            }
            return hits.items().isEmpty() ? clickListener.onViewClick(this) : clickListener.onDanmakuClick(hits);
        }
        return true;
    }
}
