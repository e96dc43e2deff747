package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.widget.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的轮播：每页由一个 ViewProvider 给出，多于一页时可左右循环滑动并自动翻页，下方（或指定位置）是表示当前页的圆点。
 * 手指按住时暂停自动翻页。
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center(Gravity.CENTER),
        Center_Top(Gravity.CENTER_HORIZONTAL | Gravity.TOP),
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
        Left_Top(Gravity.LEFT | Gravity.TOP),
        Left_Bottom(Gravity.LEFT | Gravity.BOTTOM),
        Right_Top(Gravity.RIGHT | Gravity.TOP),
        Right_Bottom(Gravity.RIGHT | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * 循环时的页数倍数：够用户一直滑下去
     */
    private static final int LOOP_FACTOR = 1000;

    private final List<ViewProvider> providers = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final LoopAdapter adapter = new LoopAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 4000;
    private boolean autoScroll;
    private final int dotSize;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && providers.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = (int) (6 * density);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) (8 * density);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                IndicatorPosition.Center_Bottom.gravity);
        lp.setMargins(margin, margin, margin, margin);
        addView(dots, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public <T extends ViewProvider> void addSlider(T provider) {
        providers.add(provider);
        adapter.notifyDataSetChanged();
        rebuildDots();
        if (providers.size() > 1 && viewPager.getCurrentItem() < providers.size()) {
            // 从中间开始，两个方向都能滑
            viewPager.setCurrentItem(providers.size() * (LOOP_FACTOR / 2), false);
        }
    }

    public void removeAllSliders() {
        providers.clear();
        adapter.notifyDataSetChanged();
        rebuildDots();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.gravity = position.gravity;
        dots.setLayoutParams(lp);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }

    private void rebuildDots() {
        dots.removeAllViews();
        if (providers.size() <= 1) {
            return;
        }
        for (int i = 0; i < providers.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = lp.rightMargin = dotSize / 2;
            dots.addView(dot, lp);
        }
        updateDots();
    }

    private void updateDots() {
        int count = dots.getChildCount();
        if (count == 0) {
            return;
        }
        int current = viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(d);
        }
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = providers.size();
            return size > 1 ? size * LOOP_FACTOR : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = providers.get(position % providers.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
