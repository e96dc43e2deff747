/*
 * Shared base for the paged backpack list pages. initView wires a pull-to-refresh RecyclerView, an
 * adapter from createAdapter and an empty view, and initData registers the fragment with
 * PageLoaderManager, which onDestroyView undoes. Subclasses supply requestData, which fetches the
 * page held in currentPage, and openMall, which the empty view's buy button reaches through
 * onClick. The public fields currentPage, totalPage, dataList, adapter, refreshView and stateView
 * are read and written directly by the page-load helpers, so they form the shared paging state.
 * The alive flag comes from the arguments; it decides whether the buy button shows, and subclasses
 * read it when building requests.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.pageloader.PageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBackpackFragment<T> extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key that initView reads into alive; the subclasses' newInstance methods write it.
     */
    public static final String KEY_IS_ALIVE = "key_is_alive";

    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public BaseQianfanAdapter adapter;
    public View buyButton;
    /**
     * Subclasses hand this list to their adapter, and the helpers clear and refill this same
     * instance before passing it back to the adapter on a first load or refresh.
     */
    public List<T> dataList = new ArrayList<>();

    /**
     * Page to request next, starting at 1; a first load or refresh resets it to 1, and load-more
     * advances it but clamps it to totalPage.
     */
    public int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until the first one arrives.
     */
    public int totalPage = 0;
    public boolean alive = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking first keeps unregister from running for a fragment that was never registered,
        // for example when the view is destroyed before initData.
        if (PageLoaderManager.getInstance().isRegister(this)) {
            PageLoaderManager.getInstance().unregister(this);
        }
    }

    /**
     * Scrolls the list to the top and starts a pull refresh. It does nothing while a refresh is
     * already running or before initView has set refreshView.
     */
    public void scrollToTopAndStopRefresh() {
        if (refreshView != null && !refreshView.isRefreshing()) {
            recyclerView.scrollToPosition(0);
            refreshView.setRefreshing();
        }
    }

    @Override
    public void initView(View rootView) {
        Bundle bundle = getArguments();

        // Arguments are optional; without them alive stays false, which hides the buy button.
        if (bundle != null) {
            alive = bundle.getBoolean(KEY_IS_ALIVE);
        }

        stateView = rootView.findViewById(R.id.state_view);
        refreshView = rootView.findViewById(R.id.refresh_view);
        // The list is the RecyclerView inside the pull-to-refresh container, so the layout must
        // contain refresh_view or this line throws a NullPointerException.
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter runs after recyclerView is set, and subclasses pass dataList to it, so the
        // adapter and the helpers share one list.
        adapter = createAdapter();
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bag_base_empty, recyclerView, false);
        ImageView imageView = emptyView.findViewById(R.id.iv_no_thing);
        //设置不同页面空页面提示图
        if (this instanceof BackPackVipFragment) {
            imageView.setImageResource(R.drawable.ic_no_vip);
        } else if (this instanceof BackPackCarFragment) {
            imageView.setImageResource(R.drawable.ic_no_car);
        } else if (this instanceof ChatBackgroundFragment) {
            imageView.setImageResource(R.drawable.ic_no_car);
        } else if (this instanceof MobilizationEffectsFragment) {
            imageView.setImageResource(R.drawable.ic_no_car);
        } else if (this instanceof BackPackGuardFragment) {
            imageView.setImageResource(R.drawable.ic_no_guard);
        } else if (this instanceof BackPackMedalFragment) {
            imageView.setImageResource(R.drawable.ic_not_tools);
        }
        buyButton = emptyView.findViewById(R.id.tv_go_buy);
        buyButton.setOnClickListener(this);
        //聊天背景和动员特效页面不显示购买按钮
        if (this instanceof ChatBackgroundFragment || this instanceof MobilizationEffectsFragment) {
            buyButton.setVisibility(View.GONE);
        } else {
            // On the other pages the button shows only when alive is true.
            buyButton.setVisibility(alive ? View.VISIBLE : View.GONE);
        }
        adapter.setEmptyView(emptyView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every backpack page shares this layout, which must contain state_view and refresh_view
        // for initView.
        return inflater.inflate(R.layout.fragment_mybag_base, container, false);
    }

    @Override
    public void initData() {
        // Registers at most once even if initData runs again. onDestroyView undoes this.
        if (!PageLoaderManager.getInstance().isRegister(this)) {
            PageLoaderManager.getInstance().register(this);
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // Only the buy button's id leads to openMall; clicks on any other view are ignored.
        if (viewId == R.id.tv_go_buy) {
            openMall();
        }

    }

    public abstract void openMall();

    public abstract BaseQianfanAdapter createAdapter();

    public boolean isAlive() {
        return alive;
    }

    public abstract void requestData();

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /**
     * Adds a top gap between items and, when built, sets the list background by page type. It
     * reads recyclerView, so it must be built after initView has run.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration() {
            if (getContext() != null) {
                // Without an attached context, spacing stays 0 and the decoration adds no gap.
                spacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_10);
            }
            int bg = R.color.white_list_bg;
            // Car, chat background and mobilization pages get white_list_bg, the guard page gets
            // white, and every other page gets -1.
            if (BaseBackpackFragment.this instanceof BackPackCarFragment
                    || BaseBackpackFragment.this instanceof ChatBackgroundFragment || BaseBackpackFragment.this instanceof MobilizationEffectsFragment) {
                bg = R.color.white_list_bg;
            } else if (BaseBackpackFragment.this instanceof BackPackGuardFragment) {
                bg = R.color.white;
            } else {
                //其他页面不设置背景
                bg = -1;
            }
            // -1 leaves the background unchanged; the null check covers a decoration built before
            // initView.
            if (recyclerView != null && bg != -1) {
                recyclerView.setBackgroundResource(bg);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: position 0 gets no gap; position 3 with an ordinary view type gets a top
            // inset of spacing pixels; a view being removed reports NO_POSITION and gets no inset.
            int itemPosition = parent.getChildAdapterPosition(view);
            //首项和 819 类型的项不加间距
            boolean draw = (itemPosition != RecyclerView.NO_POSITION
                    && itemPosition != 0
                    && adapter.getItemViewType(itemPosition) != 819);
            if (draw) {
                outRect.set(0, spacing, 0, 0);
            }
        }
    }
}
