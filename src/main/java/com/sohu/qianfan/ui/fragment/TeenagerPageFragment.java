/*
 * Shows the teenager-mode video list as a two-column pull-to-refresh grid that loads further pages
 * on demand. initView wires up the state view, the refresh view and the help and exit buttons,
 * then builds the adapter, and initData requests page 1. loadPage fetches one page and turns each
 * JSON element into an anchor bean marked as a replay. It filters repeats through
 * removeDuplicates, then either replaces or appends the adapter data. The shared pageIndex field
 * drives this: refresh resets it to 1, each non-empty successful load advances it, and load-more
 * and the retry button request whatever page it holds.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.NetNewestAnchorBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.TeenagerDataBean;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.ui.widget.EvenOddSpacingDecoration;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import app.live2.RoomLauncher;

/**
 * 作为青少年模式的主页面，继承基础Fragment类，实现BaseQuickAdapter的接口完成分页的操作
 */
public class TeenagerPageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener<RecyclerView> {
    /**
     * The adapter, the decoration and the layout manager are attached to its inner RecyclerView,
     * reached through getRefreshableView.
     */
    public PullToRefreshRecyclerView refreshRecyclerView; // 分页和刷新的recyclerView
    public TeenagerMovieAdapter movieAdapter; // 分页的adapter
    public MultiStateView multiStateView; // 多态切换的view
    /**
     * Host context saved in onAttach and later handed to RoomLauncher when a live item is clicked.
     */
    public Context context;
    /**
     * Next page to request. It starts at 1 and grows by one after each successful non-empty page,
     * so once the first page has loaded it holds 2.
     */
    public int pageIndex; // 分页的index
    /**
     * Endpoint queried with a single page parameter.
     */
    public static final String youngVideoUrl = "https://qf.56.com/home/v1/youngVideo.android"; // 请求数据的接口
    /**
     * Hash codes of every item shown since the last first-page load; removeDuplicates clears it
     * whenever pageIndex is 1.
     */
    public Set<Integer> seenHashCodes = new HashSet<>(); // 已加载数据的hash值，用于去重

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 当前主页对应的布局文件加载
        return inflater.inflate(R.layout.fragment_teenager_home_page, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        multiStateView = view.findViewById(R.id.multi_state_view); // 多态切换view的初始化
        // 错误视图出现时为其设置点击事件，按当前pageIndex重新请求数据
        multiStateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int viewState) {
            }

            @Override
            public void onStateInflated(int viewState, @NonNull View stateView) { // 通过id查找到状态view，设置点击监听
                // Only the state 1 view gets the retry click, and state 1 is what onErrorOrFail
                // switches to when a first load fails on an empty list.
                if (viewState == 1) { // 错误状态
                    stateView.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 重新加载，数据请求
                            loadPage(pageIndex);
                        }
                    });
                }
            }
        });
        refreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_scrollview); // 对刷新的view的初始化
        refreshRecyclerView.setOnRefreshListener(this); // 为控件设置刷新监听
        // 为帮助按钮设置点击事件
        view.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeenagerManager.openModeSettings();
            }
        });
        // 为退出按钮设置点击事件
        view.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeenagerManager.showModeScreen();
            }
        });
        // Must run after refreshRecyclerView is found above, since it reaches into that view's
        // inner RecyclerView.
        setupRecyclerView(); // 调用recyclerView的初始化方法
    }

    @Override
    public void initData() {
        super.initData();
        // Resetting to 1 makes loadPage take the first-page branch and makes removeDuplicates
        // clear old hashes.
        pageIndex = 1; // 首次页面的加载应该是第一页
        loadPage(pageIndex); // 调用数据请求方法，并将第一页的索引传入
    }

    public final void setupRecyclerView() {// recyclerView初始化
        movieAdapter = new TeenagerMovieAdapter(); // Adapter初始化
        // The adapter is bound to the inner list, not the pull-to-refresh wrapper, so item clicks
        // and load-more requests come from that list.
        movieAdapter.bindToRecyclerView(refreshRecyclerView.getRefreshableView()); // 将Adapter绑定到列表
        movieAdapter.setOnItemClickListener(this);// 设置点击监听
        movieAdapter.setOnLoadMoreListener(this, refreshRecyclerView.getRefreshableView()); // 设置加载更多监听
        int px6 = getResources().getDimensionPixelOffset(R.dimen.px_6); // 设置recyclerView中item之间的边距
        EvenOddSpacingDecoration decoration = new EvenOddSpacingDecoration(px6);
        refreshRecyclerView.getRefreshableView().addItemDecoration(decoration);
        // Two columns scrolling vertically; the decoration added above spaces the items by the
        // px_6 offset.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 两列的瀑布流布局
        refreshRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
    }

    public final void loadPage(int page) {
        // 如果列表中没有数据，界面展示加载中
        if (movieAdapter.getData().size() <= 0) {
            multiStateView.setViewState(3);
        }
        // http请求数据设置
        TreeMap<String, String> data = new TreeMap<>();
        // The TreeMap keeps query parameters sorted by key; only the page number is sent here.
        data.put("page", String.valueOf(page));
        HttpRequest.get(youngVideoUrl, data) // get请求方式
                .setInterceptor(QFHttp.getInstance())
                .enqueue(new ResponseCallback<String>() { // 异步请求，返回string
                    @Override
                    public void onFinish() { // 结束取消loading
                        super.onFinish();
                        // Stops the pull-to-refresh indicator whatever the outcome of the request.
                        refreshRecyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(@NonNull Response<String> response) throws Exception {// 异步数据处理
                        super.onResponse(response);
                        // 按照响应码进行数据处理
                        if (response.getCode() == 200) {
                            Gson gson = new Gson();
                            // 将response中的data反序列化为JsonArray对象
                            JsonArray result = gson.fromJson(response.getData(), JsonArray.class);
                            ArrayList<NetNewestAnchorBean.NewestAnchorBean> list = new ArrayList<>(); // 创建array来承载数据
                            // 遍历json数组，逐个反序列化
                            for (int i = 0; i < result.size(); i++) {
                                TeenagerDataBean pageBean = gson.fromJson(result.get(i), TeenagerDataBean.class);
                                // 创建主播数据实体类
                                NetNewestAnchorBean.NewestAnchorBean newData = new NetNewestAnchorBean.NewestAnchorBean();
                                newData.nickname = pageBean.title; // 标题
                                newData.vid = pageBean.vid; // 视频id
                                newData.pic51 = pageBean.cover; // 封面地址
                                // Every item built here gets live 2, so onItemClick sends it to
                                // the replay screen rather than to a live room.
                                newData.live = 2; // 标记为回放
                                list.add(newData); // 将数据填充到主数据容纳的列表中
                            }
                            // 根据页数进行区分
                            if (pageIndex == 1) {
                                // 展示内容界面
                                multiStateView.setViewState(0);
                                // 第一页数据为空时禁用加载更多
                                if (list.size() <= 0) {
                                    // An empty first page leaves pageIndex at 1 and turns
                                    // load-more off, so the next pull-to-refresh asks for page 1
                                    // again.
                                    movieAdapter.setEnableLoadMore(false);
                                } else {
                                    // Runs while pageIndex is still 1, so the seen-hash set is
                                    // cleared before this page fills it.
                                    removeDuplicates(list); // 增加数据的时候判断是否已经有了相同的数据
                                    movieAdapter.setNewData(list);
                                    movieAdapter.disableLoadMoreIfNotFullPage(); // 第一页的数据不满一屏的时候禁用分页
                                    pageIndex++; // 下一次加载更多请求下一页
                                }
                            } else {
                                // 再次分页的时候
                                if (list.size() <= 0) {// 如果再继续分页请求的时候无数据了，则结束这次分页
                                    // No items came back, so load-more is ended and pageIndex
                                    // stays where it is.
                                    movieAdapter.loadMoreEnd(true);
                                } else {
                                    // 追加分页数据
                                    removeDuplicates(list); // 增加数据的时候判断是否已经有了相同的数据
                                    movieAdapter.loadMoreComplete(); // 分页完成
                                    movieAdapter.addData(list); // 将数据增加到数据集中，继续进行展示即可
                                    // For example, after page 2 loads pageIndex becomes 3 for the
                                    // next load-more.
                                    pageIndex++; // 下一次加载更多请求下一页
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorOrFail() {// 失败请求处理
                        super.onErrorOrFail();
                        // A pageIndex above 1 means the first page already loaded, so this failure
                        // belongs to a load-more request.
                        if (pageIndex > 1) {
                            // 分页模式下失败
                            movieAdapter.loadMoreFail();
                        } else {
                            // 首页加载失败，列表中没有数据时展示错误界面
                            if (movieAdapter.getData().size() <= 0) {
                                multiStateView.setViewState(1);
                            } else {
                                // A failed refresh over existing items turns load-more back on,
                                // since onRefresh had switched it off.
                                movieAdapter.setEnableLoadMore(true);
                            }
                        }
                    }

                });
    }


    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Turning load-more off keeps it from firing while page 1 reloads against the same shared
        // pageIndex.
        movieAdapter.setEnableLoadMore(false); // 下拉刷新的时候需要禁用加载更多
        this.pageIndex = 1; // 重置页面索引
        loadPage(pageIndex); // 加载第一页的内容
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onLoadMoreRequested() { // 上拉加载更多，回调触发的时候
        // Requests pageIndex as it stands, which the last successful load already moved to the
        // next page.
        this.loadPage(pageIndex); // 加载当前索引对应页的内容
    }

    @Override // 点击选择
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NetNewestAnchorBean.NewestAnchorBean itemData = (NetNewestAnchorBean.NewestAnchorBean) adapter.getItem(position); // 获取对应position的视频数据
        if (itemData == null) return; // 数据为null就直接返回
        // live 1 opens the live room by roomid with the saved context; live 2 opens the replay by
        // vid.
        if (itemData.live == 1) {
            // 跳转到直播间
            RoomLauncher.launchDefault(itemData.roomid, context);
        } else if (itemData.live == 2) {
            // 跳转到回放界面
            ShareBean shareBean = null;
            // A ShareBean is built only when a share URL is present, and its text is set only when
            // non-empty; otherwise null is passed to RePlayActivity.
            if (!TextUtils.isEmpty(itemData.shareUrl)) {
                shareBean = new ShareBean(itemData.shareUrl, itemData.streamName);
                if (!TextUtils.isEmpty(itemData.shareContent)) {
                    shareBean.mContent = itemData.shareContent;
                }
            }
            RePlayActivity.launch(getActivity(), itemData.roomid, itemData.vid, itemData.uid, shareBean);
        }
    }

    public final void removeDuplicates(List<NetNewestAnchorBean.NewestAnchorBean> datas) { // 将数据中的同样的数据删除
        if (datas == null) return;
        // A first-page load starts a new list, so hashes from the previous list must not filter
        // it.
        if (pageIndex == 1) {
            seenHashCodes.clear();
        }
        Iterator<NetNewestAnchorBean.NewestAnchorBean> iterator = datas.iterator();
        while (iterator.hasNext()) {
            // Items count as the same only when the bean's hashCode returns equal values. For
            // example, page 1 with hashes a and b, then page 2 with b and c, keeps only c, and the
            // set then holds a, b and c.
            int hash = iterator.next().hashCode(); // 取出当前请求的数据中的hash值
            if (seenHashCodes.contains(hash)) { // 如果已经存在这个hash值就在数据中删除这个数据
                // Removing through the iterator is safe while walking the list. It also changes
                // the caller's list in place, so the filtered list is what reaches the adapter.
                iterator.remove();
            } else {
                seenHashCodes.add(hash);
            }
        }
    }
}
