package ui;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

/**
 * 该类定位为View缓存池。支持拥有多类型的数据及其View展示类型。
 */
@SuppressLint("UseSparseArrays") public class ViewRecycler {

	/**
	 * 当前活动的View
	 */
	public View[] activeViews = new View[0];

	/**
	 * 按viewType分组的废弃View缓存
	 */
	public SparseArray<View>[] scrapViewsByType;

	/**
	 * 每个活动View对应的viewType
	 */
	public int[] activeViewPositions = new int[0];

	/** Number of view types. */
	public int viewTypeCount;

	/** 只有一种viewType时使用的缓存 */
	public SparseArray<View> currentScrap;

	public ViewRecycler() {
	}

	/**
	 * 调用元素从cacheMap中取出View去掉该元素，并将数据源信息从总缓存信息列表删除。
	 * 
	 * @param cacheMap
	 *            从这里查找指定View试图
	 * @param position
	 *            期望取回View的数据源Postion。
	 * @return 指定数据源Position的View视图。
	 */
	public static View retrieveFromScrap(SparseArray<View> cacheMap, int position) {
		// Prefers the view last shown at the same position, so it needs the least rebinding.
		// Otherwise it takes the last entry, which is the highest key because SparseArray keeps
		// keys sorted. The returned view is always removed. Returns null only when the map is
		// empty.
		int size = cacheMap.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				int key = cacheMap.keyAt(i);
				View view = cacheMap.get(key);
				if (key == position) {
					cacheMap.remove(key);
					return view;
				}
			}

			// 如果没有找到指定position的View，直接抽取最后一个
			int index = size - 1;
			View r = cacheMap.valueAt(index);
			cacheMap.remove(cacheMap.keyAt(index));
			return r;
		}

		return null;
	}

	/**
	 * 加入View缓存区
	 * 
	 * @param scrap
	 *            要加入缓存区的View
	 * @param position
	 *            View对应的数据源的索引Position
	 * @param viewType
	 *            该View数据源所对应的viewType
	 */
	public void addScrapView(View scrap, int position, int viewType) {
		// Both branches need setViewTypeCount to have run first. With a single type, currentScrap
		// is the same array as scrapViewsByType[0]. An out-of-range viewType throws here.
		if (viewTypeCount == 1) {
			currentScrap.put(position, scrap);
		} else {
			scrapViewsByType[viewType].put(position, scrap);
		}
		// Drops any accessibility delegate set for the previous binding before the view is reused.
		scrap.setAccessibilityDelegate(null);
	}

	/**
	 * @return A view from the ScrapViews collection. These are unordered. 返回一个可以复用的View，（可能缓存里有对应的View）。
	 */
	public View getScrapView(int position, int viewType) {
		if (viewTypeCount == 1) {
			return retrieveFromScrap(currentScrap, position);
		} else if (viewType >= 0 && viewType < scrapViewsByType.length) {
			return retrieveFromScrap(scrapViewsByType[viewType], position);
		}
		return null;
	}

	/**
	 * Makes sure that the number of scrap views of each type does not exceed the size of activeViews.
	 */
	public final void pruneScrapViews() {
		// Trims each pile from its highest keys down to activeViews.length entries. For example, 5
		// scraps with 3 active views removes the last 2.
		int maxViews = activeViews.length;
		int viewTypeCount = this.viewTypeCount;
		SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;
		for (int i = 0; i < viewTypeCount; i++) {
			SparseArray<View> scrapPile = scrapViewsByType[i];
			int size = scrapPile.size();
			int extras = size - maxViews;
			size--;
			for (int j = 0; j < extras; j++) {
				scrapPile.remove(scrapPile.keyAt(size--));
			}
		}
	}

	/**
	 * Moves all active views into the scrap heap and then prunes it.
	 */
	public void clear() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewPositions = this.activeViewPositions;
		final int typeCount = viewTypeCount;
		final boolean multipleTypes = typeCount > 1;
		SparseArray<View> scrapPile = currentScrap;
		// Scrapped views are keyed by their index in activeViews, not by data position.
		for (int i = activeViews.length - 1; i >= 0; --i) {
			View victim = activeViews[i];
			if (victim != null) {
				// activeViewPositions holds each active view's type, not its position.
				int whichScrap = activeViewPositions[i];
				activeViews[i] = null;
				activeViewPositions[i] = -1;
				if (shouldRecycleViewType(whichScrap)) {
					if (multipleTypes) {
						scrapPile = scrapViewsByType[whichScrap];
					}
					scrapPile.put(i, victim);
					victim.setAccessibilityDelegate(null);
				}
			}
		}
		pruneScrapViews();
	}

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		// Every call builds fresh piles, so changing the count discards all scrapped views.
		@SuppressWarnings("unchecked") SparseArray<View>[] scrapViewsByType = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViewsByType[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		currentScrap = scrapViewsByType[0];
		this.scrapViewsByType = scrapViewsByType;
	}

	/**
	 * Negative types such as INVALID_POSITION are never recycled.
	 */
	public boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}
}
