/*
 * Shows a user's pirate red packet trends as an auto-scrolling banner, or an empty tip that opens
 * PirateRedPacketActivity when tapped. initData reads the uid, wires a FeedAdapter to the
 * fragment's own list and requests trends. A result with entries replaces the list contents and
 * starts auto-play; a null bean, an empty list, an error or a failure show the empty tip and stop
 * auto-play. Event 9 repeats the request.
 */
package com.sohu.qianfan.space.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.FeedAdapter;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.view.verticalvp.VerticalAdLayout;
import com.sohu.qianfan.bean.PirateRedPacketTrendsBean;
import app.net.ResponseCallback;
import app.runtime.Event;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.utils.LiveApi;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SpacePirateRedPacketFragment extends BaseFragment implements View.OnClickListener,
        BaseFragmentActivity.ResultCallback {

    private FeedAdapter adapter;
    /**
     * Handed to the adapter at construction and refilled on each non-empty result. An empty result
     * leaves the old entries in the list, but the banner is hidden.
     */
    private List<PirateRedPacketTrendsBean.DynamicInfo> dynamicInfos = new ArrayList<>();
    private String uid;

    private VerticalAdLayout adLayout;
    private View emptyView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterActivityListener in onDetach, which runs before super.onDetach.
        registerActivityListener(this);
    }

    @Override
    public void onDetach() {
        unregisterActivityListener(this);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_pirate_red_packet, container, false);
    }

    @Override
    public void initView(View root) {
        adLayout = (VerticalAdLayout) root.findViewById(R.id.banner);
        emptyView = root.findViewById(R.id.empty_tips);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Arguments must carry "BUNDLE_UID". If none were set, getArguments() returns null and
        // this line throws.
        uid = getArguments().getString("BUNDLE_UID");
        adapter = new FeedAdapter(dynamicInfos);
        adapter.setUid(uid);
        // The layout is configured here, but auto-play does not start until entries arrive.
        adLayout.setAdapterWithSwitchOne(adapter);
        adLayout.setOrientation(1);
        adLayout.setScrollDuration(300);
        adLayout.setIntervalDuration(5000);

        loadRedPacketTrends();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the rotation started after a successful load once the view is torn down.
        if (adLayout != null) adLayout.stopAutoPlay();
    }

    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            case 9:
                loadRedPacketTrends();
                break;
        }
    }

    /**
     * 加载红包动向
     */
    private void loadRedPacketTrends() {
        LiveApi.getRedPacketTrends(uid, 1, 3, new ResponseCallback<PirateRedPacketTrendsBean>() {
            @Override
            public void onSuccess(PirateRedPacketTrendsBean bean) throws Exception {
                if (bean != null) {
                    // This local list hides the field of the same name, so the field is reached
                    // through SpacePirateRedPacketFragment.this.
                    List<PirateRedPacketTrendsBean.DynamicInfo> dynamicInfos = bean.getDynamicInfos();
                    if (dynamicInfos != null && !dynamicInfos.isEmpty()) {
                        // Results replace the entries in the list already held. A reload through
                        // event 9 replaces the existing entries rather than adding to them.
                        SpacePirateRedPacketFragment.this.dynamicInfos.clear();
                        SpacePirateRedPacketFragment.this.dynamicInfos.addAll(dynamicInfos);
                        adapter.setData(SpacePirateRedPacketFragment.this.dynamicInfos);

                        showList();
                        adLayout.startAutoPlay();
                    } else {
                        // A null list or one with no entries shows the empty tip.
                        showEmpty();
                    }
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showEmpty();
            }
        });
    }


    /**
     * 显示空页面
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        // Auto-play is stopped before the banner is hidden, so it does not keep rotating while
        // invisible.
        adLayout.stopAutoPlay();
        adLayout.setVisibility(View.GONE);
    }

    /**
     * 显示列表页面
     */
    private void showList() {
        emptyView.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.empty_tips:
                // Opens the red packet activity for the same uid, passing false.
                PirateRedPacketActivity.start(getContext(), uid, false);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
