/*
 * Implements a horizontally scrolling row of tabs tied to a ViewPager. It builds one tab per
 * adapter page: an icon tab if the adapter implements IconProvider, a text tab otherwise. It keeps
 * the strip's scroll position, the selected tab's styling and a sliding indicator in step with the
 * pager. setViewPager must be called first, with a pager that already has an adapter: it installs
 * PageChangeHandler and builds the tabs. While the pager scrolls, the handler writes
 * currentPosition and positionOffset, which onDraw reads to place the indicator between two tabs.
 * indicatedTabs holds tab indexes that get a red dot until that page is selected.
 */
package com.sohu.qianfan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;


@SuppressLint("DrawAllocation")
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * setViewPager registers this handler as the pager's listener, so each callback first updates
     * the strip's own state and then passes the event on to pageChangeListener if one is set.
     */
    public class PageChangeHandler implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the strip snaps to the current tab with zero offset, so a
            // drag that ends between tabs does not leave the strip halfway.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // These two fields are what onDraw uses to interpolate the indicator; the invalidate
            // below makes it redraw with the new values.
            currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;

            View view = tabsContainer.getChildAt(position);

            int newScrollX = 0;
            if (view != null) {
                // The strip scrolls by the same fraction of the tab's width as the pager moved: a
                // 200 px tab at offset 0.25 scrolls 50 px past that tab's start.
                newScrollX = (int) (view.getWidth() * positionOffset);
                scrollToChild(position, newScrollX);
            }

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            lastPosition = position;
            // Selecting a page clears its red-dot marker before the tabs are restyled.
            if (indicatedTabs.contains(position)) {
                indicatedTabs.remove(position);
            }
            updateTabStyles();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * If the pager's adapter implements this, notifyDataSetChanged builds icon tabs from the
     * returned drawable resource id for each page index.
     */
    public static interface IconProvider {
        int getIconResId(int paramInt);
    }

    /**
     * Persists only currentPosition on top of the superclass scroll state.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public PagerSlidingTabStrip.SavedState createFromParcel(Parcel source) {
                return new PagerSlidingTabStrip.SavedState(source);
            }

            @Override
            public PagerSlidingTabStrip.SavedState[] newArray(int size) {
                return new PagerSlidingTabStrip.SavedState[size];
            }
        };
        public int position;

        /**
         * Must read in the same order that writeToParcel writes: the superclass state first, then
         * the position int.
         */
        public SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        public SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.position);
        }
    }

    /**
     * Indexes 0 and 1 of this array are the indexes the constructor reads back from the
     * TypedArray, so the order of the two entries matters.
     */
    public static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    public ViewPager viewPager;
    /**
     * Set by notifyDataSetChanged to the adapter's page count; scrollToChild and onDraw do nothing
     * while it is zero.
     */
    public int pageCount;
    public final PageChangeHandler pageListener = new PageChangeHandler();
    public LinearLayout tabsContainer;
    /**
     * Index of the tab at the left of the indicator during a scroll; onDraw blends it with the tab
     * to its right.
     */
    public int currentPosition = 0;
    public Locale locale;
    // 0-1
    public float positionOffset = 0f;
    // 选中页
    public int selectedPosition = 0;
    public int lastPosition = -1;

    public Paint rectPaint;
    public Paint dividerPaint;
    public Paint circlePaint;
    public int indicatorColor = 0xff666666;
    public int underlineColor = 0x1A000000;
    public int dividerColor = 0x1A000000;
    public boolean shouldExpand = false;
    public boolean allCaps = true;
    /**
     * These sizes start out in dp or sp and are converted to px in the constructor, before the XML
     * attributes are read.
     */
    public int scrollOffset = 52;
    public int indicatorWidth = 100;
    public int indicatorHeight = 5;
    public int underlineHeight = 2;
    public int dividerPadding = 12;
    public int tabPaddingLeftRight = 11;
    public int dividerWidth = 1;
    public int textSize = 14;
    public int textColor = 0xff666666;
    public int selectedTextColor = 0xff666666;
    public int selectedTextSize = 18;
    public Typeface typeface = null;
    public int typefaceStyle = Typeface.NORMAL;
    /**
     * Last value passed to scrollTo, kept so scrollToChild can skip repeat scrolls to the same x.
     */
    public int lastScrollX = 0;
    public int tabBackground = R.drawable.background_tab;
    public LinearLayout.LayoutParams tabLayoutParams;
    public LinearLayout.LayoutParams expandedTabLayoutParams;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Tab indexes that show a red dot; being a set, adding the same index twice has no extra
     * effect.
     */
    public Set<Integer> indicatedTabs = new HashSet<>();
    public int selectedTabBackground;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the tab container stretch to the strip's width when the tabs are
        // narrower; setWillNotDraw(false) makes sure onDraw runs for this container.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 由dp转化为px
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selectedTextSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        // textSize may be overridden twice: first by android:textSize here, then by the styleable
        // entry read further down.
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);

        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        // Each index is a position in R.styleable.PagerSlidingTabStrip. A wrong index
        // silently reads a different attribute.
        indicatorColor = a.getColor(5, indicatorColor);
        // The default for the selected text color is the indicator color just resolved, not the
        // field's initial value; selectedTabBackground at 221 also falls back to the resolved
        // tabBackground.
        selectedTextColor = a.getColor(16, indicatorColor);
        selectedTextSize = a.getDimensionPixelSize(17, selectedTextSize);
        textSize = a.getDimensionPixelSize(2, textSize);
        underlineColor = a.getColor(13, underlineColor);
        dividerColor = a.getColor(3, dividerColor);
        indicatorWidth = a.getDimensionPixelSize(7, indicatorWidth);
        indicatorHeight = a.getDimensionPixelSize(6, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(14, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(4, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(11, tabPaddingLeftRight);
        tabBackground = a.getResourceId(10, tabBackground);
        selectedTabBackground = a.getResourceId(15, tabBackground);
        shouldExpand = a.getBoolean(9, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(8, scrollOffset);
        allCaps = a.getBoolean(12, allCaps);

        a.recycle();

        // One paint serves both the underline and the indicator; onDraw sets its color before each
        // shape.
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.RED);

        // Normal tabs wrap their content. Expanded tabs have zero width and weight 1, so the row's
        // width is split equally. Each set of params is a single instance passed to every tab.
        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    public final void addIconTab(int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);
    }

    /**
     * The click listener captures this position, so tab i always selects page i; viewPager must be
     * set by the time a tab is clicked.
     */
    public final void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(position);
            }
        });
        tabView.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight, 0);
        // shouldExpand is checked when the tab is added, so changing it later needs the tabs to be
        // rebuilt.
        this.tabsContainer.addView(tabView, position, shouldExpand ? this.expandedTabLayoutParams : this.tabLayoutParams);
    }

    public final void addTextTab(int position, String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        addTab(position, textView);
    }

    /**
     * Throws away and rebuilds every tab from the pager's adapter; viewPager and its adapter must
     * both be non-null. For text tabs getPageTitle must not return null, since toString is called
     * on it.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        pageCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < pageCount; i++) {
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIconResId(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        updateTabStyles();
        // Scrolling is deferred to the first global layout because tab left edges are zero until
        // layout has run; the listener removes itself, so it fires once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                currentPosition = viewPager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * @param position 页
     * @param offset   检测偏移量
     */
    public final void scrollToChild(int position, int offset) {
        // Returns early when there are no tabs or the index has no child view.
        if (pageCount == 0)
            return;
        // 当前页view
        View newChild = tabsContainer.getChildAt(position);
        if (newChild == null)
            return;
        // 滚动到指定页（位置-偏移量）
        int newScrollX = newChild.getLeft() + offset;
        // scrollOffset is subtracted so the target tab sits in from the left edge. Only the first
        // tab at rest scrolls to its plain left edge. Example: tab 3 with left 600 px, offset 0
        // and scrollOffset 156 px gives scrollTo(444).
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || pageCount == 0) {
            return;
        }

        final int height = getHeight();
        rectPaint.setColor(this.underlineColor);
        // The underline spans the whole tab container along the bottom edge, not just the visible
        // width.
        canvas.drawRect(0.0F, height - this.underlineHeight, this.tabsContainer.getWidth(), height, rectPaint);

        rectPaint.setColor(this.indicatorColor);
        View currentTab = this.tabsContainer.getChildAt(this.currentPosition);

        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();

            // While the pager is between pages, both edges move linearly toward the next tab.
            // Example: current tab 0..200, next tab 200..500, offset 0.5 gives lineLeft 100 and
            // lineRight 350. The last tab is never blended, since it has no next tab.
            if ((this.positionOffset > 0.0F) && (this.currentPosition < pageCount - 1)) {
                View nextTab = this.tabsContainer.getChildAt(1 + this.currentPosition);
                lineLeft = this.positionOffset * nextTab.getLeft() + (1.0F - this.positionOffset) * lineLeft;
                lineRight = this.positionOffset * nextTab.getRight() + (1.0F - this.positionOffset) * lineRight;
            }

            // The indicator is indicatorWidth wide, centred on the interpolated span, with a
            // corner radius of half its height. Example: span 100..350 with width 300 draws from
            // 75 to 375.
            canvas.drawRoundRect(lineLeft + (lineRight - lineLeft - indicatorWidth) / 2f, height - indicatorHeight, lineLeft + (lineRight - lineLeft + indicatorWidth) / 2f, height, indicatorHeight / 2f, indicatorHeight / 2f, this.rectPaint);
        }

        dividerPaint.setColor(dividerColor);
        View tab;
        // A divider goes at the right edge of every tab but the last, inset from top and bottom by
        // dividerPadding.
        for (int i = 0; i < pageCount - 1; i++) {
            tab = tabsContainer.getChildAt(i);
            if (tab != null) {
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }

        for (int index : indicatedTabs) {
            tab = tabsContainer.getChildAt(index);
            if (tab == null)
                continue;
            // Each dot has a 10 px radius, 40 px left of the tab's right edge and 20 px below its
            // top; these values are raw pixels, not converted from dp.
            canvas.drawCircle(tab.getRight() - 40, tab.getTop() + 20, 10f, circlePaint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState. Only
        // currentPosition is restored; selectedPosition keeps the value set by setViewPager.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.currentPosition = ss.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.position = this.currentPosition;
        return ss;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Every tab is first reset to the base background and padding, and text tabs to the base text
     * size, typeface and color. Then the selected tab's text and background are overridden. Icon
     * tabs get only background and padding.
     */
    public void updateTabStyles() {
        for (int i = 0; i < pageCount; i++) {
            View tabStrip = tabsContainer.getChildAt(i);
            if (tabStrip == null)
                continue;
            tabStrip.setBackgroundResource(this.tabBackground);
            if (tabStrip instanceof TextView) {
                TextView tv = (TextView) tabStrip;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

                tv.setTypeface(this.typeface, this.typefaceStyle);
                tv.setTextColor(this.textColor);

                if (this.allCaps) {
                    tv.setAllCaps(true);
                }
                // This has to come after the base styling above, or the base values would
                // overwrite the selected tab's color, size and background.
                if (i == selectedPosition) {
                    tv.setTextColor(this.selectedTextColor);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
                    tv.setBackgroundResource(selectedTabBackground);
                }
            }
            tabStrip.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight, 0);
        }
    }

    /**
     * Does nothing for an index with no tab or for an icon tab.
     */
    public void setTabTitle(int index, String tabTitle) {
        View child = tabsContainer.getChildAt(index);
        if (child != null && child instanceof TextView) {
            ((TextView) tabsContainer.getChildAt(index)).setText(tabTitle);
        }
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public int getSelectedTextColor() {
        return this.selectedTextColor;
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    public int getTabBackground() {
        return this.tabBackground;
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    public LinearLayout getTabsContainer() {
        return this.tabsContainer;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    public int getUnderlineHeight() {
        return this.underlineHeight;
    }

    public boolean isAllCaps() {
        return this.allCaps;
    }

    /**
     * Only stores the flag; tabs pick it up at the next updateTabStyles.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int dividerColorResId) {
        this.dividerColor = getResources().getColor(dividerColorResId);
        invalidate();
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    /**
     * Marks a tab with a red dot unless it is the selected one; onPageSelected clears the mark
     * when that page is chosen.
     */
    public void setIndicate(int index) {
        if (selectedPosition != index) {
            indicatedTabs.add(index);
            invalidate();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int indicatorColorResId) {
        this.indicatorColor = getResources().getColor(indicatorColorResId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    /**
     * Because setViewPager takes over the pager's listener, callers get page events through this,
     * forwarded by PageChangeHandler.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Only redraws; the new offset is applied at the next scrollToChild.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;

        updateTabStyles();
    }

    public void setSelectedTextColorResource(int selectedTextColorResId) {
        this.selectedTextColor = getResources().getColor(selectedTextColorResId);

        updateTabStyles();
    }

    /**
     * Rebuilds all tabs, since addTab picks the layout params only when a tab is created.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTabBackground(int tabBackgroundResId) {
        this.tabBackground = tabBackgroundResId;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int textColorResId) {
        this.textColor = getResources().getColor(textColorResId);
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int underlineColorResId) {
        this.underlineColor = getResources().getColor(underlineColorResId);
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * selectedPosition is taken from the pager before the tabs are built, so the first
     * updateTabStyles highlights the pager's current page.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        selectedPosition = pager.getCurrentItem();
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }
}
