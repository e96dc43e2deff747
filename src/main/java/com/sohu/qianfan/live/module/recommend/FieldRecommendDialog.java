/*
 * Bottom-anchored dialog that lists anchors recommended for the current room. onContentReady finds
 * the pull-to-refresh recycler, gives it a vertical layout with dividers, blurs the background and
 * reads the room id. The constructor then attaches an adapter over the list the caller passed in.
 * A refresh requests anchors for that room through AnchorListCallback. Choosing a row dismisses
 * the dialog and dispatches a global event carrying that anchor's room id.
 */
package com.sohu.qianfan.live.module.recommend;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.FieldRecommendBean;
import com.sohu.qianfan.im.ui.DividerItemDecoration;
import com.sohu.qianfan.utils.ApiRequests;

import app.live.controller.BlurBackground;
import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;

import java.util.List;

public class FieldRecommendDialog extends BaseGravityDialog implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, FieldRecommendAdapter.OnAnchorClickListener {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    List<FieldRecommendBean> anchors;
    FieldRecommendAdapter adapter;
    private String fieldId;

    public FieldRecommendDialog(Context context, List<FieldRecommendBean> anchors) {
        super(context);
        this.anchors = anchors;
        adapter = new FieldRecommendAdapter(context, this.anchors, this);
        // recyclerView is only assigned in onContentReady, so this line requires that callback to
        // have run during super(context).
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_field_recommend;
    }

    @Override
    public void onContentReady(View decorView) {
        refreshView = (PullToRefreshRecyclerView) decorView.findViewById(R.id.rv_anchor_field);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        refreshView.setOnRefreshListener(this);
        decorView.findViewById(R.id.iv_field_close).setOnClickListener(this);
        BlurBackground.getInstance().applyBlur(this.decorView, 375, false);
        // The room id is read once, when the content is built; loadAnchors sends nothing while it
        // is null or empty.
        fieldId = LiveDataManager.getInstance().getRoomId();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onRefresh(PullToRefreshBase base) {
        loadAnchors();
        // onRefreshComplete is called as soon as loadAnchors returns, without waiting for the
        // callback, so the refresh indicator can close before new anchors arrive.
        refreshView.onRefreshComplete();
    }

    private void loadAnchors() {
        if (!TextUtils.isEmpty(fieldId)) {
            ApiRequests.getStarRecommend(fieldId, new AnchorListCallback(this));
        }
    }

    @Override
    public void show() {
        super.show();
        // refreshView is set only once the content is ready, and pull-to-refresh may be disabled.
        // Passing false puts the list into the refreshing state without scrolling the header into
        // view.
        if (refreshView != null && refreshView.isPullToRefreshEnabled()) {
            refreshView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter shows, so it refers to the row as it was last
        // bound.
        dismiss();
        EventCenter.getInstance().dispatchGlobal("enter_other_show", anchors.get(position).getRoomid());
    }
}
