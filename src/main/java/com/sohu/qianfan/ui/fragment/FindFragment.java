/*
 * Builds a discover screen: a pull-to-refresh list whose header holds a banner carousel and four
 * ranking buttons, above a two-column staggered grid of videos fetched page by page. onCreateView
 * builds the view once and reuses it afterwards, then starts the banner load and the page-1 video
 * load. Pull-to-refresh clears the end flag and reloads page 1, while a scroll listener asks for
 * the next page near the bottom, guarded by the loading and end flags. Each successful video
 * response advances page, replaces the list on page 1 and merges later pages without duplicates.
 * Banner auto-scroll follows onPause and onResume.
 */
package com.sohu.qianfan.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util2.QianfanApi;
import app.live2.RoomLauncher;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.UserPrefs;
import app.ui.widget.BannerViewProvider;
import app.ui.widget.EvenOddSpacingDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.CummunityPratVideo;
import com.sohu.qianfan.bean.VideoBean;
import com.sohu.qianfan.homepage.QFFragmentActivity;
import com.sohu.qianfan.space.view.RateFrameLayout;
import com.sohu.qianfan.view.InfiniteIndicatorLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class FindFragment extends Fragment implements View.OnClickListener, BannerViewProvider.OnBannerClickListener {

    /**
     * Set in onAttach and used to build views and launch screens, so it is null until the fragment
     * is attached.
     */
    public Context context;
    public PullToRefreshRecyclerView refreshLayout;
    public InfiniteIndicatorLayout bannerLayout;
    /**
     * Replaced by showBanners; a banner's index in it is what onBannerClick reports.
     */
    public List<BannerBean> banners = new ArrayList<>();

    public FindMovieAdapter movieAdapter;
    public List<VideoBean> videos = new ArrayList<>();
    /**
     * Set only by the scroll listener before it requests a page and cleared in onFinish, so
     * scrolling starts at most one request at a time.
     */
    public boolean loading = false;
    /**
     * Set when a page comes back empty; it blocks scroll-triggered loads until a refresh clears
     * it.
     */
    public boolean end = false;

    /**
     * Next page to request: reset to 1 before the first load and each refresh, and incremented on
     * every successful response, including an empty one.
     */
    public int page;
    /**
     * One slot per span, reused by findLastVisibleItemPositions on every scroll event.
     */
    public int[] lastPositions;

    public static final String VIDEO_LIST_URL = "https://api.live.example/space/feed/samllVideoList.android";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing view keeps the loaded banners and videos and avoids repeating the
        // header setup and the first requests.
        if (refreshLayout != null) {
            return refreshLayout;
        }
        refreshLayout = new PullToRefreshRecyclerView(context);
        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Must run before the loads below, because their callbacks use bannerLayout and
        // movieAdapter, which it creates.
        initHeaderView();
        loadBanners();
        page = 1;
        // Requests page 1; its success moves page to 2 for the first scroll-triggered load.
        loadVideos(1);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Without this, a list that once reached an empty page would never load more by
                // scrolling after the refresh.
                end = false;
                loadBanners();
                page = 1;
                loadVideos(page);
            }
        });
        return refreshLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // bannerLayout is created in initHeaderView during onCreateView, so it is set by the time
        // pause and resume run.
        bannerLayout.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerLayout.startAutoScroll();
    }

    @Override
    public void onBannerClick(BannerBean bannerBean) {
        // indexOf gives -1 for a bean that is no longer in the current banners list.
        StatReporter.reportAttach("discovertab|banner", banners.indexOf(bannerBean) + "", StatsParams.getInstance());
        if (TextUtils.isEmpty(bannerBean.getLinkUrl())) {
            return;
        }
        String url = bannerBean.getLinkUrl().trim();
        if (url.startsWith("roomid://")) {
            RoomLauncher.launchDefault(url.replace("roomid://", ""), context);
        } else {
            // Any other link opens in the web view with the user id added as the uid parameter.
            QFWebViewConfig config = new QFWebViewConfig();
            config.params.put("uid", UserPrefs.getUserId());
            config.forceActivity = true;
            QFWebViewActivity.openUrlWithConfig(context, url, config);
        }
    }

    @Override
    public void onClick(View v) {
        // The first switch sends one shared stat for all four ranking buttons; the second opens
        // the ranking screen at tab index 0 for star, 1 for wealth, 2 for popularity and 3 for
        // week star.
        switch (v.getId()) {
            case R.id.view_star:
            case R.id.view_wealth:
            case R.id.view_popu:
            case R.id.view_week_star:
                StatReporter.reportStat("discovertab|rankbtn", StatsParams.getInstance());
                break;
        }
        switch (v.getId()) {
            case R.id.view_popu:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_INIT_VIEW_INDEX", 2);
                QFFragmentActivity.launchSupportFragmentWithArgs(context, getString(R.string.rank), RankingListFragment.class, bundle);
                break;

            case R.id.view_star:
                bundle = new Bundle();
                bundle.putInt("KEY_INIT_VIEW_INDEX", 0);
                QFFragmentActivity.launchSupportFragmentWithArgs(context, getString(R.string.rank), RankingListFragment.class, bundle);
                break;

            case R.id.view_wealth:
                bundle = new Bundle();
                bundle.putInt("KEY_INIT_VIEW_INDEX", 1);
                QFFragmentActivity.launchSupportFragmentWithArgs(context, getString(R.string.rank), RankingListFragment.class, bundle);
                break;

            case R.id.view_week_star:
                bundle = new Bundle();
                bundle.putInt("KEY_INIT_VIEW_INDEX", 3);
                QFFragmentActivity.launchSupportFragmentWithArgs(context, getString(R.string.rank), RankingListFragment.class, bundle);
                break;
        }
    }

    public final void initHeaderView() {
        View headView = LayoutInflater.from(context).inflate(R.layout.item_list_find_head, null);
        bannerLayout = headView.findViewById(R.id.banner_InfiniteIndicatorLayout);
        RateFrameLayout.wrap(headView.findViewById(R.id.banner_layout),
                0.25F);
        headView.findViewById(R.id.view_star).setOnClickListener(this);
        headView.findViewById(R.id.view_wealth).setOnClickListener(this);
        headView.findViewById(R.id.view_popu).setOnClickListener(this);
        headView.findViewById(R.id.view_week_star).setOnClickListener(this);
        movieAdapter = new FindMovieAdapter(getActivity());
        // The adapter is given the same videos list, so loadVideos edits it in place with clear
        // and addAll, never reassigning it, before calling notifyDataSetChanged.
        movieAdapter.setVideos(videos);
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(movieAdapter);
        adapter.addHeaderView(headView);
        refreshLayout.getRefreshableView().setAdapter(adapter);
        EvenOddSpacingDecoration decoration = new EvenOddSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.px_6));
        refreshLayout.getRefreshableView().addItemDecoration(decoration);

        lastPositions = new int[2];
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshLayout.getRefreshableView().setLayoutManager(layoutManager);
        refreshLayout.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the last visible position in the first span, and
                // visibleItemCount holds the layout manager's total item count.
                int firstVisibleItem = layoutManager.findLastVisibleItemPositions(lastPositions)[0];
                int visibleItemCount = layoutManager.getItemCount();
                if (!end) {
                    int totalItemCount = visibleItemCount - 2;
                    // Loads when the first span's last visible item is within two of the end while
                    // scrolling down, e.g. with 22 items the threshold is 20, so position 20 with
                    // dy > 0 triggers a request for the current page.
                    if (firstVisibleItem >= totalItemCount && dy > 0) {
                        if (!loading) {
                            loading = true;
                            loadVideos(page);
                        }
                    }
                }
            }
        });
    }

    public final void showBanners(List<BannerBean> bannerBeans) {
        // A null list leaves the current banners and carousel as they are.
        if (bannerBeans == null) {
            return;
        }
        banners = bannerBeans;
        // Auto-scroll is stopped while the sliders are replaced and restarted once the new ones
        // are in place.
        bannerLayout.stopAutoScroll();
        bannerLayout.removeAllSliders();
        for (BannerBean banner : bannerBeans) {
            BannerViewProvider provider = new BannerViewProvider(context, banner);
            bannerLayout.addSlider(provider);
            provider.setListener(this);
        }
        bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        bannerLayout.startAutoScroll();
    }

    public final void loadBanners() {
        QianfanApi.requestBanners(17, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                // The banners array is read from the "banners" field and handed to showBanners; a
                // body that is not a JSON object makes onSuccess throw.
                JSONObject object = new JSONObject(s);
                List<BannerBean> banners = new Gson().
                        fromJson(object.optString("banners"), new TypeToken<List<BannerBean>>() {
                        }.getType());
                showBanners(banners);
            }
        });

    }

    public final void loadVideos(final int pageNo) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        HttpRequest.get(VIDEO_LIST_URL, params).enqueue(new ResponseCallback<List<VideoBean>>() {
            @Override
            public void onSuccess(@NonNull List<VideoBean> videoBeans) throws Exception {
                super.onSuccess(videoBeans);
                // Incremented before the empty check, so an empty page still moves page on while
                // end stops further scroll loads.
                page++;
                if (videoBeans.isEmpty()) {
                    end = true;
                } else {
                    // Page 1 clears the list so a refresh replaces the old videos instead of
                    // appending to them.
                    if (pageNo == 1) {
                        videos.clear();
                    }
                    for (VideoBean videoBean : videoBeans) {
                        // Each bean's data string is parsed into videoData before the beans are
                        // merged.
                        videoBean.videoData = new Gson().fromJson(videoBean.data, CummunityPratVideo.class);
                    }
                    // The LinkedHashSet keeps existing videos first in their order and drops new
                    // beans that are equal to ones already held, by VideoBean equality.
                    Set<VideoBean> set = new LinkedHashSet<>(videos);
                    set.addAll(videoBeans);
                    videos.clear();
                    videos.addAll(set);
                    movieAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing loading here lets the next scroll request a page, and onRefreshComplete
                // stops the pull indicator.
                loading = false;
                refreshLayout.onRefreshComplete();
            }
        });

    }

}
