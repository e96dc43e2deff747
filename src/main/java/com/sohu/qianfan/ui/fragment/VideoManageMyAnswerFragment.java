package com.sohu.qianfan.ui.fragment;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.QuestionMyAnswerAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.QuestionManageMyAnswerBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import app.net.ResponseCallback;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.utils.DeviceApi;

import event.TabSwitchEvent;
import stats.report.StatParams;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 答妹-我的回答
 */
public class VideoManageMyAnswerFragment extends BaseVideoManageFragment<QuestionManageMyAnswerBean.AnswerBeanListBean> {

    @Override
    protected void setupEmptyView(View view) {
        // Without an attached context, the empty view is left unwired.
        if (getContext() == null) {
            return;
        }
        TextView emptyText = view.findViewById(R.id.text);
        emptyText.setText(QianFanContext.getAppContext().getString(R.string.my_answer_empty));
        View toLookText = view.findViewById(R.id.to_look);
        toLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Tag "2" marks the empty view of this answer list. The invite list sends "1" to
                // the same event.
                StatReporter.reportSvideo(102031, "2");
                TabSwitchEvent tabSwitchEvent = new TabSwitchEvent(256, HomeTab.VIDEO);
                tabSwitchEvent.setSubType(2);
                EventBus.getDefault().d(tabSwitchEvent);
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void createAdapter() {
        listAdapter = new QuestionMyAnswerAdapter(dataList);
    }

    /**
     * position must be a valid index into dataList, because it is not range-checked here.
     */
    @Override
    protected void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ShortVideoPlayBean> videoPlayBeans = new ArrayList<>();
        QuestionManageMyAnswerBean.AnswerBeanListBean answerBean = dataList.get(position);
        // The player gets a one-item list and starts at index 0, so only the tapped answer is
        // queued.
        videoPlayBeans.add(new ShortVideoPlayBean(1,
                answerBean.getUid(), answerBean.getVid() + "", answerBean.getCover()));
        ShortVideoActivity.start(getActivity(), videoPlayBeans, 0, hashCode(), "6");
        StatReporter.reportSvideo(102007, StatParams.buildParams(answerBean.getTime() + "", answerBean.getVid(),
                answerBean.getQuestionId(), answerBean.getQuestionType() + ""), "6");
    }

    @Override
    protected void requestData(final boolean isRefresh, final boolean isLoadMore) {
        // A refresh or the first load restarts at page 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            currentPage = 1;
        }
        if (isLoadMore) {
            currentPage += 1;
            // Load-more past totalPage clamps the page back and ends loading with no request.
            // Example: totalPage 2, currentPage 2 becomes 3, is reset to 2, and no call is made.
            if (currentPage > totalPage) {
                currentPage = totalPage;
                listAdapter.loadMoreEnd();
                return;
            }
        }

        DeviceApi.getMyAnswers(currentPage, pageSize, new ResponseCallback<QuestionManageMyAnswerBean>() {

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                onRequestFailed(isRefresh, isLoadMore);
            }

            @Override
            public void onSuccess(@NonNull QuestionManageMyAnswerBean response) throws Exception {
                // A null response goes through the same failure path as a network error.
                if (response != null) {
                    totalPage = response.getTotalPage();
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        dataList.clear();
                        if (response.getAnswerBeanList() != null) {
                            dataList.addAll(response.getAnswerBeanList());
                        }
                        listAdapter.setNewData(dataList);
                        listAdapter.bindEmptyView(emptyView);
                        refreshView.onRefreshComplete();
                        multiStateView.setViewState(0);
                    } else if (isLoadMore) {
                        // An empty or null page ends load-more, whatever totalPage says.
                        if (response.getAnswerBeanList() == null || response.getAnswerBeanList().isEmpty()) {
                            listAdapter.loadMoreEnd();
                        } else {
                            listAdapter.addData(response.getAnswerBeanList());
                            // Reaching the last page ends load-more. Otherwise the adapter can
                            // request another page.
                            if (totalPage == currentPage) {
                                currentPage = totalPage;
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                        }
                    }
                } else {
                    // 异常数据
                    onRequestFailed(isRefresh, isLoadMore);
                }

            }
        });
    }

}
