/*
 * Loads a paged list from getPirateRobList for userId, either replacing the whole list on a first
 * load or refresh, or appending on load more. The empty view is set up from isMyShip, item taps
 * open the tapped user's ship, and the to-focus button posts an EventBus message.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PirateRedPacketPageListBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.utils.LiveApi;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class PirateRedPacketMyRobFragment extends BasePirateRedPacketPageListFragment {

    @Override
    protected void initAdapter() {
        // Switches the empty view to its rob-list variant; own ship gets its own text plus the
        // to-focus button, and another ship gets a different text without it.
        emptyView.findViewById(R.id.rob_my_empty).setVisibility(View.GONE);
        emptyView.findViewById(R.id.my_rob_empty).setVisibility(View.VISIBLE);

        TextView textView = emptyView.findViewById(R.id.my_rob_empty).findViewById(R.id.my_rob_text);
        if (isMyShip) {
            textView.setText(R.string.pirate_red_packet_my_rob_empty_text);
            toFocusView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(R.string.pirate_red_packet_he_rob_empty_text);
            toFocusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        StatReporter.report(107040, 107, null);
        PirateRedPacketPageListBean.Item item = items.get(position);
        PirateRedPacketActivity.start(getContext(), item.getUserId(), false);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The base class handles its own buttons first; to_focus then also posts EventMessage 257
        // for a subscriber elsewhere.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.to_focus:
                EventBus.getDefault().post(new EventMessage(257));
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void loadData(final boolean isRefresh, final boolean isLoadMore) {
        // A refresh or a plain first load (neither flag) starts at page 1, and load more adds 1,
        // so with page 3 loaded it requests 4; with both flags set, page goes to 1 and then to 2.
        if (isRefresh || (!isRefresh && !isLoadMore)) {
            page = 1;
        }
        if (isLoadMore) {
            page += 1;
        }
        LiveApi.getPirateRobList(userId, page, pageSize, new ResponseCallback<PirateRedPacketPageListBean>() {
            @Override
            public void onSuccess(PirateRedPacketPageListBean pageListBean) throws Exception {
                if (pageListBean != null) {
                    // This reduces to load more without refresh; refresh and first load fall to
                    // the else branch and replace the list.
                    if (!isRefresh && (isRefresh || isLoadMore)) {
                        if (isLoadMore) {
                            if (pageListBean.getItems() == null || pageListBean.getItems().isEmpty()) {
                                // An empty page marks the end so the adapter stops asking for
                                // more; otherwise the rows are appended and the loading footer is
                                // finished.
                                adapter.loadMoreEnd();
                            } else {
                                adapter.addData(pageListBean.getItems());
                                adapter.loadMoreComplete();
                            }
                        }
                    } else {
                        items.clear();
                        if (pageListBean.getItems() != null) {
                            items.addAll(pageListBean.getItems());
                        }
                        adapter.setNewData(items);
                        // After a full replace, load more is turned off when the first page does
                        // not fill the list, and stateView is set to state 0.
                        adapter.disableLoadMoreIfNotFullPage();
                        stateView.setViewState(0);
                    }
                } else {
                    handleLoadResult(isRefresh, isLoadMore);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                handleLoadResult(isRefresh, isLoadMore);
            }
        });
    }
}
