/*
 * Adds page titles to a pager of views. The views array is stored in the inherited field, and
 * titles are looked up by position in a SparseArray.
 */
package app.ranking;

import android.util.SparseArray;
import android.view.View;

public class SparseTitlePagerAdapter extends ViewListPagerAdapter {
    public SparseArray<String> titles;

    public SparseTitlePagerAdapter(SparseArray<View> views, SparseArray<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is present, a position missing from it returns null. The parent's title is
        // used only when the titles array itself is null.
        if (titles != null) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
