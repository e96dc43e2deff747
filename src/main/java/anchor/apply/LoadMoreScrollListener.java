/*
 * Scroll listener that starts paged loading for AnchorListFragment near the end of the list and
 * starts URL parsing once scrolling stops. It reads and changes the fragment's layoutManager,
 * loadingMore, loadCount, requestParams and anchors, so these must be set up before the listener
 * receives scroll events.
 */
package anchor.apply;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.utils.AppLogger;

import app.live.controller.UrlParseManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final AnchorListFragment owner;

    LoadMoreScrollListener(AnchorListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int[] findLastVisibleItemPosition = owner.layoutManager.findLastVisibleItemPositions((int[]) null);
        // Loads only while scrolling down once the first column's last visible position is within
        // 6 of the end; with 40 items that happens when position 34 is visible.
        if (findLastVisibleItemPosition[0] >= (owner.layoutManager.getItemCount() - 6) && dy > 0) {
            // loadingMore blocks a second request while one is running; it is set here and has to
            // be cleared elsewhere, or no further page will load.
            if (owner.loadingMore) {
                AppLogger.d("TAG", "ignore manually update!");
            } else {
                owner.loadingMore = true;
                owner.loadCount++;
                // The next page starts at the number of anchors already held, so with 20 loaded
                // the index sent is "20".
                owner.requestParams.put("index", "" + owner.anchors.size());
                owner.loadAnchors(owner.requestParams, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 停止滑动后开始解析
            UrlParseManager.getInstance().beginParse();
        }
    }
}
