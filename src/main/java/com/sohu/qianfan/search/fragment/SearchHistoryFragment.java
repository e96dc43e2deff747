/*
 * Builds the search start screen: a two-column grid of recommended anchors, whose header holds
 * search-history tags and a horizontal "have seen" watch-record list. Both server lists page with
 * a 1-based counter. The first page replaces the data and shows or hides its section, later pages
 * append or end load-more, and the counter only advances after a non-empty page. initData,
 * initPresenter and setUserVisibleHint use header views that initView finds, so initView must run
 * first. Tapping a tag posts event 111 and scrolling the grid posts event 112, the types
 * SearchInputFragment's onEvent handles; the delete buttons confirm before clearing.
 */
package com.sohu.qianfan.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.tagview.TagContainerLayout;
import com.sohu.qianfan.base.view.tagview.TagView;
import com.sohu.qianfan.search.adapter.SearchRecommendAdapter;
import com.sohu.qianfan.search.adapter.SearchScanAdapter;
import com.sohu.qianfan.search.bean.SearchRecommendDataBean;
import com.sohu.qianfan.search.bean.SearchScanBean;
import com.sohu.qianfan.search.bean.SearchScanDateBean;

import app.runtime.Event;

import app.util.ToastUtils;

import app.util2.QianfanApi;
import app.util2.ResourceUtils;

import app.stat.StatReporter;

import app.ui.widget.EmptyLoadMoreView;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

import app.searchhistory.SearchHistoryManager;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The grid is the fragment's root view itself, cast in initView; every other view field below
     * is found inside the adapter's header layout, not the root.
     */
    public RecyclerView recommendRecycler;
    public RecyclerView haveSeenRecycler;
    public TagContainerLayout historyTags;
    public ImageView historyDeleteButton;
    public ImageView haveSeenDeleteButton;
    public LinearLayout historyContainer;
    public LinearLayout haveSeenContainer;
    public LinearLayout recommendContainer;

    /**
     * Next recommend page to request. It is reset to 1 before a fresh first load and only
     * incremented after a non-empty response, so the same number is sent again if a request fails.
     */
    public int recommendPage = 1;
    /**
     * Six anchors per request, which fills three rows of the two-column grid.
     */
    public final int recommendPageSize = 6;
    public SearchRecommendAdapter recommendAdapter;

    /**
     * Same paging scheme as recommendPage, for the watch-record list, ten records per request.
     */
    public int scanPage = 1;
    public final int scanPageSize = 10;
    public SearchScanAdapter scanAdapter;

    /**
     * Needs haveSeenRecycler from initView. It wires the horizontal list, item clicks and
     * load-more, then requests the first page.
     */
    public final void initScanAdapter() {
        scanAdapter = new SearchScanAdapter();
        LinearLayoutManager mLinearLayoutManager =
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        haveSeenRecycler.setLayoutManager(mLinearLayoutManager);
        scanAdapter.bindToRecyclerView(haveSeenRecycler);
        scanAdapter.setLoadMoreView(new EmptyLoadMoreView());
        // Load-more fires once the list is scrolled to within three items of its end, and the
        // listener calls loadScanList with the current scanPage.
        scanAdapter.setPreLoadNumber(3);
        scanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can yield null for a position outside the data; the launch is skipped
                // then, but the statistics event below is still reported.
                SearchScanBean bean = scanAdapter.getItem(position);
                if (bean != null) {
                    RoomLauncher.launchDefault(bean.getRoomid(), activity);
                }
                // Statistics event for a click in the "have seen" list, with the 1-based position
                StatReporter.report(100046, 100, "" + (position + 1));
            }
        });
        scanAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadScanList();
            }
        }, haveSeenRecycler);
        // Resetting to 1 makes the following load take the first-page branch.
        scanPage = 1;
        loadScanList();
    }

    /**
     * Example: the first call with scanPage 1 gets ten records, shows the section, sets the data
     * and moves scanPage to 2; the next load-more requests page 2, and an empty page there calls
     * loadMoreEnd so no more requests are made.
     */
    public final void loadScanList() {
        QianfanApi.fetchWatchRecord(scanPageSize, scanPage,
                new ResponseCallback<SearchScanDateBean>() {
                    @Override
                    public void onSuccess(@NonNull SearchScanDateBean bean) throws Exception {
                        super.onSuccess(bean);
                        if (scanPage > 1) {
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                scanAdapter.loadMoreComplete();
                                scanAdapter.addData(bean.getList());
                                scanPage++;
                            } else {
                                scanAdapter.loadMoreEnd();
                            }
                        } else {
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                haveSeenContainer.setVisibility(View.VISIBLE);
                                scanAdapter.setNewData(bean.getList());
                                // If the first page does not fill the list, load-more is switched
                                // off.
                                scanAdapter.disableLoadMoreIfNotFullPage();
                                scanPage++;
                            } else {
                                // An empty first page hides the whole "have seen" section, header
                                // row included.
                                haveSeenContainer.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        // A first-page failure changes nothing on screen; only a load-more failure
                        // is reported to the adapter, which marks its footer as failed.
                        if (scanPage > 1) {
                            scanAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Reads the SearchHistoryManager singleton each call, so the tags show whatever was added or
     * cleared since the last refresh.
     */
    public final void refreshHistoryTags() {
        if (SearchHistoryManager.getInstance().isEmpty()) {
            historyContainer.setVisibility(View.GONE);
            historyTags.removeAllTags();
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            historyTags.setTags(SearchHistoryManager.getInstance().getHistory());
        }

        // The listener is set again on every refresh; the new one replaces the previous one. Only
        // a plain tap does anything, while long press and the cross do nothing.
        historyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // 111: put the tapped history word back into the search input
                Event event = new Event();
                event.type = 111;
                event.data = text;
                postEvent(event);
            }

            @Override
            public void onTagLongClick(int position) {

            }

            @Override
            public void onTagCrossClick(int position, String text) {

            }
        });
    }

    /**
     * A non-null header shows that initView has run. Each time the fragment becomes visible the
     * tags are refreshed, and only a list that is still empty is reloaded from page 1, so loaded
     * lists keep their paging position.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (recommendAdapter != null && recommendAdapter.getHeaderLayout() != null) {
                refreshHistoryTags();
                if (scanAdapter.getData().size() <= 0) {
                    scanPage = 1;
                    loadScanList();
                }
                if (recommendAdapter.getData().size() <= 0) {
                    recommendPage = 1;
                    loadRecommendList();
                }
            }
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        recommendPage = 1;
        // The layout fragment_search_history must have a RecyclerView as its root.
        recommendRecycler = (RecyclerView) rootView;
        GridLayoutManager mGridLayoutManager =
                new GridLayoutManager(activity, 2);
        recommendRecycler.setLayoutManager(mGridLayoutManager);
        recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            public int spacing = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The adapter position counts the header row, so the header is subtracted to get
                // the grid index.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (recommendAdapter
                        .getHeaderLayout() != null) {
                    // With one header view, adapter position 1 becomes grid index 0, the first
                    // anchor.
                    itemPosition -= recommendAdapter
                            .getHeaderLayout().getChildCount();
                }
                // A negative index is the header itself, which gets no spacing.
                if (itemPosition < 0) {
                    return;
                }
                // Even indices sit in the left column and odd in the right; each takes half the
                // spacing on its inner side, so the gap between columns is one full spacing. For
                // example, spacing 8 gives right 4 on the left item and left 4 on the right item,
                // plus 8 below each.
                if (itemPosition % 2 == 0) {
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                }
                outRect.bottom = spacing;
            }
        });
        recommendRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling, not only a settled scroll, asks for the keyboard to hide.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // 112: hide the soft keyboard while scrolling
                    postEvent(new Event(112));
                }
            }
        });
        recommendAdapter = new SearchRecommendAdapter();
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RoomLauncher.launchDefault(recommendAdapter.getItem(position).getRoomid(),
                        activity);
                // Statistics event for a click in the recommend list, with the 1-based position
                StatReporter.report(100047, 100, "" + (position + 1));
            }
        });
        recommendAdapter.bindToRecyclerView(recommendRecycler);
        View headerLayout = LayoutInflater.from(activity)
                .inflate(R.layout.layout_search_history_header, null);
        recommendAdapter.setHeaderView(headerLayout);

        // These lookups search the header layout; they would fail against rootView.
        historyContainer = (LinearLayout) headerLayout.findViewById(R.id.ll_search_history);
        historyDeleteButton =
                (ImageView) headerLayout.findViewById(R.id.btn_search_history_delete);
        historyTags = (TagContainerLayout) headerLayout.findViewById(R.id.tcl_search_history);
        haveSeenContainer = (LinearLayout) headerLayout.findViewById(R.id.ll_search_haveseen);
        haveSeenDeleteButton =
                (ImageView) headerLayout.findViewById(R.id.btn_search_haveseen_delete);
        haveSeenRecycler = (RecyclerView) headerLayout.findViewById(R.id.rcv_search_haveseen);
        recommendContainer = (LinearLayout) headerLayout.findViewById(R.id.ll_search_recommend);
    }

    @Override
    public void initData() {
        super.initData();
        refreshHistoryTags();
        initScanAdapter();
        recommendPage = 1;
        loadRecommendList();
    }

    /**
     * Same paging rules as loadScanList, except that a failed request changes nothing, not even
     * the load-more footer.
     */
    public final void loadRecommendList() {

        QianfanApi.fetchRecommendAnchors(recommendPageSize, recommendPage,
                new ResponseCallback<SearchRecommendDataBean>() {
                    @Override
                    public void onSuccess(@NonNull SearchRecommendDataBean bean) throws Exception {
                        super.onSuccess(bean);
                        if (recommendPage > 1) {
                            if (bean.getAnchors() != null && bean.getAnchors().size() > 0) {
                                recommendAdapter.loadMoreComplete();
                                recommendAdapter.addData(bean.getAnchors());
                                recommendPage++;
                            } else {
                                recommendAdapter.loadMoreEnd();
                            }
                        } else {
                            if (bean.getAnchors() != null && bean.getAnchors().size() > 0) {
                                recommendContainer.setVisibility(View.VISIBLE);
                                recommendAdapter.setNewData(bean.getAnchors());
                                recommendAdapter.disableLoadMoreIfNotFullPage();
                                recommendPage++;
                            } else {
                                recommendContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Both delete buttons are registered in initPresenter; each opens a confirmation dialog before
     * clearing anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_haveseen_delete:
                final ConfirmDialog haveseenDialog =
                        new ConfirmDialog(activity, "是否删除所有浏览记录？", R.string.cancel, R.string.sure);
                haveseenDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Watch records are cleared on the server, and the local list is emptied
                        // and hidden only when that call succeeds; a failure just shows a toast.
                        QianfanApi.clearWatchRecord(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String s) throws Exception {
                                super.onSuccess(s);
                                ToastUtils.showToastDefault("删除成功");
                                scanAdapter.clearData();
                                haveSeenContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onErrorOrFail() {
                                super.onErrorOrFail();
                                ToastUtils.showToastDefault("删除失败");
                            }
                        });
                        // The dialog closes right away, without waiting for the server response.
                        haveseenDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        haveseenDialog.dismiss();
                    }
                });
                haveseenDialog.show();
                break;
            case R.id.btn_search_history_delete:
                final ConfirmDialog historyDialog =
                        new ConfirmDialog(activity, "是否删除所有搜索历史？", R.string.cancel, R.string.sure);
                historyDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Search history is cleared locally and the tags are removed at once; no
                        // server call is involved.
                        SearchHistoryManager.getInstance().clearAll();
                        historyTags.removeAllTags();
                        historyContainer.setVisibility(View.GONE);
                        historyDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        historyDialog.dismiss();
                    }
                });
                historyDialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The buttons come from the header layout, so initView must already have run.
        historyDeleteButton.setOnClickListener(this);
        haveSeenDeleteButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
