/*
 * Makes an app bar follow a scrolling list placed beside it in the same parent: on attach it takes
 * the first ViewPager or RecyclerView sibling as contentView and binds a RecyclerView, either that
 * sibling or the current page's list. The bound list's scroll deltas go to ScrollListeners. When
 * the list stops at its top with fling velocity left, that velocity is handed to the header
 * behavior. The velocity is read by reflection from the list's internal OverScroller. Offset
 * listeners are kept in this class's own list and are reached only through dispatchOffsetChanged.
 */
package com.sohu.qianfan.space.view.smoothbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ui.scroll.ScrollUtils;
import ui.scroll.ViewProvider;
import ui.scroll.ViewProviderSource;
import androidx.core.widget.ScrollerCompat;

/**
 * AppBarLayout extension that follows the scrolling RecyclerView found next to it,
 * either directly or as the current page of a sibling ViewPager.
 */
public class SmoothAppBarLayout extends AppBarLayout implements CoordinatorLayout.AttachedBehavior {

    public static final String TAG = SmoothAppBarLayout.class.getSimpleName();

    // height that stays visible when the header is fully scrolled
    public int showHeight;

    /**
     * The list currently bound by bindScrollView; it is null until the first bind, and the
     * delegating methods below return neutral defaults while it is null.
     */
    public RecyclerView scrollView;
    public ViewPager viewPager;
    public SmoothAppBarBehavior behavior;
    /**
     * Taken from the bound list by resolveScroller; it stays null if reflection fails, and then no
     * fling is handed to the header.
     */
    public OverScroller scroller;

    public View contentView;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Page index that refreshScrollView passes to the adapter's ViewProvider lookup; it is updated
     * on each page selection.
     */
    public int currentPage;
    public RecyclerView.OnScrollListener recyclerScrollListener;
    
    /**
     * Not passed to super, so AppBarLayout's own dispatch never reaches these listeners.
     */
    public List<OnOffsetChangedListener> appBarListeners;
    public List<ScrollListener> scrollListeners;

    public SmoothAppBarLayout(Context context) {
        super(context);
        // init never reads attrs, so passing null here changes nothing.
        init(null);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) scrollListeners = new ArrayList<>();
        // Null and duplicate listeners are ignored, so each listener is notified once per
        // dispatch.
        if (listener != null && !scrollListeners.contains(listener)) scrollListeners.add(listener);
    }

    /**
     * scroll the header behavior by the given distance
     */
    public void scrollBehaviorBy(int delta) {
        if (behavior != null) {
            // The behavior field is set only by findBehavior; until then this call does nothing.
            behavior.scrollHeaderBy(delta);
        }
    }

    /**
     * if target scroll view can scroll down
     */
    public boolean canScrollDown() {
        if (scrollView == null) {
            return false;
        }
        // True while the bound list is not at its top; the coordinator uses this to decide whether
        // a downward drag belongs to the header.
        return !ScrollUtils.isRecyclerAtTop(scrollView);
    }

    /**
     * if recycleView can scroll up
     */
    public boolean canScrollUp() {
        if (scrollView == null) {
            return false;
        }
        return !ScrollUtils.isRecyclerAtBottom(scrollView);
    }

    /**
     * scroll the recycle view
     */
    public void scrollTargetBy(int dx, int dy) {
        if (scrollView == null) {
            return;
        }
        scrollView.scrollBy(dx, dy);
    }

    /**
     * attaches a new SmoothAppBarBehavior
     */
    @NonNull
    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        // A fresh instance is returned on every call; the behavior field is not set here but read
        // later from the layout params by findBehavior.
        return new SmoothAppBarBehavior();
    }

    /**
     * add an offset listener
     */
    @Override
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (appBarListeners == null) appBarListeners = new ArrayList<>();
        if (listener != null && !appBarListeners.contains(listener)) appBarListeners.add(listener);
    }

    public int getCurOffset() {
        if (behavior == null) {
            return 0;
        }
        // Returns 0 when no behavior has been found yet.
        return behavior.getTopAndBottomOffset();
    }

    /**
     * set the height that stays visible, used by getScrollRange
     */
    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public int getScrollRange() {
        // Example: height 600 and showHeight 120 give a range of 480 px; a showHeight larger than
        // the height makes the range negative.
        return getHeight() - showHeight;
    }

    /**
     * dispatch offset scroll event
     */
    public void dispatchOffsetChanged(int offset) {
        if (appBarListeners != null) {
            // Null entries are skipped rather than removed.
            final int listenerSize = appBarListeners.size();
            for (int i = 0; i < listenerSize; i++) {
                final OnOffsetChangedListener listener = appBarListeners.get(i);
                if (listener != null) {
                    listener.onOffsetChanged(this, offset);
                }
            }
        }
    }
    
    /**
     * dispatch scroll distance
     */
    public void dispatchScrollChanged(int dy) {
        if (scrollListeners != null) {
            final int listenerSize = scrollListeners.size();
            for (int i = 0; i < listenerSize; i++) {
                final ScrollListener listener = scrollListeners.get(i);
                if (listener != null) {
                    listener.onScroll(this, dy);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // findContentView casts the parent to ViewGroup, so it can only run once the view has a
        // parent.
        findContentView();
        if (contentView instanceof ViewPager) {
            // A RecyclerView sibling is bound later by the layout-change listener in init, which
            // calls refreshScrollView while no list is bound.
            bindViewPager();
        } else if (contentView instanceof RecyclerView) {
            
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (appBarListeners != null) {
            // Only offset listeners are dropped on detach; scroll listeners stay registered.
            appBarListeners.clear();
        }
    }

    /**
     * remove a offset listener
     */
    @Override
    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (appBarListeners != null && listener != null)
            appBarListeners.remove(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        if (scrollListeners != null && listener != null)
            scrollListeners.remove(listener);
    }

    public View getScrollView() {
        return scrollView;
    }

    /**
     * get current scroll state
     */
    public int getScrollState() {
        if (scrollView == null) {
            // With no bound list the state is reported as idle.
            return RecyclerView.SCROLL_STATE_IDLE;
        }
        return scrollView.getScrollState();
    }

    public final void bindViewPager() {
        viewPager = (ViewPager) contentView;
        // The null check stops a second attach from adding another page listener or reseeding
        // currentPage.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting a page moves the scroll listener to that page's list through
                    // refreshScrollView and bindScrollView.
                    currentPage = position;
                    refreshScrollView();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            currentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public final void init(AttributeSet attrs) {
        recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list settles at its top while the scroller still reports velocity, that
                // velocity is passed to the behavior so the fling carries on into the header;
                // behavior must be set by then.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ScrollUtils.isRecyclerAtTop(scrollView)) {
                    if (scroller != null && scroller.getCurrVelocity() != 0) {
                        behavior.startFling(scroller.getCurrVelocity());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll delta of the bound list is forwarded, including zero deltas.
                dispatchScrollChanged(dy);
            }
        };

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout until a list is bound, because a page's view may not exist
                // yet when the view is attached.
                if (scrollView == null) {
                    refreshScrollView();
                }
            }
        });
    }

    /**
     * find the behavior on coordinatorLayout attached
     */
    public void findBehavior() {
        if (getLayoutParams() != null) {
            final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
            // The instanceof test already rejects null, so only a SmoothAppBarBehavior is kept.
            if (params.getBehavior() != null && (params.getBehavior() instanceof SmoothAppBarBehavior)) {
                behavior = (SmoothAppBarBehavior) params.getBehavior();
            }
        }
    }

    public final void bindScrollView(RecyclerView target) {
        // Rebinding the same list does nothing; otherwise the old list loses the listener so it
        // stops dispatching, and the scroller is read again from the new list.
        if (target != scrollView) {
            if (scrollView != null) {
                scrollView.removeOnScrollListener(recyclerScrollListener);
            }
            scrollView = target;
            // target must be non-null, or this call throws a NullPointerException.
            scrollView.addOnScrollListener(recyclerScrollListener);
            resolveScroller();
        }
    }

    public final void refreshScrollView() {
        // Only an adapter that implements ViewProviderSource can supply per-page views; with any
        // other adapter the current binding is kept.
        if (contentView instanceof ViewPager && ((ViewPager) contentView).getAdapter() instanceof ViewProviderSource) {
            ViewProvider provider = ((ViewProviderSource) ((ViewPager) contentView).getAdapter()).getViewProvider(currentPage);
            // A missing provider or a non-RecyclerView scrollable view leaves the previous binding
            // in place.
            if (provider != null && (provider.getScrollableView() instanceof RecyclerView)) {
                bindScrollView((RecyclerView) provider.getScrollableView());
            }
        } else if (contentView instanceof RecyclerView) {
            bindScrollView((RecyclerView) contentView);
        }
    }

    // reads the RecyclerView's internal OverScroller through reflection
    public final void resolveScroller() {
        try {
            // Walks RecyclerView.mViewFlinger.mScroller; a missing field is logged and leaves
            // this.scroller as it was.
            final Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            Object flinger = viewFlingerField.get(scrollView);
            final Field scrollerField = flinger.getClass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(flinger);
            // If the flinger holds a ScrollerCompat, its inner mScroller is unwrapped; a plain
            // OverScroller is used directly.
            if (scroller instanceof ScrollerCompat) {
                final Field field = ScrollerCompat.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                this.scroller = (OverScroller) field.get(scroller);
            } else if (scroller instanceof OverScroller) {
                this.scroller = (OverScroller) scroller;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public final void findContentView() {
        // The first ViewPager or RecyclerView in child order wins; if there is none, contentView
        // keeps its previous value.
        ViewGroup parent = (ViewGroup) getParent();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewPager || child instanceof RecyclerView) {
                contentView = child;
                break;
            }
        }
    }

    /**
     * Called from the bound list's onScrolled with each vertical delta, through
     * dispatchScrollChanged.
     */
    public interface ScrollListener {
        /**
         * @param dy vertical scroll delta of the target recyclerView
         */
        void onScroll(SmoothAppBarLayout appBar, int dy);
    }
}
