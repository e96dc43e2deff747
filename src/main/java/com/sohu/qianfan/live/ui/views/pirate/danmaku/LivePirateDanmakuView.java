/*
 * Hosts a DanmakuFlameMaster view that scrolls live lines of text for the pirate ship. The inner
 * DanmakuView is created and configured only in onFinishInflate, so this view must be inflated
 * from a layout before use. Playback starts as soon as the engine reports it is prepared. The
 * parser supplies an empty list, so every item comes from addDanmaku, which delays the first text
 * by 500 ms and then adds white scrolling items stamped with the engine's current time. Detaching
 * from the window releases the engine and drops the reference, after which start, pause, resume
 * and adding text do nothing.
 */
package com.sohu.qianfan.live.ui.views.pirate.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

import java.util.HashMap;

import app.log.qf.Logger;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 海盗船文字弹幕视图
 */

public class LivePirateDanmakuView extends FrameLayout {
    private static final String TAG = LivePirateDanmakuView.class.getSimpleName();

    private DanmakuView danmakuView;
    private BaseDanmakuParser cacheFactory;
    private DanmakuContext danmakuContext;
    /**
     * Stays true until the first delayed text is actually shown. Any call arriving during those
     * 500 ms is delayed as well, because the flag is cleared only inside the posted runnable.
     */
    private boolean firstDanmaku = true;

    private BaseCacheStuffer.Proxy eventListener = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    public LivePirateDanmakuView(@NonNull Context context) {
        super(context);
        init();
    }

    public LivePirateDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivePirateDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LivePirateDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Built in code and sized to fill this frame. configureDanmaku skips the whole engine
        // setup when this view does not exist.
        danmakuView = new DanmakuView(getContext());
        addView(danmakuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        configureDanmaku();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void init() {
    }

    /**
     * 配置弹幕参数
     */
    private void configureDanmaku() {
        // 设置最大行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Key 1 is the library's right-to-left scrolling type, limited here to at most 7 rows.
        maxLinesPair.put(1, 7);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Turns on overlap prevention for scrolling items (type 1) and top-fixed items (type 5).
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Style 3 is the projection style, whose three values are the x and y offsets (px_1 each)
        // and the alpha 64. Duplicate merging is off, so repeated lines all appear, and scrolling
        // runs at 1.5 times the default speed.
        danmakuContext = DanmakuContext.create();
        danmakuContext
                .setDanmakuStyle(3, new float[]{
                        getResources().getDimensionPixelOffset(R.dimen.px_1),
                        getResources().getDimensionPixelOffset(R.dimen.px_1), 64})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1.0f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(getResources().getDimensionPixelOffset(R.dimen.px_35));

        if (danmakuView != null) {
            cacheFactory = createCacheFactory();
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                // Because of this, callers need not call start after inflation.
                @Override
                public void prepared() {
                    // Calls the same danmakuView.start() that start() uses.
                    danmakuView.start();
                }
            });
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus latest) {
                    // Returning false from every handler leaves all clicks unhandled by this view.
                    return false;
                }

                @Override
                public boolean onDanmakuLongClick(IDanmakus latest) {
                    return false;
                }

                @Override
                public boolean onViewClick(IDanmakuView viewGroup) {
                    return false;
                }
            });
            danmakuView.prepare(cacheFactory, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    private BaseDanmakuParser createCacheFactory() {
        return new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                // Returns an empty list: the engine starts with nothing to show, and every item
                // arrives later through addDanmaku.
                return createStuffer();
            }

            protected Danmakus createStuffer() {
                return new Danmakus();
            }
        };
    }

    /**
     * @param danmakuText 弹幕文字
     */
    public void addDanmaku(final String danmakuText) {
        // 首条弹幕延迟显示
        if (firstDanmaku) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDanmaku(danmakuText);
                    firstDanmaku = false;
                }
            }, 500);
        } else {
            showDanmaku(danmakuText);
        }
    }

    private void showDanmaku(String danmakuText) {
        // Type 1 makes a right-to-left scrolling item. The factory lives on danmakuContext, which
        // exists only after onFinishInflate has run.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = danmakuText;
        danmaku.padding = getResources().getDimensionPixelOffset(R.dimen.px_5);
        danmaku.priority = 0;
        danmaku.isLive = true;
        // Stamping the item with the engine's current time makes it due at once, rather than at a
        // later point on the timeline.
        danmaku.setTime(danmakuView.getCurrentTime());
        danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.textsize_30);
        danmaku.textColor = Color.WHITE;
        danmakuView.addDanmaku(danmaku);
        Logger.debug(TAG, "addDanmaku");
    }

    public void start() {
        if (danmakuView != null) {
            danmakuView.start();
        }
    }

    public void pause() {
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void resume() {
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    public void release() {
        // 与DanmakuView相关的资源释放
        if (danmakuView != null) {
            danmakuView.release();
            // After this, every later call on this view does nothing, even if it is attached
            // again, because the engine is built only during inflation.
            danmakuView = null;
        }
    }

    /**
     * 自定义弹幕背景绘制
     */
    private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        private final Paint paint = new Paint();
        private Context context;
        private int backgroundColor;//背景色
        private float padding;//左右padding
        private float cornerRadius;//圆角

        /**
         * Reads the corner radius, the side padding and the black_40 color from resources once, at
         * construction.
         */
        public BackgroundCacheStuffer(Context context) {
            super();

            this.context = context;
            cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.px_100);
            padding = context.getResources().getDimensionPixelOffset(R.dimen.px_20);
            backgroundColor = ContextCompat.getColor(context, R.color.black_40);
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Padding is set before super.measure so that the measured paintWidth and paintHeight
            // include it; drawBackground relies on those sizes.
            danmaku.padding = (int) padding;//设置弹幕左边距
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(backgroundColor);

            // Half the padding is trimmed from both top and bottom. With padding 20 px and an item
            // 60 px tall, the box spans from 10 px to 50 px below top.
            int topBot = (int) (padding / 2);

            // The full paintWidth is used, so the rounded box covers the text plus the side
            // padding added in measure.
            RectF rectf = new RectF(left, top + topBot, left + danmaku.paintWidth, top + danmaku.paintHeight - topBot);
            //圆角背景
            canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        }

        /**
         * Left empty, so no outline is drawn around the text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }
    }
}
