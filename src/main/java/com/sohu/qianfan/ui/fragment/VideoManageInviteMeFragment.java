package com.sohu.qianfan.ui.fragment;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.QuestionInviteMeAdapter;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.MessageEvent;
import com.sohu.qianfan.base.util.UserUtils;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.QuestionManageInviteMeBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.live.ui.dialog.CustomItemDialog;
import com.sohu.qianfan.space.bean.QuestionData;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.dialog.ReportDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.utils.DeviceApi;
import com.sohu.qianfan.shortvideo.publish.ShortVideoPublisher;
import app.net.ResponseCallback;

import event.TabSwitchEvent;
import stats.report.StatParams;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 答妹-我的邀请
 */
public class VideoManageInviteMeFragment extends BaseVideoManageFragment<QuestionManageInviteMeBean.QuestionListBean> {
    public static final int ACTION_ADD = 110;
    public static final int ACTION_REFRESH = 120;  // 刷新列表

    public static final int STATE_ALL = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_ANSWERED = 2;

    /**
     * Items with this status show a toast instead of opening the detail page.
     */
    public static final int STATE_IGNORED = 3;

    private BaseFragmentActivity.EventReceiver refreshReceiver;

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        // A refresh message reloads the list. The receiver is added here and removed in
        // onDestroyView, so it only fires while the view exists.
        refreshReceiver = new BaseFragmentActivity.EventReceiver() {
            @Override
            public void onReceive(MessageEvent event) {
                if (event.what == ACTION_REFRESH) {
                    reloadData(false);
                }
            }
        };
        addEventReceiver(refreshReceiver);

        EventBus.getDefault().a(this);
    }

    @Override
    protected void setupEmptyView(View view) {
        View toLookText = view.findViewById(R.id.to_look);
        toLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tag "1" marks the empty view of this invite list. The answer list sends "2" to
                // the same event.
                StatReporter.reportSvideo(102031, "1");
                TabSwitchEvent tabSwitchEvent = new TabSwitchEvent(256, HomeTab.VIDEO);
                tabSwitchEvent.setSubType(2);
                EventBus.getDefault().d(tabSwitchEvent);
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeEventReceiver(refreshReceiver);
        EventBus.getDefault().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event) {
        // Only event types 1 and 2 reload the list, as a refresh.
        if (event.getType() == 1 || event.getType() == 2) {
            reloadData(true);
        }
    }

    @Override
    protected void createAdapter() {
        listAdapter = new QuestionInviteMeAdapter(dataList);
    }

    @Override
    protected void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside dataList are ignored.
        if (position < 0 || position >= dataList.size()) return;

        QuestionManageInviteMeBean.QuestionListBean oldBean = dataList.get(position);
        StatReporter.reportSvideo(102010, StatParams.buildParams(null, null, oldBean.getId(), oldBean.getType() + ""), "4");

        // The click is tracked before this check, so ignored items are counted as clicks too.
        if (dataList.get(position).getStatus() == STATE_IGNORED) {
            ToastUtil.show(QianFanContext.getAppContext().getString(R.string.question_has_be_report));
            return;
        }
        AskDetailActivity.start(getContext(), dataList.get(position).getId());
    }

    @Override
    protected void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= dataList.size()) return;

        QuestionManageInviteMeBean.QuestionListBean oldBean = dataList.get(position);
        Map extendInfo = StatParams.buildParams(null, null, oldBean.getId(), oldBean.getType() + "");

        switch (view.getId()) {
            case R.id.i_to_answer_layout: // 立即回答
                QuestionManageInviteMeBean.QuestionListBean questionBean = dataList.get(position);
                // The question id must be a numeric string, because Integer.parseInt throws on
                // anything else.
                QuestionData questionData = new QuestionData(UserUtils.getUser().roomId,
                        questionBean.getContent(),
                        Integer.parseInt(questionBean.getId()),
                        questionBean.getType());
                ShortVideoPublisher.getInstance().publish(hostActivity, questionData);
                StatReporter.sendSvideo(102034, extendInfo);
                break;
            case R.id.more: // 更多
                StatReporter.sendSvideo(102032, extendInfo);
                CustomItemDialog dialog = new CustomItemDialog(getContext());
                List<CustomItemDialog.DialogItem> dialogItemList = new ArrayList<>(2);
                dialogItemList.add(new CustomItemDialog.DialogItem("举报", getResources().getColor(R.color.common_eb093e)));
                dialog.setItems(dialogItemList);
                // The id is captured here because the dialog callback's own position parameter
                // hides the list position.
                final int questionId = Integer.parseInt(dataList.get(position).getId());
                dialog.setOnDialogItemClickListener(new CustomItemDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(CustomItemDialog currentDialog, View view, int position) {
                        // Index 0 is the only entry, the report item. The dialog closes first.
                        // Logged-out users go to login, and no report is tracked or shown for
                        // them.
                        if (position == 0) {
                            currentDialog.dismiss();
                            if (!UserUtils.isLogin()) {
                                PassportLoginActivity.launch(getContext(), null);
                                return;
                            }
                            StatReporter.sendSvideo(102033, extendInfo);
                            ReportDialog.create(getContext(), questionId + "").display();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void requestData(final boolean isRefresh, final boolean isLoadMore) {
        // The first load (neither flag set) and a refresh both restart at page 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            currentPage = 1;
        }
        if (isLoadMore) {
            currentPage += 1;
            // Load-more moves to the next page. Past the last page, the page is clamped back and
            // loading ends with no request. Example: totalPage 3, currentPage 3 becomes 4, is
            // reset to 3, and loadMoreEnd is called.
            if (currentPage > totalPage) {
                currentPage = totalPage;
                listAdapter.loadMoreEnd();
                return;
            }
        }

        DeviceApi.getInviteMeQuestions(currentPage, pageSize, new ResponseCallback<QuestionManageInviteMeBean>() {

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                onRequestFailed(isRefresh, isLoadMore);
            }

            @Override
            public void onSuccess(@NonNull QuestionManageInviteMeBean response) throws Exception {
                // A null response is treated like a failed request.
                if (response != null) {
                    // totalPage is updated from every response, before either branch reads it.
                    totalPage = response.getTotalPage();
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        dataList.clear();
                        if (response.getQuestionList() != null) {
                            dataList.addAll(response.getQuestionList());
                        }
                        listAdapter.setNewData(dataList);
                        listAdapter.bindEmptyView(emptyView);
                        refreshView.onRefreshComplete();
                        multiStateView.setViewState(0);
                    } else if (isLoadMore) {
                        // An empty or null page ends load-more, even if currentPage is still below
                        // totalPage.
                        if (response.getQuestionList() == null || response.getQuestionList().isEmpty()) {
                            listAdapter.loadMoreEnd();
                        } else {
                            listAdapter.addData(response.getQuestionList());
                            // Reaching the last page ends load-more. Otherwise the adapter stays
                            // ready for another page.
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
