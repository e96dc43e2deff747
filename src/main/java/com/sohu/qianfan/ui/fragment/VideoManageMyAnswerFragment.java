/*
 * Lists the user's own answers with paged loading through the base video-manage fragment, using
 * the same first-load, refresh and load-more logic as the invitation list. fetchData asks
 * DeviceApi for a page, replaces or appends items, and sets the adapter's load-more state from
 * pageIndex and pageTotal. Tapping an answer opens the short-video player on that one video and
 * reports the play. The empty view offers a jump to the home video tab.
 */
package com.sohu.qianfan.ui.fragment;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import androidx.annotation.NonNull;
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
import app.stat.PlayParams;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 答妹-我的回答
 */
public class VideoManageMyAnswerFragment extends BaseVideoManageFragment<QuestionManageMyAnswerBean.AnswerBeanListBean> {

    @Override
    public void bindEmptyView(View view) {
        // A detached fragment has no context, so the empty view is left as it is.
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
                StatReporter.reportSvideo(102031, "2");
                // The same tab switch as the invitation list: the video tab with sub type 2, after
                // which the activity closes.
                TabSwitchEvent tabSwitchEvent = new TabSwitchEvent(256, HomeTab.VIDEO);
                tabSwitchEvent.setSubType(2);
                EventBus.getDefault().post(tabSwitchEvent);
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void createAdapter() {
        adapter = new QuestionMyAnswerAdapter(items);
    }

    /**
     * position must be a valid index into items, because it is not range-checked here.
     */
    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The player gets a one-item list starting at index 0, so only this answer's video is in
        // it. This fragment's hashCode() is passed along with the from value "6".
        ArrayList<ShortVideoPlayBean> videoPlayBeans = new ArrayList<>();
        QuestionManageMyAnswerBean.AnswerBeanListBean answerBean = items.get(position);
        videoPlayBeans.add(new ShortVideoPlayBean(1,
                answerBean.getUid(), answerBean.getVid() + "", answerBean.getCover()));
        ShortVideoActivity.startWithFrom(getActivity(), videoPlayBeans, 0, hashCode(), "6");
        // The stat uses the answer's time, vid, question id and question type, with the same "6"
        // value as the launch.
        StatReporter.sendSvideo(102007, PlayParams.buildParamsNoMid(answerBean.getTime() + "", answerBean.getVid(),
                answerBean.getQuestionId(), answerBean.getQuestionType() + ""), "6");
    }

    @Override
    public void fetchData(final boolean isRefresh, final boolean isLoadMore) {
        // This equals isRefresh || !isLoadMore, so a refresh or a plain first load always restarts
        // at page 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            pageIndex = 1;
        }
        if (isLoadMore) {
            pageIndex += 1;
            // Load-more past pageTotal clamps the page back and ends loading with no request.
            // Example: pageTotal 2, pageIndex 2 becomes 3, is reset to 2, and no call is made.
            if (pageIndex > pageTotal) {
                pageIndex = pageTotal;
                adapter.loadMoreEnd();
                return;
            }
        }

        DeviceApi.getMyAnswers(pageIndex, pageSize, new ResponseCallback<QuestionManageMyAnswerBean>() {

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Failures and null responses both go to handleLoadResult with the original flags.
                handleLoadResult(isRefresh, isLoadMore);
            }

            @Override
            public void onSuccess(@NonNull QuestionManageMyAnswerBean response) throws Exception {
                if (response != null) {
                    // pageTotal is taken from each successful response before either branch reads
                    // it.
                    pageTotal = response.getTotalPage();
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        items.clear();
                        if (response.getAnswerBeanList() != null) {
                            items.addAll(response.getAnswerBeanList());
                        }
                        // The empty view is bound again after each full reload, which also sets
                        // its text and click action.
                        adapter.setNewData(items);
                        bindEmptyView(adapter.getEmptyView());
                        refreshView.onRefreshComplete();
                        stateView.setViewState(0);
                    } else if (isLoadMore) {
                        // An empty or null page ends load-more, whatever pageTotal says.
                        if (response.getAnswerBeanList() == null || response.getAnswerBeanList().isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.addData(response.getAnswerBeanList());
                            // Example: pageTotal 4 with pageIndex 4 ends load-more, while
                            // pageIndex 3 calls loadMoreComplete so a further request can follow.
                            if (pageTotal == pageIndex) {
                                pageIndex = pageTotal;
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                } else {
                    // 异常数据
                    handleLoadResult(isRefresh, isLoadMore);
                }

            }
        });
    }

}
