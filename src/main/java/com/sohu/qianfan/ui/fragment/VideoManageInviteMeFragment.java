/*
 * Lists the questions the user was invited to answer, with paged loading through the base
 * video-manage fragment. fetchData requests a page from DeviceApi and either replaces items (first
 * load or refresh) or appends to them (load more), setting the adapter's load-more state from
 * pageIndex and pageTotal. initView registers an activity listener and an EventBus subscriber that
 * trigger reloads, and onDestroyView removes both. Tapping a row opens the question detail unless
 * the question was ignored. Child taps start an answer through the short-video publisher or open a
 * report menu.
 */
package com.sohu.qianfan.ui.fragment;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import androidx.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.QuestionInviteMeAdapter;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.QianFanContext;
import app.runtime.Event;
import app.util.UserPrefs;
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
import app.stat.PlayParams;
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

    /**
     * Status values are compared with an item's getStatus(); only STATE_IGNORED is checked in this
     * class.
     */
    public static final int STATE_ALL = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_ANSWERED = 2;

    public static final int STATE_IGNORED = 3;

    private BaseFragmentActivity.ResultCallback refreshReceiver;

    @Override
    public void initView(View view) {
        super.initView(view);

        // An activity event whose what equals ACTION_REFRESH calls reload(false); any other event
        // is ignored.
        refreshReceiver = new BaseFragmentActivity.ResultCallback() {
            @Override
            public void onEvent(Event event) {
                if (event.what == ACTION_REFRESH) {
                    reload(false);
                }
            }
        };
        registerActivityListener(refreshReceiver);

        // Registered here and unregistered in onDestroyView, so each created view pairs one
        // register with one unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindEmptyView(View view) {
        View toLookText = view.findViewById(R.id.to_look);
        toLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatReporter.reportSvideo(102031, "1");
                // Asks the home screen to switch to the video tab with sub type 2, then closes
                // this activity.
                TabSwitchEvent tabSwitchEvent = new TabSwitchEvent(256, HomeTab.VIDEO);
                tabSwitchEvent.setSubType(2);
                EventBus.getDefault().post(tabSwitchEvent);
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterActivityListener(refreshReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Tab switch events of type 1 or 2 call reload(true), and other types
     * do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event) {
        if (event.getType() == 1 || event.getType() == 2) {
            reload(true);
        }
    }

    @Override
    public void createAdapter() {
        adapter = new QuestionInviteMeAdapter(items);
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside items are ignored.
        if (position < 0 || position >= items.size()) return;

        QuestionManageInviteMeBean.QuestionListBean oldBean = items.get(position);
        // The click is reported before the status check, so taps on ignored questions are still
        // counted.
        StatReporter.sendSvideo(102010, PlayParams.buildParamsNoMid(null, null, oldBean.getId(), oldBean.getType() + ""), "4");

        // An ignored question shows a toast and does not open the detail screen.
        if (items.get(position).getStatus() == STATE_IGNORED) {
            ToastUtil.show(QianFanContext.getAppContext().getString(R.string.question_has_be_report));
            return;
        }
        AskDetailActivity.start(getContext(), items.get(position).getId());
    }

    @Override
    public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= items.size()) return;

        QuestionManageInviteMeBean.QuestionListBean oldBean = items.get(position);
        // Built once and used by both branches, including the report callback that runs later.
        Map extendInfo = PlayParams.buildParamsNoMid(null, null, oldBean.getId(), oldBean.getType() + "");

        switch (view.getId()) {
            case R.id.i_to_answer_layout: // 立即回答
                QuestionManageInviteMeBean.QuestionListBean questionBean = items.get(position);
                // Integer.parseInt throws NumberFormatException if the id is not a decimal
                // integer, so the id must be numeric here.
                QuestionData questionData = new QuestionData(UserPrefs.loadUserInfo().roomId,
                        questionBean.getContent(),
                        Integer.parseInt(questionBean.getId()),
                        questionBean.getType());
                ShortVideoPublisher.getInstance().publish(activity, questionData);
                StatReporter.sendSvideo(102034, extendInfo);
                break;
            case R.id.more: // 更多
                StatReporter.sendSvideo(102032, extendInfo);
                CustomItemDialog dialog = new CustomItemDialog(getContext());
                List<CustomItemDialog.CustomItem> dialogItemList = new ArrayList<>(2);
                dialogItemList.add(new CustomItemDialog.CustomItem("举报", getResources().getColor(R.color.common_eb093e)));
                dialog.setData(dialogItemList);
                // Read now and captured, because the dialog callback's own position parameter
                // hides the row position.
                final int questionId = Integer.parseInt(items.get(position).getId());
                dialog.setListener(new CustomItemDialog.ItemClickListener() {
                    @Override
                    public void onItemClick2(CustomItemDialog currentDialog, View view, int position) {
                        if (position == 0) {
                            // The dialog is dismissed first. A logged-out user is sent to login
                            // and no report dialog opens.
                            currentDialog.dismiss();
                            if (!UserPrefs.isLoggedIn()) {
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
    public void fetchData(final boolean isRefresh, final boolean isLoadMore) {
        // This condition equals isRefresh || !isLoadMore, so a refresh and a plain first load both
        // start at page 1. If both flags are true, the page is reset to 1 and then advanced to 2
        // below.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            pageIndex = 1;
        }
        if (isLoadMore) {
            pageIndex += 1;
            // Load-more moves to the next page. Past the last page, the page is clamped back and
            // loading ends with no request. Example: pageTotal 3, pageIndex 3 becomes 4, is
            // reset to 3, and loadMoreEnd is called.
            if (pageIndex > pageTotal) {
                pageIndex = pageTotal;
                adapter.loadMoreEnd();
                return;
            }
        }

        // pageIndex is read when the request is made, and the callback reads it again later when
        // the response arrives.
        DeviceApi.getInviteMeQuestions(pageIndex, pageSize, new ResponseCallback<QuestionManageInviteMeBean>() {

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Failure handling goes to the base class's handleLoadResult with the same flags.
                handleLoadResult(isRefresh, isLoadMore);
            }

            @Override
            public void onSuccess(@NonNull QuestionManageInviteMeBean response) throws Exception {
                if (response != null) {
                    // pageTotal is updated from every response, before either branch reads it.
                    pageTotal = response.getTotalPage();
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        items.clear();
                        if (response.getQuestionList() != null) {
                            items.addAll(response.getQuestionList());
                        }
                        // After the data is replaced, the empty view is bound again, the
                        // pull-to-refresh is completed and the state view is set to state 0.
                        adapter.setNewData(items);
                        bindEmptyView(adapter.getEmptyView());
                        refreshView.onRefreshComplete();
                        stateView.setViewState(0);
                    } else if (isLoadMore) {
                        // An empty or null page ends load-more, even if pageIndex is still below
                        // pageTotal.
                        if (response.getQuestionList() == null || response.getQuestionList().isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.addData(response.getQuestionList());
                            // Reaching the last page ends load-more. Example: pageTotal 3 with
                            // pageIndex 3 calls loadMoreEnd, while pageIndex 2 calls
                            // loadMoreComplete so another page can be requested.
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
