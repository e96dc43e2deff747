/*
 * Shows the variety tab: a live header with video at the top, a pull-to-refresh list of at most
 * three announced programs, and an optional mail footer. The login receiver is registered in
 * onActivityCreated and removed in onDestroy. EventBus is registered in onCreateView and removed
 * in onDestroyView. initView builds the views and adapter, and bindListeners wires the clicks and
 * starts the first load, so it relies on running after initView. Loaded data goes into the shared
 * predictions list, and a failed load posts a StateEvent. onMessageEvent turns StateEvent types
 * into view states, header refreshes, video play/stop or a full rebind.
 */
package com.sohu.qianfan.modules.variety.fragment;

import app.stat.StatReporter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.homepage.bean.HomeTab;
import app.live2.RoomLauncher;
import com.sohu.qianfan.modules.variety.adapter.VarietyPredictionAdapter;
import com.sohu.qianfan.modules.variety.bean.VarietyTabPredictionBean;
import com.sohu.qianfan.modules.variety.bean.VarietyTabPredictionBean.Predication;
import com.sohu.qianfan.modules.variety.view.VarietyShowTabLiveHeaderView;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;


import app.subscribe.SubscribeHelper;

import variety.StateEvent;

import request.DataRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class VarietyShowTabFragment extends BaseFragment implements View.OnClickListener {
    private MultiStateView stateView;
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private VarietyPredictionAdapter predictionAdapter;
    /**
     * The same list instance backs the adapter and is passed again to setNewData. The child-click
     * handler indexes it by the header-free position.
     */
    private List<Predication> predictions = new ArrayList<>();

    /**
     * The adapter's header row. Besides showing data, it plays and stops its video as fragment
     * visibility, lifecycle and scroll change.
     */
    private VarietyShowTabLiveHeaderView liveHeader;
    private View mailFooterView;

    public static VarietyShowTabFragment newInstance() {
        return new VarietyShowTabFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // Both actions are handled the same way by loginReceiver.
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT");
        getContext().registerReceiver(loginReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so StateEvents are handled only while the
        // fragment's view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_variety_show_tab, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (liveHeader != null) {
            liveHeader.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveHeader != null) {
            liveHeader.playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveHeader != null) {
            liveHeader.stopVideo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(loginReceiver);
    }

    @Override
    public void initView(View parent) {
        stateView = (MultiStateView) parent.findViewById(R.id.variety_tab_state_view);
        // State 1 is the error layout, also chosen for StateEvent type 3. Its error_view routes to
        // onClick for a retry. State 3 is set at start and again on retry.
        View error = stateView.getStateView(1);
        if (error != null && error.findViewById(R.id.error_view) != null) {
            error.findViewById(R.id.error_view).setOnClickListener(this);
        }
        stateView.setViewState(3);

        pullRefreshView = (PullToRefreshRecyclerView) parent.findViewById(R.id.variety_tab_pull_recycler_view);
        // A pull reloads the list and refreshes the header with false. The login broadcast and
        // StateEvent type 6 pass true instead.
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadPredictions();
                if (liveHeader != null) {
                    liveHeader.refresh(false);
                }
            }
        });

        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        predictionAdapter = new VarietyPredictionAdapter(predictions);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        liveHeader = (VarietyShowTabLiveHeaderView) inflater.inflate(R.layout.layout_variety_show_child_live, recyclerView, false);


        // The footer is added only when the preference holds a non-empty mail string, which is
        // formatted into variety_tab_mail.
        String varietyTabBDmail = QFPreference.get(OtherSwitch.class).getVarietyTabBDmail();
        if (!TextUtils.isEmpty(varietyTabBDmail)) {
            mailFooterView = inflater.inflate(R.layout.layout_variety_tab_mail, recyclerView, false);
            TextView mailTV = (TextView) mailFooterView.findViewById(R.id.variety_tab_tv_mail);
            if (mailTV != null) {
                mailTV.setText(getString(R.string.variety_tab_mail, varietyTabBDmail));
            }
            predictionAdapter.setFooterView(mailFooterView);
        }
        predictionAdapter.setHeaderView(liveHeader);
        predictionAdapter.bindToRecyclerView(recyclerView);
        // Asks the adapter to keep the header visible even when it shows its empty view.
        predictionAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(predictionAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction -1 checks upward scrolling. When scrolling settles at the very top,
                // the header is back in view and its video restarts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    liveHeader.playVideo();
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        predictionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any row tap opens the program order screen; position is not used.
                ProgramOrderActivity.startDefault(getContext());
            }
        });

        predictionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The adapter passes the child-click position without headers, so it indexes
                // predictions directly. The header count is added back below when notifying a row
                // change.
                final Predication predication = predictions.get(position);
                int id = view.getId();
                if (id == R.id.variety_tab_prediction_btn_subscribe) {//节目预约

                    StatReporter.report(100064, 100, "");
                    //当前正在直播
                    if (predication.getGameStatus() == 1) {
                        RoomLauncher.launchDefault(predication.getRoomId(), getContext());

                    } else {
                        // Variety-program game types get effect 10 and all others 0. The value is
                        // passed through to SubscribeHelper.subscribe.
                        int animEffect = VarietyTabPredictionBean.Predication.isVarietyProgram(predication.getGameType()) ? 10 : 0;

                        // getContext() is cast to Activity, so the fragment must be attached to an
                        // Activity here.
                        SubscribeHelper.subscribe((Activity) getContext(), predication.getOrderTitle(),
                                predication.getOrderUrl(), predication.getBeginTimeTs(), animEffect, new SubscribeHelper.SubscribeCallback() {
                                    @Override
                                    public void onSubscribeResult(boolean show) {
                                        // Ordering and cancelling both rebind the row, which
                                        // re-reads the order state through
                                        // SubscribeHelper.isSubscribable, and both update the
                                        // header.
                                        predictionAdapter.notifyItemChanged(position + predictionAdapter.getHeaderLayoutCount());
                                        if (liveHeader != null) {
                                            liveHeader.updateSubscribeState();
                                        }
                                    }

                                    @Override
                                    public void onCancelResult(boolean show) {
                                        predictionAdapter.notifyItemChanged(position + predictionAdapter.getHeaderLayoutCount());
                                        if (liveHeader != null) {
                                            liveHeader.updateSubscribeState();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // The first load starts only after both listeners are wired.
        loadPredictions();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The success case has no break and falls through, so logging in and logging out both
            // refresh the header with true.
            switch (intent.getAction()) {
                case "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS":
                    // 广播登录成功
                case "com.sohu.qianfan.receiver.ACTION_LOGIN_OUT":
                    // 广播退出登录
                    if (liveHeader != null) {
                        liveHeader.refresh(true);
                    }
                    break;
            }
        }
    };

    /**
     * On success it clears the list and keeps only the first three announcements. The header still
     * gets the full list for its "more" control. Five announcements give three rows, while the
     * header sees all five. Null announcements leave the list empty and hide the prediction title.
     */
    private void loadPredictions() {
        DataRequest.getVarietyPredictions(new ResponseCallback<VarietyTabPredictionBean>() {

            @Override
            public void onSuccess(@NonNull VarietyTabPredictionBean response) throws Exception {
                predictions.clear();
                if (response.getAnnounces() != null) {
                    liveHeader.setMoreViewVisible(response.getAnnounces());
                    if (response.getAnnounces().size() > 3) {
                        predictions.addAll(response.getAnnounces().subList(0, 3));
                    } else {
                        predictions.addAll(response.getAnnounces());
                    }
                }
                predictionAdapter.setNewData(predictions);
                liveHeader.setPredictionTitleVisible(!predictions.isEmpty());

            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Failure is reported over EventBus as type 3. onMessageEvent then shows the error
                // state and ends the pull refresh on the main thread.
                EventBus.getDefault().post(new StateEvent(3, null));
            }
        });
    }

    /**
     * MAIN thread mode delivers on the UI thread, so the view calls below are made there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateEvent event) {
        switch (event.getType()) {
            case 3:
                stateView.setViewState(1);
                pullRefreshView.onRefreshComplete();
                break;
            case 4:
                stateView.setViewState(0);
                pullRefreshView.onRefreshComplete();
                break;
            case 5:
                stateView.setViewState(2);
                pullRefreshView.onRefreshComplete();
                break;
            case 6:
                liveHeader.refresh(true);
                break;
            case 7:
                if (liveHeader != null) {
                    // Type 7 expects a Boolean payload. true marks the header visible and plays
                    // video; false does the reverse.
                    boolean visible = (boolean) event.getData();
                    if (visible) {
                        liveHeader.setUserVisible(true);
                        liveHeader.playVideo();
                    } else {
                        liveHeader.setUserVisible(false);
                        liveHeader.stopVideo();
                    }
                }
                break;
            case 8:
                if (predictionAdapter != null) {
                    // Type 8 rebinds every row, so each subscribe button re-reads its order state.
                    predictionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The retry shows state 3 again, then refreshes the header and reloads the list. Both
        // happen only when liveHeader exists.
        if (v.getId() == R.id.error_view) {
            stateView.setViewState(3);
            if (liveHeader != null) {
                liveHeader.refresh(false);
                loadPredictions();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
