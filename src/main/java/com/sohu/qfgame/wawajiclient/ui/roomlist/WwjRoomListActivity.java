/*
 * Shows a paged two-column grid of doll rooms under a collapsing header with a banner carousel and
 * a flipper of recent-prize lines. Loading starts in initAdapter, which asks RoomListPresenter for
 * page 1. Results come back through showRoomList or showLoadError. Pull-to-refresh, load-more and
 * the error-state retry all reuse the shared currentPage, pageSize and totalPages fields. The
 * pullRefreshing flag decides whether a failure only shows a toast or switches the whole state
 * view. The toolbar swaps its back icon, title and right button as the app bar collapses past the
 * banner.
 */
package com.sohu.qfgame.wawajiclient.ui.roomlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qfgame.wawajiclient.adapter.WwjRoomListAdapter;
import com.sohu.qfgame.wawajiclient.entity.WwjDoll;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomList;
import com.sohu.qfgamebase.game.BaseGameActivity;
import com.sohu.qfgamebase.game.BaseGamePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ChildCoordinatorLayout;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import com.sohu.qianfan.R;
import gamecore.GameService;


import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;

import com.sohu.qianliyanlib.util.ListUtils;

/**
 * Acts both as the view the presenter reports results to and as the pull-to-refresh listener.
 * Every presenter call casts the inherited presenter field to RoomListPresenter, so
 * createPresenter must keep returning that type.
 */
public class WwjRoomListActivity extends BaseGameActivity implements RoomListView, PullToRefreshBase.OnRefreshListener {

    @Override
    public BaseGamePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The new-task flag lets callers start the screen from a non-Activity context, which Android
     * otherwise rejects.
     */
    public static final void start2(Context context) {
        Intent intent = new Intent(context, WwjRoomListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected Toolbar toolbar;
    private ChildCoordinatorLayout coordinatorLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    private Banner banner;
    private LinearLayout adLayout;
    private ViewFlipper prizeFlipper;

    protected AppBarLayout appBar;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected MultiStateView stateView;

    protected TextView titleView;
    protected ImageView leftButton;
    protected ImageView rightButton;

    protected WwjRoomListAdapter adapter;
    protected GridLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter and read by the item click handler, the
     * scroll gate and the spacing decoration, so it is cleared and refilled in place rather than
     * replaced.
     */
    protected List<WwjDoll> dolls = new ArrayList<>();
    /**
     * One-based page index; loadMore raises it before the request is made, so during a load-more
     * it already names the page being fetched.
     */
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Stays 0 until a response with a non-empty list arrives; until then any load-more is clamped
     * back by loadMore.
     */
    protected int totalPages;
    /**
     * True only while a pull-to-refresh request is pending, so showLoadError can tell a refresh
     * failure from a first-load or load-more failure.
     */
    private boolean pullRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qfgame_wwj_activity_room_list);
        // Views must exist first, because initAdapter hands recyclerView to the adapter's
        // load-more listener and then triggers the first load.
        initViews();
        initAdapter();
    }

    protected void initViews() {
        stateView = (MultiStateView) findViewById(R.id.wwj_roomlist_state_view);
        stateView.setViewState(3);
        // Retries the page that was last requested and puts the state view back into the mode it
        // had while loading.
        stateView.getView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RoomListPresenter) presenter).loadRoomList(currentPage, pageSize);
                stateView.setViewState(3);
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.wwj_roomlist_appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset goes negative as the bar collapses. For example, with a banner
                // height of 400 and a scrim trigger of 150, the compact back icon and title appear
                // once the offset reaches -250 or below.
                if(verticalOffset <= -(banner.getHeight() - collapsingToolbar.getScrimVisibleHeightTrigger())) {
                    leftButton.setImageResource(R.drawable.ic_black_back);
                    rightButton.setVisibility(View.GONE);
                    titleView.setText("乐淘抓娃娃");
                }else {
                    leftButton.setImageResource(R.drawable.wwj_btn_back);
                    rightButton.setVisibility(View.VISIBLE);
                    titleView.setText("");
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.wwj_roomlist_toolbar);
        setupToolbar();

        coordinatorLayout = (ChildCoordinatorLayout) findViewById(R.id.wwj_roomlist_coordinatorlayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.wwj_roomlist_toolbar_layout);
        banner = (Banner) findViewById(R.id.wwj_roomlist_banner);
        adLayout = (LinearLayout) findViewById(R.id.wwj_roomlist_ad_layout);
        prizeFlipper = (ViewFlipper) findViewById(R.id.wwj_roomlist_ad_view_flipper);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.wwj_roomlist_ptrrv);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        // The grid has two spans, and the span lookup in initAdapter keeps each item one span
        // wide, giving two columns.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The same spacing drives the item gaps in SpacingDecoration and the extra top margin set
        // at the end of this method.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.px_30);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // lastDy < 0 means the last movement scrolled toward the top. When such a fling
                // settles with the list at its start, the app bar expands again so the banner
                // comes back into view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastDy < 0 && refreshView.isReadyForPullStart()) {
                    appBar.setExpanded(true, true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastDy = dy;
            }
        });

        coordinatorLayout.setCoordinatorScrollListener(new ChildCoordinatorLayout.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(ChildCoordinatorLayout.ScrollState state) {
                // With fewer than four rooms, the list child never takes the scroll; otherwise it
                // does on upward scrolls, and on other scrolls only while the list sits at its
                // top.
                if (dolls == null || dolls.size() < 4) {
                    coordinatorLayout.setChildEnable(false);
                } else if (state == ChildCoordinatorLayout.ScrollState.UP_SCROLL) {
                    coordinatorLayout.setChildEnable(true);
                } else {
                    coordinatorLayout.setChildEnable(refreshView.isReadyForPullStart());
                }
            }
        });

        ViewGroup.MarginLayoutParams layoutPrams = (ViewGroup.MarginLayoutParams) refreshView.getLayoutParams();
        // The margin is changed in place on the existing params object, adding one spacing above
        // the first row to match the gaps between rows.
        layoutPrams.topMargin += spacing;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        bindToolbar(toolbar);
        // Zero insets let the inflated custom toolbar layout fill the full width.
        toolbar.setContentInsetsRelative(0, 0);
    }

    protected void bindToolbar(Toolbar toolbar) {
        getLayoutInflater().inflate(R.layout.qfgame_wwj_toolbar_room_list, toolbar);

        leftButton = (ImageView) findViewById(R.id.wwj_room_list_left_toolbar);
        rightButton = (ImageView) findViewById(R.id.wwj_room_list_right_toolbar);
        titleView = (TextView) findViewById(R.id.wwj_room_list_title_toolbar);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(111053, 111, null);
                // The web page opens when the user is logged in, or when no login handler is
                // installed and there is nothing to ask for a login.
                if (com.valsaro.qfsdkbase.utils.UserInfoManager.getInstance().isLoggedIn() || GameService.getInstance().loginHandler == null) {
                    QFWebViewConfig webViewConfig = new QFWebViewConfig();
                    webViewConfig.shareEnabled = false;
                    webViewConfig.titleBarColor = Color.parseColor("#ffda44");
                    //使用自定义布局
                    webViewConfig.rightView = LayoutInflater.from(WwjRoomListActivity.this)
                            .inflate(R.layout.qfgame_wwj_h5_right_custom_layout, null);
                    // The custom right-hand view inside the opened page gets its own handler,
                    // which reports a second event and opens a help page with the same yellow
                    // title bar.
                    webViewConfig.rightClickListener = new View.OnClickListener() {//自定义布局的点击响应代码
                        @Override
                        public void onClick(View v) {
                            trackEvent(111060, 111, null);
                            QFWebViewConfig config = new QFWebViewConfig();
                            config.shareEnabled = false;
                            config.titleBarColor = Color.parseColor("#ffda44");
                            QFWebViewActivity.openUrlWithConfig(WwjRoomListActivity.this, "https://h5.example/feh5/help/special/doll/help.html", config);
                        }
                    };
                    QFWebViewActivity.openUrlWithConfig(WwjRoomListActivity.this, "https://h5.example/feh5/help/special/doll/list.html", webViewConfig);
                } else {
                    // Not logged in: the installed handler is asked to run the login flow, and no
                    // page is opened.
                    GameService.getInstance().loginHandler.requestLogin();
                }
            }
        });
    }

    private void trackEvent(int eventId, int categoryName, String countStr) {
        StatReporter.report(eventId, categoryName, countStr);
    }

    protected void initAdapter() {
        adapter = new WwjRoomListAdapter(R.layout.qfgame_wwj_item_room_list, dolls);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // With the two-span grid this is 2 / 2 = 1, so every item takes one column.
                return gridLayoutManager.getSpanCount() / 2;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ((RoomListPresenter) presenter).enterRoom(dolls.get(position).id);
            }
        });
        // The first page is requested only after the adapter is attached, so the response always
        // finds an adapter to fill.
        recyclerView.setAdapter(adapter);

        ((RoomListPresenter) presenter).loadRoomList(currentPage, pageSize);
    }

    protected void loadMore() {
        // Example: with totalPages 3 and currentPage 3, this becomes 4, gets clamped back to 3,
        // and the adapter is told there is nothing more to load.
        currentPage = currentPage + 1;
        // While totalPages is still 0, any load-more request is clamped the same way.
        if (currentPage > totalPages) {
            currentPage = totalPages;
            adapter.loadMoreEnd();
        } else {
            // Clearing the flag routes a failure of this page to the state view instead of the
            // refresh toast.
            pullRefreshing = false;
            ((RoomListPresenter) presenter).loadRoomList(currentPage, pageSize);
        }
    }

    protected void showNetError() {
        ToastUtil.show(getString(R.string.net_error));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes showRoomList clear the list before adding the fresh results.
        pullRefreshing = true;
        currentPage = 1;
        ((RoomListPresenter) presenter).loadRoomList(currentPage, pageSize);
    }

    public RoomListPresenter newPresenter() {
        return new RoomListPresenter();
    }

    @Override
    public void showRoomList(WwjRoomList data) {
        // When the list is empty the banner is left untouched, so an earlier carousel stays on
        // screen.
        if (!ListUtils.isEmpty(data.banners)) {
            setupBanner(data.banners);
        }

        if (ListUtils.isEmpty(data.ads)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            showPrizes(data.ads);
        }

        // Ends any pending load-more spinner before the list changes, whichever request produced
        // the response.
        adapter.loadMoreComplete();

        // A first-page response replaces the whole list; load-more pages are appended. An empty
        // list leaves the paging fields as they were.
        if (currentPage == 1) {
            dolls.clear();
        }
        if (!ListUtils.isEmpty(data.dolls.list)) {
            // The server's paging values overwrite the local ones, so the next loadMore counts
            // from the page the server reports.
            pageSize = data.dolls.pageSize;
            totalPages = data.dolls.pageTotal;
            currentPage = data.dolls.currentPage;
            dolls.addAll(data.dolls.list);
        }
        adapter.setNewData(dolls);
        // When the data does not fill the screen, the adapter turns load-more off so it cannot
        // fire straight away.
        adapter.disableLoadMoreIfNotFullPage();
        refreshView.onRefreshComplete();
        stateView.setViewState(0);
    }

    @Override
    public void showLoadError() {
        // A failed refresh keeps the current list and only stops the pull indicator and shows a
        // toast; any other failure switches the whole state view.
        if (pullRefreshing) {
            refreshView.onRefreshComplete();
            showNetError();
        } else {
            stateView.setViewState(1);
        }
    }

    private void setupBanner(final List<WwjRoomList.BannerBean> banners) {
        if (banners != null && banners.size() > 0) {
            // Image objects are the banner beans themselves, so the loader casts its path argument
            // back to a bean and loads its picture URL with a grey placeholder.
            banner.setImages(banners).setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    WwjRoomList.BannerBean banner = (WwjRoomList.BannerBean) path;
                    image.ImageLoader.getInstance().placeholder(R.color.common_e5e5e5).display(banner.picUrl, imageView);
                }
            }).setIndicatorGravity(6).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    trackEvent(100044, 100, StatReporter
                            .ParamBuilder.obtain().put("bannerid", String.valueOf(position)).toJsonAndRecycle());
                    QFWebViewConfig webViewConfig = new QFWebViewConfig();
                    webViewConfig.shareEnabled = false;
                    // The position passed to the click callback indexes the same list given to
                    // setImages, so it picks the matching link.
                    QFWebViewActivity.openUrlWithConfig(WwjRoomListActivity.this, banners.get(position).linkUrl, webViewConfig);
                }
            }).start();
            banner.setVisibility(View.VISIBLE);
        }
    }

    private void showPrizes(List<WwjRoomList.PrizeBean> prizes) {
        for (int i = 0; i < prizes.size(); i++) {
            WwjRoomList.PrizeBean bean = prizes.get(i);
            TextView view;
            // Existing flipper children are reused, and new text views are added only when there
            // are more prizes than children.
            if (i < prizeFlipper.getChildCount()) {
                view = (TextView) prizeFlipper.getChildAt(i);
            } else {
                view = new TextView(this);
                view.setTextSize(12);
                view.setTextColor(getResources().getColor(R.color.common_666666));
                prizeFlipper.addView(view);
            }
            view.setText(buildPrizeText(this, bean.nickname, bean.doll));
        }
        // drop the views left over from a longer previous list
        if (prizeFlipper.getChildCount() > prizes.size()) {
            // Example: 5 children and 3 prizes keeps indexes 0 to 2 and removes 2 views starting
            // at index 3.
            int count = prizeFlipper.getChildCount() - prizes.size();
            prizeFlipper.removeViews(prizes.size(), count);
        }
    }

    SpannableStringBuilder buildPrizeText(final Context context, String name, String doll) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The line is a fixed prefix, the winner's name in the theme color, fixed text with the
        // doll name, and then three decoration icons.
        builder.append("恭喜 ");

        int start = builder.length();
        builder.append(name);
        // The color span covers exactly the name's characters; the exclusive ends stop it from
        // spreading to the text appended later.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme_pressed)), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(" 抓到一个");
        builder.append(doll);
        builder.append("！");

        start = builder.length();
        Drawable leftDrawable = context.getResources().getDrawable(R.drawable.zww_image_caidai);
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        // Each icon gets its own drawable with its bounds set to its intrinsic size; ImageSpan
        // needs bounds to measure and draw.
        ImageSpan span = new ImageSpan(leftDrawable, ImageSpan.ALIGN_BASELINE);
        builder.append("* ");
        // The span covers only the "*" character, so the icon is drawn in its place and the
        // following space stays as a gap.
        builder.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        start = builder.length();
        leftDrawable = context.getResources().getDrawable(R.drawable.zww_image_caidai);
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        span = new ImageSpan(leftDrawable, ImageSpan.ALIGN_BASELINE);
        builder.append("* ");
        builder.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        start = builder.length();
        leftDrawable = context.getResources().getDrawable(R.drawable.zww_image_caidai);
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        span = new ImageSpan(leftDrawable, ImageSpan.ALIGN_BASELINE);
        builder.append("* ");
        builder.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Adds half the spacing on the inner side of each column and a full spacing below each row,
     * giving equal gaps.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            // Header views are subtracted so pos indexes into dolls; headers and any footer
            // outside the list range get no offsets.
            int pos = parent.getChildAdapterPosition(itemView) - adapter.getHeaderLayoutCount();

            if (pos >= 0 && pos < dolls.size()) {
                // Even positions sit in the left column and odd ones in the right. For example,
                // spacing 30 gives 15 pixels on each inner side, so the two columns end up 30
                // pixels apart.
                if (pos % 2 == 0) {
                    outRect.right = (int) (spacing / 2f);
                } else {
                    outRect.left = (int) (spacing / 2f);
                }
                outRect.bottom = spacing;
            }
        }
    }
}
