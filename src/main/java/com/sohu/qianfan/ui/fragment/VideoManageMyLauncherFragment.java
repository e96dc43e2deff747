/*
 * Shows the user's own launched questions and challenges as a paged list, built on
 * BaseVideoManageFragment. fetchData requests one page through DeviceApi.getMyLaunchQuestions and
 * writes it into the shared items list that the adapter also wraps. The list reloads on a
 * TabSwitchEvent, on a successful return from the publish screen and on a confirmed delete. The
 * fragment registers with EventBus in initView and unregisters in onDestroyView, so those two
 * calls must stay paired. Tapping a row opens a detail screen chosen by the item's type, and the
 * row's "more" button opens a one-entry delete menu.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.QuestionMyLauncherAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.QuestionManageMyLauncherBean;
import com.sohu.qianfan.homepage.video.PublishQuestionActivity;
import com.sohu.qianfan.live.ui.dialog.CustomItemDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.activity.ChallengeActivity;
import com.sohu.qianfan.ui.dialog.DeleteConfirmDialog;
import com.sohu.qianfan.utils.DeviceApi;

import event.TabSwitchEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//我的提问页面
public class VideoManageMyLauncherFragment extends BaseVideoManageFragment<QuestionManageMyLauncherBean.QuestionListBean> {
    public static final int STATUS_REPORTED = -3;   //已上报
    public static final int STATUS_CLOSED = -2;
    public static final int STATUS_PENDING = -1;
    public static final int STATUS_NORMAL = 0;
    /**
     * onItemClicked compares data.getType() against TYPE_ASK and TYPE_CHALLENGE to pick the detail
     * screen, so an item with any other type opens nothing.
     */
    public static final int TYPE_ASK = 1;   //问答
    public static final int TYPE_CHALLENGE = 2; //挑战

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registration here is undone in onDestroyView, which keeps one unregister for each
        // register; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindEmptyView(View view) {
        ((TextView) view.findViewById(R.id.text)).setText(QianFanContext.getAppContext().getString(R.string.my_launcher_empty));
        Button toLook = ((Button) view.findViewById(R.id.to_look));
        toLook.setText(QianFanContext.getAppContext().getString(R.string.to_launcher_question));
        toLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The publish screen is started with REQUEST_CODE_PUBLISH so that onActivityResult
                // can recognise its result and reload the list.
                PublishQuestionActivity.start(getActivity(), REQUEST_CODE_PUBLISH);
                StatReporter.reportSvideo(102001, "1");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event) {
        // Only types 1 and 2 trigger a refresh. Every other type leaves the list as it is.
        if (event.getType() == 1 || event.getType() == 2) {
            reload(true);
        }
    }

    /**
     * onActivityResult checks for this value; the empty view passes it when it starts
     * PublishQuestionActivity.
     */
    public static final int REQUEST_CODE_PUBLISH = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the publish request triggers a reload, so a cancelled publish
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
            reload(false);
        }
    }

    @Override
    public void createAdapter() {
        adapter = new QuestionMyLauncherAdapter(items);
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // items is the list the adapter was built with, so the adapter position indexes it
        // directly. Null entries are ignored.
        QuestionManageMyLauncherBean.QuestionListBean data = items.get(position);
        if (data == null) {
            return;
        }
        // The click stat is sent before the status check, so taps on reported items are counted
        // too.
        StatReporter.sendSvideo(102010, PlayParams.buildParamsNoMid(null, null, data.getId(), "" + data.getType()), new String[]{"3"});
        // A reported item only shows a toast and never opens its detail screen.
        if (data.getStatus() == STATUS_REPORTED) {
            ToastUtil.show(QianFanContext.getAppContext().getString(R.string.question_has_be_report));
            return;
        }
        if (data.getType() == TYPE_ASK) {
            AskDetailActivity.start(getContext(), data.getId());
        } else if (data.getType() == TYPE_CHALLENGE) {
            ChallengeActivity.start(getContext(), data.getId());
        }
    }

    @Override
    public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // statParams is final so the confirm dialog's listener can reuse the same parameters for
        // both 102030 reports.
        final Map statParams;
        if (view.getId() == R.id.more) {
            QuestionManageMyLauncherBean.QuestionListBean data = items.get(position);
            statParams = PlayParams.buildParamsNoMid(null, null, data.getId(), "" + data.getType());
            StatReporter.sendSvideo(102029, statParams);
            CustomItemDialog dialog = new CustomItemDialog(getContext());
            // Only the delete entry is added, so position 0 in onItemClick2 is always that entry.
            List<CustomItemDialog.CustomItem> list = new ArrayList<>(2);
            list.add(new CustomItemDialog.CustomItem("删除", getResources().getColor(R.color.common_eb093e)));
            dialog.setData(list);
            // The id is read here because the listener's own position parameter hides this
            // method's position inside the callback.
            final String id = items.get(position).getId();
            dialog.setListener(new CustomItemDialog.ItemClickListener() {
                @Override
                public void onItemClick2(CustomItemDialog dialog, View v, int position) {
                    if (position == 0) { // 删除
                        dialog.dismiss();
                        DeleteConfirmDialog confirmDialog = DeleteConfirmDialog.create(getContext(), String.valueOf(id));
                        // If create returns null, no confirmation is shown and nothing is
                        // reported.
                        if (confirmDialog != null) {
                            confirmDialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(DeleteConfirmDialog confirmDialog) {
                                    // A confirm reports "0" and reloads the list; a cancel only
                                    // reports "1".
                                    StatReporter.sendSvideo(102030, statParams, new String[]{"0"});
                                    reload(false);
                                }

                                @Override
                                public void onCancel(DeleteConfirmDialog confirmDialog) {
                                    StatReporter.sendSvideo(102030, statParams, new String[]{"1"});
                                }
                            }).showDialog();
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void fetchData(final boolean isRefresh, final boolean isLoadMore) {
        // This reduces to isRefresh || !isLoadMore, so both a pull-to-refresh and a plain first
        // load start again from page 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            pageIndex = 1;
        }
        if (isLoadMore) {
            pageIndex++;
            // Clamps pageIndex back so a later load-more retries from the last page. For example, with
            // pageTotal 3, pageIndex goes 3 → 4 → back to 3, and no request is made.
            if (pageIndex > pageTotal) {
                pageIndex = pageTotal;
                adapter.loadMoreEnd();
                return;
            }
        }
        // The request uses the pageIndex as it stands after the reset or increment above.
        DeviceApi.getMyLaunchQuestions(pageIndex, pageSize, new ResponseCallback<QuestionManageMyLauncherBean>() {
            @Override
            public void onSuccess(@NonNull QuestionManageMyLauncherBean data) throws Exception {
                if (data != null) {
                    // pageTotal is replaced on every successful response, and the load-more clamp
                    // above reads it.
                    pageTotal = data.getTotalPage();
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        items.clear();
                        if (data.getList() != null) {
                            items.addAll(data.getList());
                        }
                        // items is handed back to the adapter, so the adapter and the fragment
                        // keep sharing the same list.
                        adapter.setNewData(items);
                        adapter.disableLoadMoreIfNotFullPage();
                        refreshView.onRefreshComplete();
                        stateView.setViewState(0);
                    } else if (isLoadMore) { // 上拉
                        if (data.getList() != null && !data.getList().isEmpty()) {
                            adapter.addData(data.getList());
                            // When the page just appended is the last one, load-more ends; for
                            // example, with pageTotal 3, loading page 3 calls loadMoreEnd.
                            if (pageTotal == pageIndex) {
                                pageIndex = pageTotal;
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty page also ends load-more, even if pageTotal says more pages
                            // exist.
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (isRefresh) {
                        showNetworkError();
                        refreshView.onRefreshComplete();
                    } else if (isLoadMore) {
                        adapter.loadMoreFail();
                        showNetworkError();
                    } else {
                        // A failed first load shows view state 1, while a successful one shows
                        // state 0.
                        stateView.setViewState(1);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Network errors and failures go to the base class handleLoadResult, which gets
                // the same refresh and load-more flags.
                handleLoadResult(isRefresh, isLoadMore);
            }
        });
    }
}
