/*
 * Makes header and footer rows of a grid span the full row while ordinary items take one cell
 * each. With spanCount 3, a header fills a row by itself and the items after it sit three to a
 * row.
 */
package app.ranking;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sohu.qianfan.adapter.HeaderAndFooterRecyclerViewAdapter;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public HeaderAndFooterRecyclerViewAdapter adapter;
    public int spanCount;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter decides which positions are headers or footers, so this lookup follows its
        // header and footer counts.
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? spanCount : 1;
    }
}
