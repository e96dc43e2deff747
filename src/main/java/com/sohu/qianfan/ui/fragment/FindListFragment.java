/*
 * Shows a three-column grid of anchors for one tab and lets the user page through them nine at a
 * time. The tab title from newInstance's arguments is read in onCreate and picks which of two home
 * endpoints loadAnchors fetches from; any other title fetches nothing. anchors holds fetched
 * anchors not yet shown, and displayedAnchors is the same list object the adapter draws from. Each
 * "change" click moves the next nine across, and a new fetch starts once fewer than nine remain.
 * onResume reloads on the first show and again after more than ten seconds paused.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.FindListAdapter;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 组合recycleview的 九宫格图文混排
 */
public class FindListFragment extends BaseFragment implements BaseRecyclerViewAdapter.ItemClickListener<HomePageAnchorBean>{
    /**
     * Bundle key shared by newInstance, which writes the tab title, and onCreate, which reads it
     * back into tabName.
     */
    private static final String ARGS_TAB_TITLE = "mTab";

    public RecyclerView recyclerView;

    /**
     * The adapter is built on this exact list, so it is only cleared and refilled, never
     * reassigned.
     */
    public List<HomePageAnchorBean> displayedAnchors;
    public String tabName;
    /**
     * Queue of fetched anchors not yet shown; loadAnchors takes nine at a time from its front.
     */
    public List<HomePageAnchorBean> anchors;

    public FindListAdapter adapter;

    public static FindListFragment newInstance(String tab) {

        FindListFragment fragment = new FindListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TAB_TITLE, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_list, container,false);
    }

    @Override
    public void initView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_find_list);
    }

    @Override
    public void initPresenter() {
        // Needs adapter to exist already, and adapter is only created in initData.
        adapter.setItemClickListener(this);
    }

    @Override
    public void initData() {
        anchors = new ArrayList<>();
        displayedAnchors = new ArrayList<>();
        adapter = new FindListAdapter(getContext(),displayedAnchors);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes all three columns of the row; every other type fills one cell.
                int viewType = adapter.getItemViewType(position);
                return viewType == 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabName = getArguments().getString(ARGS_TAB_TITLE);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, HomePageAnchorBean data, Object[] attachData) {
        switch (view.getId()) {
            case R.id.im_anchor_image:
                // 页面跳转
                RoomLauncher.launchDefault(((HomePageAnchorBean)attachData[0]).getRoomid(),getContext());
                break;
            case R.id.fl_change_btn:
                // Shows the next nine queued anchors, or fetches a new batch when fewer than nine
                // are left.
                loadAnchors();
                break;
        }

    }

    /**
     * When true, onPause stops recording the pause time, so no timed reload happens after the
     * first one.
     */
    public boolean keepDataOnPause = false;
    /**
     * Zero means the fragment has never resumed; the first onResume sets it to 1, so that check is
     * true only once.
     */
    public long lastPauseTime = 0;
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on the first resume, or when more than 10,000 ms have passed since onPause;
        // Math.abs lets a clock moved backwards also count as elapsed time.
        if (lastPauseTime == 0 || (!keepDataOnPause && Math.abs(lastPauseTime - System.currentTimeMillis()) > 10 * 1000)) {
            if (lastPauseTime == 0) {
                lastPauseTime++;
            }
            // Emptying the queue makes loadAnchors fetch instead of showing anchors that are left
            // over.
            anchors.clear();
            loadAnchors();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!keepDataOnPause) {
            lastPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * For example, with 20 queued anchors the first call shows items 0 to 8 and leaves 11, the
     * next shows the following nine and leaves 2, and the third call fetches from the server.
     */
    public final void loadAnchors() {
        if (anchors.size() >= 9) {
            displayedAnchors.clear();
            // Removing from index 8 down to 0 keeps the lower indices valid while the list
            // shrinks; this gathers the nine in reverse order.
            for (int i = 8; i >= 0; i--) {
                displayedAnchors.add(anchors.get(i));
                anchors.remove(i);
            }
            // Restores the fetched order, so the grid shows the first nine items in the order they
            // arrived.
            Collections.reverse(displayedAnchors);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        } else {
            if (tabName.equals("猜你喜欢")) {
                QianfanApi.fetchHomeGuess(new ResponseCallback<HomeMoreMessageBean>() {
                    @Override
                    public void onSuccess(@NonNull HomeMoreMessageBean bean) {
                        List<HomePageAnchorBean> newAnchors = bean.getAnchors();
                        // An empty response leaves both the queue and the grid unchanged.
                        if (newAnchors.size() <= 0) {
                            return;
                        }
                        anchors.clear();    // 加载新的数据时，把上次的数据清空
                        anchors.addAll(anchors.size(),newAnchors);
                        // With nine or more, goes back into loadAnchors to show the first nine of the
                        // new data; fewer are shown as they are.
                        if (anchors.size() < 9) {
                            displayedAnchors.clear();
                            displayedAnchors.addAll(anchors);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(0);
                        } else {
                            loadAnchors();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        // The toast appears only while the fragment is attached.
                        if (isAdded() && !displayedAnchors.isEmpty()) {
                            // 只有在有其他内容的时候才需要调用
                            ToastUtils.showToastDefault("网络断开，请检查网络");

                        }
                    }
                });
            } else if (tabName.equals("热门直播")) {
                QianfanApi.fetchHomeHot(new ResponseCallback<HomeMoreMessageBean>() {
                    @Override
                    public void onSuccess(@NonNull HomeMoreMessageBean bean) {
                        List<HomePageAnchorBean> newAnchors = bean.getAnchors();
                        if (newAnchors.size() <= 0) {
                            return;
                        }
                        anchors.clear();    // 加载新的数据时，把上次的数据清空
                        anchors.addAll(anchors.size(),newAnchors);
                        // Fewer than nine new anchors are shown directly; nine or more go back
                        // through loadAnchors, which takes the first nine.
                        if (anchors.size() < 9) {
                            displayedAnchors.clear();
                            displayedAnchors.addAll(anchors);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(0);
                        } else {
                            loadAnchors();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {

                        // The toast appears only while attached and while the grid already shows
                        // something.
                        if (isAdded() && !displayedAnchors.isEmpty()) {
                            ToastUtils.showToastDefault("网络断开，请检查网络");
                        }
                    }
                });
            }

        }
    }
}
