/*
 * Shows good-number search results in a two-column grid. A search starts when an EventBus event of
 * kind 1 carries the keyword, and search then calls ApiClient.searchCard. Depending on the reply,
 * it fills the list (and says so when the results are only recommendations), shows an empty page
 * that names the keyword, or shows the error page with either the server-error or the
 * network-error panel. highlightKeyword colours the keyword inside those messages. The views are
 * looked up in initView and the adapter is created in initData, and search relies on both.
 */
package com.sohu.qianfan.modules.goodnumber.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.goodnumber.adapter.GoodNumberListAdapter;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberSearchResultBean;

import org.greenrobot.eventbus.EventBus;

import com.sohu.qianfan.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.ResponseCallback;

import app.decoration.HeaderSpacingDecoration;
import app.bean.TypedPayload;
public class SearchGoodNumberContentFragment extends BaseFragment {
    public static final String TAG = SearchGoodNumberContentFragment.class.getSimpleName();

    /**
     * A null bundle leaves the fragment without arguments, so initData falls back to an empty user
     * id and nickname.
     */
    public static SearchGoodNumberContentFragment newInstance(Bundle bundle) {
        Bundle args = bundle;
        SearchGoodNumberContentFragment fragment = new SearchGoodNumberContentFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public View netErrorView;
    public View serverErrorView;
    /**
     * Message shown above the results when the search found only recommendations.
     */
    public TextView noResultText;
    /**
     * Spacer shown in place of noResultText when the results match the keyword directly.
     */
    public View spaceView;
    public MultiStateView stateView;
    public RecyclerView recyclerView;
    public List<GoodNumberListBean> dataList = new ArrayList<>();
    public GoodNumberListAdapter adapter;
    public String keyword;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_good_number_content, container, false);
    }

    @Override
    public void initView(View rootView) {
        // Paired with the unregister in onDestroyView, so search events only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
        stateView = rootView.findViewById(R.id.state_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        noResultText = rootView.findViewById(R.id.tv_not_search_result);
        spaceView = rootView.findViewById(R.id.space);

        // 状态1: 错误页
        View errorView = stateView.getView(1);
        // If the error layout lacks these panels, both fields stay null and the error callbacks
        // skip them.
        if (errorView != null) {
            serverErrorView = errorView.findViewById(R.id.ll_server_error);
            netErrorView = errorView.findViewById(R.id.ll_net_error);
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String userId = bundle == null ? "" : bundle.getString("USERID");
        String nickName = bundle == null ? "" : bundle.getString("NICKNAME");
        adapter = new GoodNumberListAdapter(dataList, userId, nickName);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HeaderSpacingDecoration(getContext(),adapter));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedPayload payload) {
        switch (payload.getKind()) {
            // 搜索靓号
            case 1:
                // The payload is cast to String, so a kind-1 event must carry the keyword as a
                // String.
                keyword = (String) payload.getPayload();
                search(keyword);
                break;
        }
    }

    public final void search(String keyword) {
        // Switches to state 3 while the request runs, and every callback below replaces that
        // state.
        stateView.setViewState(3);
        ApiClient.searchCard(keyword, 50, new ResponseCallback<GoodNumberSearchResultBean>() {

            @Override
            public void onSuccess(@NonNull GoodNumberSearchResultBean searchResultBean) throws Exception {
                // A null or empty list falls through to the empty page.
                if (searchResultBean.getList() != null && !searchResultBean.getList().isEmpty()) {
                    // isRec marks results that are recommendations because no number matched the
                    // keyword.
                    if (searchResultBean.isRec()) {
                        //未搜到该靓号，显示推荐结果
                        noResultText.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.GONE);
                        // The keyword is formatted into the message, then highlighted where it
                        // first appears.
                        String text = getString(R.string.search_not_this_good_number, keyword);
                        noResultText.setText(highlightKeyword(keyword, text));
                    } else {
                        StatReporter.report(107084, 107, "");
                        noResultText.setVisibility(View.GONE);
                        spaceView.setVisibility(View.VISIBLE);
                    }

                    // Cleared and refilled in place because the adapter holds this list, so each
                    // search replaces the previous results.
                    dataList.clear();
                    dataList.addAll(searchResultBean.getList());
                    adapter.setNewData(dataList);
                    stateView.setViewState(0);
                } else {
                    // 状态2: 空页
                    TextView emptyTips = (TextView) stateView.getView(2).findViewById(R.id.tv_empty_tips);
                    // Wrapped in curly quotes before formatting, so the quotes are highlighted
                    // along with the keyword.
                    String target = "“" + keyword + "”";
                    String text = getString(R.string.search_empty_not_this_good_number, target);
                    emptyTips.setText(highlightKeyword(target, text));
                    stateView.setViewState(2);
                }
            }

            @Override
            public void onError(int error, @NonNull String errorInfo) throws Exception {
                super.onError(error, errorInfo);
                // Server error: state 1 with the server-error panel shown and the network panel
                // hidden. onFail below does the reverse for transport failures.
                stateView.setViewState(1);
                if (serverErrorView != null) serverErrorView.setVisibility(View.VISIBLE);
                if (netErrorView != null) netErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                stateView.setViewState(1);
                if (serverErrorView != null) serverErrorView.setVisibility(View.GONE);
                if (netErrorView != null) netErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public final SpannableStringBuilder highlightKeyword(String keyword, String text) {
        // Colours the first place keyword appears in text. keyword has to occur in text for the
        // span range to be valid.
        int keywordStartIndex = text.indexOf(keyword);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), keywordStartIndex, keywordStartIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
