/*
 * Lists questions fetched page by page from two server lists and reports the user's choice through
 * EventBus. onCreateView builds the list and calls loadFirstPage, which pages through the first
 * list (latest); when that list reports no more pages or a request fails, loading moves on to the
 * second list (history). Results from both lists are appended in arrival order to the shared
 * questions list, which backs both the adapter and item clicks. Scrolling to the bottom while idle
 * requests the next page of whichever list still has more, and tapping an item or the back image
 * posts a QuesTionEvent.
 */
package com.sohu.qianliyanlib.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.adapter.QuestionAdapter;
import com.sohu.qianliyanlib.events.QuesTionEvent;
import com.sohu.qianliyanlib.model.QuestionContent;
import com.sohu.qianliyanlib.model.QuestionData;
import com.sohu.qianliyanlib.model.QuestionListData;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.MusicUrls;
import com.sohu.uploadsdk.netlib.CommonDataParser;
import com.sohu.uploadsdk.netlib.DataRequest;
import com.sohu.uploadsdk.netlib.DefaultDataResponse;
import com.sohu.uploadsdk.netlib.ErrorType;
import com.sohu.uploadsdk.netlib.NetworkResponse;
import com.sohu.uploadsdk.netlib.RequestManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;

@NBSInstrumented
public class SelectQuestionFragment extends Fragment {
    private static final String TAG = "SelectQuestionFragment";

    public NBSTraceUnit traceUnit;

    private ListView listView;
    private ImageView backImage;
    private QuestionAdapter adapter;
    /**
     * Row height: the size_80 dimension scaled by DimensionScaler for the screen, then passed to
     * the adapter.
     */
    private int itemHeight;
    private LinearLayout loadingLayout;
    /**
     * Page numbers start at 1; latestPage and historyPage hold the last page requested, and each
     * total page count comes from the server response.
     */
    private int latestPage = 1;
    private int latestTotalPage = 1;
    private int historyPage = 1;
    private int historyTotalPage = 1;
    /**
     * Holds items from both loaders in arrival order; a ListView position indexes it directly, so
     * it must stay the same list the adapter shows.
     */
    private List<QuestionContent> questions = new ArrayList<>();
    /**
     * Latest paging starts open and history paging starts closed; history opens only after a
     * history page loads, which happens only once latest paging has ended.
     */
    private boolean hasMoreLatest = true;
    private boolean hasMoreHistory = false;
    /**
     * Updated by item taps and posted again with the back event.
     */
    private String selectedContent = "";//若没有选中返回""，否则才是选中的文字

    public static SelectQuestionFragment newInstance() {
        return new SelectQuestionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
        LogUtil.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_select_question, container, false);
        initViews(view);
        // A statistics event is recorded each time the view is created, before the first page is
        // requested.
        StatisticsManager.getInstance().trackEvent("109", "109042", "");
        LogUtil.info(TAG, "StatisicsConstant.PUBLISH_VIDEO =109042");
        // Loading starts after initViews because the request callbacks use loadingLayout and
        // adapter.
        loadFirstPage();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.qusetion_listview);
        backImage = (ImageView) view.findViewById(R.id.back_img);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

        itemHeight = getResources().getDimensionPixelSize(R.dimen.size_80);
        itemHeight = DimensionScaler.getInstance(getContext()).scale(itemHeight);
        adapter = new QuestionAdapter(getContext(), itemHeight);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The list is at the bottom when the last visible position is the last item,
                    // e.g. position 19 visible out of 20 items.
                    if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                        // The page counter is advanced before the request; a failed history
                        // request steps it back again.
                        if (hasMoreLatest) {
                            latestPage++;
                            loadLatestPage();
                        }
                        if (hasMoreHistory) {
                            historyPage++;
                            loadHistoryPage();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // Position i indexes questions directly, which relies on the adapter showing the
                // same list in the same order.
                selectedContent = questions.get(i).getContent();
                // The event carries the chosen text and the question's id; the back tap below
                // posts code 2 with id 0L instead.
                EventBus.getDefault().post(new QuesTionEvent(0, selectedContent, questions.get(i).getId()));
                StatisticsManager.getInstance().trackEvent("109", "109043", "");
                LogUtil.info(TAG, "StatisicsConstant.NO_USE_MUSIC = 109043");
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Sends whatever selectedContent holds, or "" if no item has been tapped yet.
                EventBus.getDefault().post(new QuesTionEvent(2, selectedContent, 0L));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loadFirstPage() {
        // Only the latest list is requested here; history loading is chained from its callbacks.
        loadLatestPage();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loadLatestPage() {
        // The loading view is shown for each request and hidden in both callbacks.
        loadingLayout.setVisibility(View.VISIBLE);
        // The history loader builds the same URL with 2 as the first argument and historyPage
        // instead of latestPage.
        DataRequest dataRequest = new DataRequest(MusicUrls.buildQuestionListUrl(1, latestPage, 20), 0);
        // The cookie from StatisticsManager is sent as a header with each request.
        String Cookie = StatisticsManager.getInstance().getCookie();
        dataRequest.addHeaderParam("Cookie", Cookie);
        CommonDataParser dataParser = new CommonDataParser(QuestionListData.class);
        RequestManager requestManager = new RequestManager();
        requestManager.startDataRequestAsyncNoCache(dataRequest, new DefaultDataResponse() {
            @Override
            public void onSuccess(Object data, boolean fromCache, NetworkResponse networkResponse) {
                LogUtil.info(TAG, "onSuccess");
                loadingLayout.setVisibility(View.GONE);
                // The cast relies on the parser producing QuestionListData, the class
                // CommonDataParser was built with.
                QuestionData questionData = ((QuestionListData) data).getMessage();
                List<QuestionContent> mlist = questionData.getList();
                latestTotalPage = questionData.getTotalPage();
                LogUtil.info(TAG, "mTotalPage = " + latestTotalPage);
                // Example: on page 3 of 3 the total is not above the page, so latest paging ends
                // and the first history page is fetched at once; on page 1 of 3 paging stays open.
                if (latestTotalPage <= latestPage) {
                    hasMoreLatest = false;
                    // historyPage has not been advanced at this point, so history starts from page
                    // 1 without waiting for a scroll.
                    loadHistoryPage();
                } else {
                    hasMoreLatest = true;
                }
                // An empty or missing page adds nothing, but the adapter is still refreshed.
                if (ListUtils.isNotEmpty(mlist)) {
                    questions.addAll(mlist);
                }
                // setData gets the same growing list each time, so the adapter shows everything
                // loaded so far from both lists.
                adapter.setData(questions);
            }

            @Override
            public void onFailure(ErrorType errorType, NetworkResponse errorResponse) {
                LogUtil.info(TAG, "onERROR");
                loadingLayout.setVisibility(View.GONE);
                // A failed latest request ends latest paging and moves on to history.
                hasMoreLatest = false;
                loadHistoryPage();
            }
        }, dataParser);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loadHistoryPage() {
        loadingLayout.setVisibility(View.VISIBLE);
        DataRequest dataRequest = new DataRequest(MusicUrls.buildQuestionListUrl(2, historyPage, 20), 0);
        String Cookie = StatisticsManager.getInstance().getCookie();
        dataRequest.addHeaderParam("Cookie", Cookie);
        CommonDataParser dataParser = new CommonDataParser(QuestionListData.class);
        RequestManager requestManager = new RequestManager();
        requestManager.startDataRequestAsyncNoCache(dataRequest, new DefaultDataResponse() {
            @Override
            public void onSuccess(Object data, boolean fromCache, NetworkResponse networkResponse) {
                LogUtil.info(TAG, "onSuccess");
                loadingLayout.setVisibility(View.GONE);
                QuestionData questionData = ((QuestionListData) data).getMessage();
                List<QuestionContent> mlist = questionData.getList();
                historyTotalPage = questionData.getTotalPage();
                LogUtil.info(TAG, "mTotalPage = " + historyTotalPage);
                // More history is fetched until the page just loaded reaches the reported total.
                if (historyTotalPage <= historyPage) {
                    hasMoreHistory = false;
                } else {
                    hasMoreHistory = true;
                }
                // History items are appended after the latest items, so positions already shown
                // keep their meaning.
                if (ListUtils.isNotEmpty(mlist)) {
                    questions.addAll(mlist);
                }
                adapter.setData(questions);
            }

            @Override
            public void onFailure(ErrorType errorType, NetworkResponse errorResponse) {
                LogUtil.info(TAG, "onERROR");
                // On failure the page counter steps back and history stays open, so the next
                // scroll to the bottom asks for the failed page again.
                loadingLayout.setVisibility(View.GONE);
                historyPage--;
                hasMoreHistory = true;
            }
        }, dataParser);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.SelectQuestionFragment");
    }
}
