/*
 * Takes the place of the search results when a search finds nothing or fails, showing the matching
 * state in a header above a two-column grid of recommended anchors. The first state and keyword
 * come from the arguments. Later searches switch the state through events of type 3 and 4 posted
 * by SearchContentFragment, without recreating the fragment. The recommendations are fetched in
 * initData only while the adapter is empty, and tapping a cell opens that anchor's room. For the
 * empty state, the keyword goes into a formatted tip whose middle part is recoloured once the
 * TextView has laid out the text.
 */
package com.sohu.qianfan.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.search.adapter.SearchRecommendAdapter;
import com.sohu.qianfan.search.bean.SearchRecommendBean;

import app.runtime.Event;
import app.util2.QianfanApi;
import app.util2.ResourceUtils;
import app.stat.StatReporter;
import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索为空和搜索出错的fragment，二者在此fragment做中转
 */
public class SearchEmptyAndErrorFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback {
    /**
     * Header view that switches between the empty and error states; its state 0 is the view
     * holding the tips TextView.
     */
    public MultiStateView stateView;
    public String keyword;
    /**
     * Stays -1 when the arguments carry no KEY_STATE; no case of the switch in initView matches
     * that value, so the header is left as inflated.
     */
    public int state = -1;
    public RecyclerView recyclerView;
    public SearchRecommendAdapter adapter;
    /**
     * Made visible only once the recommendation request returns at least one anchor.
     */
    public LinearLayout guessLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("KEY_STATE")) {
            state = getArguments().getInt("KEY_STATE", -1);
            // The keyword is read only when a state was also given.
            if (getArguments().containsKey("KEY_SEARCH_CONTENT")) {
                keyword = getArguments().getString("KEY_SEARCH_CONTENT");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        registerActivityListener(this);
        return inflater.inflate(R.layout.fragment_search_emptyanderror, container, false);
    }

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);
        // The inflated root is itself the grid, and the empty and error views live in the adapter
        // header.
        recyclerView = (RecyclerView) viewRoot;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int itemSpacing = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter positions count the header; subtracting its child count gives a
                // zero-based grid index, and the header's own negative index gets no offsets.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (adapter.getHeaderLayout() != null) {
                    itemPosition -= adapter.getHeaderLayout().getChildCount();
                }
                if (itemPosition < 0) {
                    return;
                }
                // An even index is the left column and an odd one the right, so each pair shares
                // one full spacing. Example: with one header child, adapter position 1 gives index
                // 0, a left cell with a right offset of itemSpacing / 2, using integer division.
                if (itemPosition % 2 == 0) {
                    outRect.right = itemSpacing / 2;
                } else {
                    outRect.left = itemSpacing / 2;
                }
                outRect.bottom = itemSpacing;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // Posts event 112 while scrolling, just as the results list does.
                    SearchEmptyAndErrorFragment.this.postEvent(new Event(112));
                }
            }
        });
        adapter = new SearchRecommendAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View view, int position) {
                RoomLauncher.launchDefault(adapter.getItem(position).getRoomid(), activity);
                // position + 1 gives the stats report a rank that counts from one.
                StatReporter.report(100048, 100, (position + 1) + "");
            }
        });
        adapter.bindToRecyclerView(recyclerView);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_search_empty_header, null);
        adapter.setHeaderView(headerView);
        stateView = headerView.findViewById(R.id.msv_emptyanderror_stateview);
        guessLayout = headerView.findViewById(R.id.ll_search_guess);
        //展示空和错误的状态
        switch (state) {
            case 3://搜索为空
                stateView.setViewState(0);
                showEmptyTips(keyword);
                break;
            case 4://搜索错误
                stateView.setViewState(1);
                break;
        }
    }

    /**
     * 展示为空的提示
     */
    public final void showEmptyTips(String searchContent) {
        String result = ResourceUtils.getFormattedString(R.string.search_empty_tips, searchContent);
        final TextView tvEmpty = stateView.getView(0)
                .findViewById(R.id.tv_search_empty_tips);
        //文本布局完成后，给中间的关键词部分着色
        tvEmpty.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = tvEmpty.getLayout();
                if (layout != null) {
                    // Removed as soon as a layout exists, so the recolouring runs only once and
                    // the setText below does not trigger it again.
                    tvEmpty.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String content = layout.getText().toString();
                    SpannableString span = new SpannableString(content);
                    int color = ContextCompat.getColor(activity, R.color.common_333333);
                    // Colours from index 7 up to five characters before the end of the laid-out
                    // text; the text must be at least 12 characters long or setSpan throws.
                    span.setSpan(new ForegroundColorSpan(color), 7, content.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEmpty.setText(span);
                }
            }
        });
        // Setting the plain text schedules the layout that fires the listener above.
        tvEmpty.setText(result);
    }

    @Override
    public void initData() {
        super.initData();
        //最新优秀主播数据
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            QianfanApi.fetchHomeGuess(new ResponseCallback<HomeMoreMessageBean>() {
                @Override
                public void onSuccess(@NonNull HomeMoreMessageBean response) throws Exception {
                    super.onSuccess(response);
                    if (response.getAnchors() == null || response.getAnchors().size() <= 0) {
                        return;
                    }
                    // The guess section is shown only when anchors arrive; an empty reply returns
                    // early and leaves it as it was.
                    guessLayout.setVisibility(View.VISIBLE);
                    final List<SearchRecommendBean> list = new ArrayList<>();
                    // Each home-page anchor is copied into a SearchRecommendBean, with pic51 as
                    // the picture and the anchor's focus value as its watch value.
                    for (HomePageAnchorBean item : response.getAnchors()) {
                        SearchRecommendBean bean = new SearchRecommendBean();
                        bean.setPic(item.getPic51());
                        bean.setNickname(item.getName());
                        bean.setWatch(item.getFocus());
                        bean.setHot(item.getHot());
                        bean.setUid(item.getUid());
                        bean.setRoomid(item.getRoomid());
                        bean.setLive(item.getLive());
                        list.add(bean);
                    }
                    // Replaces the whole grid with the mapped list.
                    adapter.setNewData(list);
                }
            });
        }
    }

    @Override
    public void onEvent(Event event) {
        // Keeps the header in step with later searches; event 3's data is the keyword that found
        // nothing.
        switch (event.type) {
            case 3://搜索为空
                stateView.setViewState(0);
                showEmptyTips((String) event.data);
                break;
            case 4://搜索错误
                stateView.setViewState(1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registerActivityListener call in onCreateView.
        unregisterActivityListener(this);
        super.onDestroyView();
    }
}
