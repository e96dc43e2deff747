package anchor.apply;

import androidx.recyclerview.widget.RecyclerView;

import app.live.controller.UrlParseManager;

/**
 * Loads the next page of the home tab's anchors when scrolling down comes within six items of the
 * end, and starts parsing the visible anchors' stream urls once scrolling stops.
 */
class LiveScrollListener extends RecyclerView.OnScrollListener {
    final LiveHomeFragment owner;

    LiveScrollListener(LiveHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int[] lastPositions = owner.layoutManager.findLastVisibleItemPositions(null);
        if (dy > 0 && lastPositions[0] >= owner.layoutManager.getItemCount() - 6 && !owner.pendingRefresh) {
            owner.pendingRefresh = true;
            owner.pageIndex++;
            owner.requestParams.put("index", "" + owner.anchors.size());
            owner.loadAnchors(owner.requestParams, true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            UrlParseManager.getInstance().beginParse();
        }
    }
}
