/*
 * Triggers paging when the result list is scrolled to its end: it shows a "no more" toast once the
 * fragment marks the results exhausted, otherwise it requests the page held in pageNumber for the
 * trimmed search text.
 */
package app.effect;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.utils.ToastUtils;

class LoadMoreScrollListener
        extends RecyclerView.OnScrollListener {

    final MusicSearchFragment fragment;

    LoadMoreScrollListener(MusicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The bottom is reached when the visible extent plus the scrolled offset covers the whole
        // range, e.g. range 2000, extent 800, offset 1200 gives 2000 >= 2000.
        if (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            // reach the bottom
            if (fragment.noMoreResults) {
                ToastUtils.showShort(fragment.activity, "没有更多了");
            } else {
                String keywords = fragment.searchInput.getText().toString();
                fragment.requestSearch(keywords.trim());
            }
        }
    }
}
