/*
 * Shows recommended anchors five at a time in a three-column grid, with a sixth cell that moves to
 * the next page. anchors collects every loaded anchor, and showPage slices the current page out of
 * it. loadAnchors fetches more through AnchorLoadCallback, which appends them and may call
 * showPage. requestedMore marks a load started ahead of need, so a page that runs out while that
 * load is in flight is shown when it arrives.
 */
package com.sohu.qianfan.view;

import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.bean.HomeMoreMessageBean;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.qianfan.adapter.GuessAnchorAdapter;

import com.sohu.qianfan.R;
import app.runtime.GiftPanelCallback;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 无限猜你所爱。
 */
public class RecommendAnchorLayout extends LinearLayout implements GiftPanelCallback {

    private RecyclerView recyclerView;
    /**
     * Five anchors per page plus refreshItem make six cells, two full rows of the three-column
     * grid.
     */
    private final int pageSize = 5;
    /**
     * 页码。
     */
    int page = 0;
    List<HomePageAnchorBean> anchors;
    private List<HomePageAnchorBean> pageAnchors;
    private GuessAnchorAdapter anchorAdapter;
    private Context context;
    /**
     * A blank bean appended as the last cell of every page.
     */
    private HomePageAnchorBean refreshItem;
    boolean requestedMore;

    public RecommendAnchorLayout(Context context) {
        this(context, null);
    }

    public RecommendAnchorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendAnchorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.rv_anchor_guess);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new AnchorSpacingDecoration());

        refreshItem = new HomePageAnchorBean();
        anchors = new ArrayList<>();
        // The first load starts as soon as the view is inflated.
        loadAnchors();
    }

    private void loadAnchors() {
        ApiRequests.getGuessAnchors(new AnchorLoadCallback(this));
    }

    /**
     * Clears the collected anchors and restarts at page 0; the load's callback shows the first
     * page when no prefetch flag is set.
     */
    public void refresh() {
        if(anchors != null){
            anchors.clear();
        }
        page = 0;
        loadAnchors();
    }

    final void showPage() {
        // The page is incomplete. Without a pending prefetch, a load starts. With one, clearing
        // the flag makes that load's callback show this page when it arrives. Nothing is redrawn
        // meanwhile.
        if ((page + 1) * pageSize > anchors.size()) {
            if (!requestedMore) {
                loadAnchors();
            } else {
                requestedMore = false;
            }
        } else {
            // Prefetch when fewer than two full pages lie beyond this one. With 15 anchors, page 0
            // (15 ≤ 15) shows with no load, while page 1 (20 > 15) shows items 5 to 9 and starts a
            // prefetch.
            if ((page + 3) * pageSize > anchors.size()) { // 剩余数据不足时提前加载
                requestedMore = true;
                loadAnchors();
            }
            // The slice is copied, so appending refreshItem does not change anchors.
            pageAnchors = new ArrayList<HomePageAnchorBean>(anchors.subList(page * pageSize, (page + 1) * pageSize));
            pageAnchors.add(pageAnchors.size(), refreshItem);
            anchorAdapter = new GuessAnchorAdapter(pageAnchors, context, this);
            recyclerView.setAdapter(anchorAdapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_find_refresh:
                page++;
                showPage();
                break;
        }
    }


    /**
     * Guessed anchors are appended. A first load, or one a page was waiting for, shows the page; a
     * load started early (requestedMore) only fills the list.
     */
    private static class AnchorLoadCallback extends ApiRequest.ResultCallback<HomeMoreMessageBean> {
        private final RecommendAnchorLayout layout;

        AnchorLoadCallback(RecommendAnchorLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onSuccess(HomeMoreMessageBean result) {
            boolean prefetch = layout.requestedMore;
            layout.requestedMore = false;
            boolean added = result != null && result.getAnchors() != null && !result.getAnchors().isEmpty();
            if (added) {
                layout.anchors.addAll(result.getAnchors());
            }
            if (!prefetch && added) {
                layout.showPage();
            }
        }

        @Override
        public void onServerError(int status, String errMsg) {
            layout.requestedMore = false;
        }

        @Override
        public void onVolleyError(com.android.volley.VolleyError error) {
            layout.requestedMore = false;
        }
    }

    /**
     * Half of px_10 on every side of each cell, so neighbouring cells are px_10 apart.
     */
    private static class AnchorSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Halving uses integer division: an 11 px dimension gives 5 px per side, so
            // neighbouring cells end up 10 px apart.
            int half = view.getResources().getDimensionPixelOffset(R.dimen.px_10) / 2;
            outRect.set(half, half, half, half);
        }
    }
}
