/*
 * Pager adapter over a SparseArray of views that also supplies page titles from a SparseArray
 * keyed by position. When no titles array is given, it falls back to the superclass title.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;

public class SparseTitleAdapter extends SparseViewPagerAdapter {

	private SparseArray<String> titles;

	public SparseTitleAdapter(SparseArray<View> views, SparseArray<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles exists but has no entry for this position, SparseArray.get returns null
		// rather than the superclass title.
		return titles != null ? titles.get(position) : super.getPageTitle(position);
	}
}
