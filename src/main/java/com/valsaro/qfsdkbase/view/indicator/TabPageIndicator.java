/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager and draws an underline
 * beneath the current tab. setViewPager registers the indicator as the pager's page-change
 * listener and builds one tab per adapter page. Page callbacks then move the underline during
 * swipes and recolor, select and center the tab on selection, before forwarding to an optional
 * outer listener. Tab clicks work the other way: they set the pager's item and notify either a
 * click listener for a new tab or a reselect listener for the current one.
 */
package com.valsaro.qfsdkbase.view.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.valsaro.qfsdkbase.view.TabLayout;

@NBSInstrumented
public class TabPageIndicator extends HorizontalScrollView implements
		ViewPagerIndicator {
	private static final String TAG = "TabPageIndicator";
	private static final int BLACK = 0xFF000000;
	/**
	 * Holds the one posted centering runnable, so a newer scroll request can cancel an older one
	 * and re-attachment can post it again; the runnable clears this field after it runs.
	 */
	private Runnable pendingScroll;
	/**
	 * Last index known to the click handler; it is refreshed from the pager on each click, so
	 * swipes since the last click are taken into account.
	 */
	private int currentIndex = 0;
	private ViewPager viewPager;
	private int tabMargin;
	private OnTabReselectedListener reselectedListener;
	private OnTabSelectClickListener selectClickListener;
	/**
	 * Width cap for each tab, set in onMeasure and read by IndicatorTab; -1 means no cap.
	 */
	private int maxTabWidth;
	/**
	 * Index last passed to setCurrentItem, kept so populateTabs and width changes can apply it
	 * again.
	 */
	private int selectedIndex;
	private boolean showBottomLine = false;
	/**
	 * Underline bounds; this stays null until the first page-scroll callback, and nothing is drawn
	 * before then.
	 */
	private Rect indicatorRect;
	/**
	 * Color resource id plus extra total width and height from setIndicatorStyle; onDraw uses them
	 * only when all three are non-zero and the bottom line is off.
	 */
	private int indicatorColor;
	private int indicatorWidth;
	private int indicatorHeight;

	public interface OnTabReselectedListener {
		public void onTabReselected(int position);
	};

	public interface OnTabSelectClickListener {
		public void onTabClick(int position);
	};

	private ViewPager.OnPageChangeListener pageChangeListener;

	private final TabLayout tabLayout;

	/**
	 * Choose bottom drawable resource, .9.png format.
	 */
	private int bottomDrawableRes;

	/**
	 * The pager index is compared before the pager moves, so onTabClick fires before the page
	 * changes and onTabReselected after it. Example: with the pager at 1, clicking tab 3 calls
	 * onTabClick(3) and moves the pager to 3; clicking tab 3 again calls only onTabReselected(3).
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			IndicatorTab tabView = (IndicatorTab) v;
			if (viewPager != null) {
				// Read before setCurrentItem below; reading it afterwards would make the old and
				// new indices always equal.
				currentIndex = viewPager.getCurrentItem();
			}
			final int index = tabView.getIndex();
			if (currentIndex != index) {
				if (selectClickListener != null) {
					selectClickListener.onTabClick(index);
				}
			}
			if (viewPager != null) {
				viewPager.setCurrentItem(index);
			}
			if (currentIndex == index) {
				if (reselectedListener != null) {
					reselectedListener.onTabReselected(index);
				}
			}
			// Without a pager this field is the only record of the selection.
			currentIndex = index;
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	private int unselectedColor = BLACK;

	private int selectedColor = BLACK;

	private Paint paint;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Missing attributes fall back to the red-line drawable, zero margin, no bottom line and black
	 * for both text colors.
	 */
	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new TabLayout(context,
				R.style.Qfsdk_Base_TopTextIndicator);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// ViewGroups skip onDraw by default, and the underline is painted there, so drawing must
		// be enabled.
		this.setWillNotDraw(false);
		paint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Qfsdk_Base_TabPageIndicatorAttrs);
		bottomDrawableRes = a
				.getResourceId(
						R.styleable.Qfsdk_Base_TabPageIndicatorAttrs_qfsdk_base_choose_bottom_drawable,
						R.drawable.qfsdk_base_tab_indicator_red_line);
		tabMargin = (int) a
				.getDimension(
						R.styleable.Qfsdk_Base_TabPageIndicatorAttrs_qfsdk_base_tab_margin,
						0);
		showBottomLine = a
				.getBoolean(
						R.styleable.Qfsdk_Base_TabPageIndicatorAttrs_qfsdk_base_draw_line,
						showBottomLine);
		unselectedColor = a
				.getColor(R.styleable.Qfsdk_Base_TabPageIndicatorAttrs_qfsdk_base_unselected_color,
						BLACK);
		selectedColor = a
				.getColor(
						R.styleable.Qfsdk_Base_TabPageIndicatorAttrs_qfsdk_base_selected_color,
						BLACK);
		// The TypedArray goes back to its pool once every value is read and must not be used after
		// this.
		a.recycle();

		bottomBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
				bottomDrawableRes);
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	public void setOnTabSelectClickListener(OnTabSelectClickListener listener) {
		selectClickListener = listener;
	}

	/**
	 * Example: an exact or at-most width of 1000 px gives a cap of 400 px with five tabs and 500
	 * px with two; one tab or an UNSPECIFIED width gives no cap. fillViewport is on only for an
	 * exact width, so the tab row stretches to fill it.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		final int childCount = tabLayout.getChildCount();
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		// The selected tab is recentered only when an exact width actually changed between the old
		// and new measurement.
		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the selected tab after a width change
			setCurrentItem(selectedIndex);
		}
	}

	/**
	 * Colors the tab as selected and posts the centering, so the math runs after layout has set
	 * the tab's left and width. Example: a view 1080 wide and a tab at left 900 with width 200
	 * give scrollPos = 900 - (880 >> 1) = 460.
	 */
	private void scrollToTab(int tabIndex) {
		final TextView tabView = (TextView) tabLayout.getChildAt(tabIndex);
		tabView.setTextColor(selectedColor);
		if (pendingScroll != null) {
			// Only the newest request survives, so quick successive selections don't scroll to a
			// stale tab.
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			@Override
			public void run() {
				final int scrollPos = tabView.getLeft()
						- ((getWidth() - tabView.getWidth()) >> 1);
				smoothScrollTo(scrollPos, 0);
				pendingScroll = null;
			}
		};
		post(pendingScroll);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll queued while detached is posted again so it still runs once the view is
		// attached.
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The field stays set, so onAttachedToWindow can post the same runnable again.
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	/**
	 * Each tab has wrap_content width, match-parent height (-1) and weight 1, so extra space under
	 * fillViewport is shared among the tabs; an iconResId of 0 means no left icon. Margins are set
	 * after addView because addView installs the params.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		final IndicatorTab tabView = new IndicatorTab(getContext());
		tabView.position = index;
		tabView.setTextColor(unselectedColor);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		tabLayout.addView(tabView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, -1, 1));
		((LinearLayout.LayoutParams) tabView.getLayoutParams()).setMargins(0,
				tabMargin, 0, tabMargin);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The underline follows the swipe before the outer listener hears about it.
		moveIndicator(position, positionOffset);
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			return;
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		populateTabs();
	}

	@Override
	public void populateTabs() {
		if (tabLayout == null || viewPager == null) {
			return;
		}
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title, 0);
		}
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	@Override
	public void bindViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(initialPosition);
		}
	}

	@Override
	public void setCurrentItem(int index) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
		selectedIndex = index;
		final int tabCount = tabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TextView childTabView = (TextView) tabLayout.getChildAt(i);
			childTabView.setTextColor(unselectedColor);
			final boolean isSelected = (i == index);
			childTabView.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(index);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * A text tab that remembers its page index and shrinks to maxTabWidth.
	 */
	private class IndicatorTab extends TextView {
		private int position;

		public IndicatorTab(Context context) {
			super(context, null, 0,
					R.style.Qfsdk_Base_TopTextIndicator);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The tab is measured freely first, then again at exactly maxTabWidth if its natural
			// width is larger.
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxTabWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return position;
		}
	}

	private static final CharSequence EMPTY_TITLE = "";

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null != indicatorRect) {
			if (showBottomLine) {
				int paintColor = getResources().getColor(
						R.color.qfsdk_base_edu_sky_blue);
				paint.setColor(paintColor);
				// This overwrites indicatorRect.top; the next setIndicatorBounds sets it again.
				indicatorRect.top = indicatorRect.bottom - DisplayUtils.dipToPx(getContext(), 2);
				canvas.drawRect(indicatorRect.left - 60, indicatorRect.top,
						indicatorRect.right + 60, indicatorRect.bottom, paint);
			} else if (indicatorColor != 0 && indicatorWidth != 0
					&& indicatorHeight != 0) {
				paint.setColor(getResources().getColor(indicatorColor));
				canvas.drawRect(indicatorRect.left - (indicatorWidth / 2),
						indicatorRect.bottom - indicatorHeight, indicatorRect.right
								+ (indicatorWidth / 2), indicatorRect.bottom, paint);
			} else {
				paint.setColor(getResources().getColor(R.color.qfsdk_base_new_yellow));
				canvas.drawRect(indicatorRect.left - 35, indicatorRect.bottom - 1,
						indicatorRect.right + 35, indicatorRect.bottom, paint);
			}
		}
	}

	/**
	 * 设置指示器的颜色资源,和它的宽与高
	 * @param drawableId 指示器的颜色资源 id
	 * @param width 指示器比文字区域多出的总宽度
	 * @param height 指示器的高度
	 */
	public void setIndicatorStyle(int drawableId, int width, int height) {
		// onDraw resolves this value as a color resource id.
		indicatorColor = drawableId;
		indicatorWidth = width;
		indicatorHeight = height;
	}

	/**
	 * 是否显示底部的线
	 * @param showBottomLine
	 */
	public void setIsShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
	}

	/**
	 * Both branches invalidate, so onDraw repaints with the new bounds.
	 */
	public void setIndicatorBounds(int left, int top, int right, int bottom) {
		if (indicatorRect == null) {
			indicatorRect = new Rect(left, top, right, bottom);
			invalidate();
		} else {
			indicatorRect.left = left;
			indicatorRect.top = top;
			indicatorRect.right = right;
			indicatorRect.bottom = bottom;
			invalidate();
		}
	}

	private Bitmap bottomBitmap;

	/**
	 * Draws the bitmap as a nine-patch stretched over rect; for the default red-line drawable,
	 * rect is first trimmed to its bottom 2 dp.
	 */
	private void drawNinePatch(final Canvas canvas, final Bitmap bitmap,
			Rect rect) {
		NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),
				null);
		if (bottomDrawableRes == R.drawable.qfsdk_base_tab_indicator_red_line && null != rect) {
			rect.top = rect.bottom - DisplayUtils.dipToPx(getContext(), 2);
		}
		ninePatch.draw(canvas, rect);
	}

	/**
	 * At rest the underline is centered on the tab and is the text width plus the horizontal delta
	 * wide. Example: a tab at left 0 with width 200, text 80 and delta 20 gives start 100, left 50
	 * and right 150. Mid-swipe, left and width are interpolated linearly toward the next tab.
	 */
	private void moveIndicator(int position, float positionOffset) {
		if (positionOffset == 0) {
			View view = getTabLayout().getChildAt(position);
			if (view == null) {
				return;
			}
			int delta = getResources().getDimensionPixelSize(
					R.dimen.qfsdk_base_tab_val_horizontal);
			int start = DisplayUtils.getTextWidth((TextView) view) + delta;
			int left = view.getLeft() + ((view.getWidth() - start) >> 1);
			int right = left + start;
			setIndicatorBounds(left, view.getTop(), right, view.getBottom());
		} else if (position >= 0 && position + 1 < getTabLayout().getChildCount()) {
			View current = getTabLayout().getChildAt(position);
			View after = getTabLayout().getChildAt(position + 1);
			int currentDeltaWidth = DisplayUtils.getTextWidth((TextView) current);
			int currentDeltaPadding = (current.getWidth()
					- currentDeltaWidth - getResources().getDimensionPixelSize(
					R.dimen.qfsdk_base_tab_val_horizontal)) >> 1;
			int currentLeft = current.getLeft() + currentDeltaPadding;
			int afterDeltaWidth = DisplayUtils.getTextWidth((TextView) after);
			int afterDeltaPadding = (after.getWidth() - afterDeltaWidth - getResources().getDimensionPixelSize(
					R.dimen.qfsdk_base_tab_val_horizontal)) >> 1;
			int afterLeft = after.getLeft() + afterDeltaPadding;
			int top = current.getTop();
			int bottom = current.getBottom();
			// 计算getLeft()的偏移量
			int l = (int) ((afterLeft - currentLeft) * positionOffset + currentLeft);
			int width = (int) ((afterDeltaWidth - currentDeltaWidth) * positionOffset + currentDeltaWidth
					+ getResources().getDimensionPixelSize(
					R.dimen.qfsdk_base_tab_val_horizontal));
			int r = width + l;
			setIndicatorBounds(l, top, r, bottom);
		}
	}

}
