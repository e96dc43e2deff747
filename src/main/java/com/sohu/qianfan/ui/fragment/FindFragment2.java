/*
 * Shows newest anchors in a two-column staggered grid inside a multi-state view, with
 * pull-to-refresh and adapter-driven load-more. initView wires the state view, refresh listener
 * and adapter, and loadData, onRefresh and onLoadMoreRequested each request a page through
 * loadAnchors. A response is applied only if its page number still equals the current page, so a
 * refresh drops results of an earlier pending load-more. A page-1 response replaces the data and
 * sets the state view, and later pages are appended. Duplicates are dropped through a set of hash
 * codes that is reset on page 1. Tapping an anchor opens a live room or a replay, depending on its
 * live flag.
 */
package com.sohu.qianfan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.live2.RoomLauncher;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util.UrlSigner;
import app.ui.widget.BannerViewProvider;
import app.ui.widget.EvenOddSpacingDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.NetNewestAnchorBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.space.replay.RePlayActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class FindFragment2 extends BaseFragment implements View.OnClickListener,
        BannerViewProvider.OnBannerClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    public Context context;
    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshLayout;
    public List<BannerBean> banners = new ArrayList<>();
    public FindMovieAdapter2 anchorAdapter;
    /**
     * Holds the hashCode of every anchor already shown; filterDuplicates clears it when page is 1.
     */
    public Set<Integer> anchorIds = new HashSet<>();
    /**
     * Next page to request; it grows only on a non-empty success, so retry and load-more repeat
     * the same page after a failure.
     */
    public int page;

    public static final String ANCHOR_LIST_URL = "https://api.live.example/home/v5/pageNewestAnchor.android";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newanchor, container, false);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The inflated root is cast directly, so the layout's root view must be a MultiStateView.
        stateView = (MultiStateView) rootView;
        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int viewState) {

            }

            @Override
            public void onStateInflated(int viewState, @NonNull View stateView) {
                // When the view for state 1 is inflated, its error_view gets a retry handler;
                // loadAnchors sets state 1 when page 1 fails while the list is empty.
                if (viewState == 1) {
                    stateView.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAnchors(page);
                        }
                    });
                }
            }
        });
        refreshLayout = rootView.findViewById(R.id.refresh_scrollview);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
    }

    @Override
    public void loadData() {
        super.loadData();
        resetLoadState();
        page = 1;
        loadAnchors(page);
    }

    @Override
    public void onBannerClick(BannerBean bannerBean) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NetNewestAnchorBean.NewestAnchorBean anchorBean;
        // A null item, as for a position outside the data, is ignored.
        anchorBean = (NetNewestAnchorBean.NewestAnchorBean) adapter.getItem(position);
        if (anchorBean == null) {
            return;
        }
        // live 1 opens the room, live 2 opens the replay, and any other value does nothing beyond
        // returning.
        if (anchorBean.live == 1) {
            StatReporter.report(106001, 106, null);
            RoomLauncher.launchDefault(anchorBean.roomid, context);
        } else if (anchorBean.live == 2) {
            StatReporter.report(106002, 106, null);
            ShareBean shareBean = null;
            // A share bean is built only when shareUrl is non-empty, and its content is replaced
            // only when shareContent is non-empty.
            if (!TextUtils.isEmpty(anchorBean.shareUrl)) {
                shareBean = new ShareBean(anchorBean.shareUrl, anchorBean.streamName);
                if (!TextUtils.isEmpty(anchorBean.shareContent)) {
                    shareBean.mContent = anchorBean.shareContent;
                }
            }
            RePlayActivity.launch(getActivity(), anchorBean.roomid, anchorBean.vid, anchorBean.uid, shareBean);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        resetLoadState();
        // Requests page as it stands, which already points past the last page that loaded.
        loadAnchors(page);
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Load-more is turned off while the refresh runs; a failed refresh over existing data
        // turns it back on in onErrorOrFail.
        anchorAdapter.setEnableLoadMore(false);
        resetLoadState();
        // Resetting to 1 makes any pending later-page response fail the pageNo != page check and
        // be dropped.
        page = 1;
        loadAnchors(page);
    }

    public final void initRecyclerView() {
        anchorAdapter = new FindMovieAdapter2();
        anchorAdapter.bindToRecyclerView(refreshLayout.getRefreshableView());
        anchorAdapter.setOnItemClickListener(this);
        anchorAdapter.setOnLoadMoreListener(this, refreshLayout.getRefreshableView());
        EvenOddSpacingDecoration decoration = new EvenOddSpacingDecoration();
        refreshLayout.getRefreshableView().addItemDecoration(decoration);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshLayout.getRefreshableView().setLayoutManager(layoutManager);
    }

    public final void resetLoadState() {
    }

    public final void showBanners(List<BannerBean> bannerBeans) {
    }

    public final void loadAnchors(final int pageNo) {
        // The state view changes only when there is no data, so refreshing over a filled list
        // keeps the list on screen.
        if (anchorAdapter.getData().size() <= 0) {
            // show the loading state while the list is still empty
            stateView.setViewState(3);
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(pageNo));
        HttpRequest.get(ANCHOR_LIST_URL, params)
                .setSslConfig(UrlSigner.buildLockRequest("api.live.example"), UrlSigner.getTrustManagers())
                .enqueue(new ResponseCallback<NetNewestAnchorBean>() {

                    @Override
                    public void onSuccess(@NonNull NetNewestAnchorBean response) throws Exception {
                        // E.g. page 3 is pending when the user refreshes and page becomes 1; the
                        // page-3 response arrives with pageNo 3 and is dropped.
                        if (pageNo != page) {
                            return;
                        }
                        if (page == 1) {
                            stateView.setViewState(0);
                            if (response != null && response.anchors != null && response.anchors.size() > 0) {
                                // Filtering must precede page++, because filterDuplicates resets
                                // the set only while page is still 1.
                                filterDuplicates(response.anchors);
                                page++;
                                anchorAdapter.setNewData(response.anchors);
                                // Stops load-more when the first page does not fill the screen.
                                anchorAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                stateView.setViewState(2);
                                anchorAdapter.setEnableLoadMore(false);
                            }
                        } else {
                            // Size is checked before filtering, so a page whose anchors are all
                            // duplicates still advances page and adds an empty list.
                            if (response != null && response.anchors != null && response.anchors.size() > 0) {
                                filterDuplicates(response.anchors);
                                page++;
                                anchorAdapter.loadMoreComplete();
                                anchorAdapter.addData(response.anchors);
                            } else {
                                // An empty later page marks the end of the list.
                                anchorAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        if (pageNo != page) {
                            return;
                        }
                        // A later page shows the load-more failure, a failed first load with no
                        // data shows the error state with retry, and a failed refresh over
                        // existing data keeps the list and re-enables load-more.
                        if (page > 1) {
                            anchorAdapter.loadMoreFail();
                        } else if (anchorAdapter.getData().size() <= 0) {
                            stateView.setViewState(1);
                        } else {
                            anchorAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull indicator after the request completes, whether or not its
                        // result was applied.
                        refreshLayout.onRefreshComplete();
                    }
                });
    }

    public final void filterDuplicates(List<NetNewestAnchorBean.NewestAnchorBean> anchors) {
        if (anchors == null) {
            return;
        }
        // Only a page-1 call starts a fresh set; later pages are checked against every anchor seen
        // since that load.
        if (page == 1) {
            anchorIds.clear();
        }
        int uid;
        Iterator<NetNewestAnchorBean.NewestAnchorBean> iterator = anchors.iterator();
        while (iterator.hasNext()) {
            // The bean's hashCode, kept in a variable named uid, is the key, so an anchor whose
            // key is already in the set is removed from the incoming list.
            uid = iterator.next().hashCode();
            if (anchorIds.contains(uid)) {
                iterator.remove();
            } else {
                anchorIds.add(uid);
            }
        }
    }
}
