/*
 * Bottom dialog that lists recommended anchors with the adapter above. It shares its list with the
 * caller. onContentReady sets up the pull-to-refresh list and takes the current room id as the
 * field code. A pull calls loadAnchors, whose response replaces the list contents in place.
 * Tapping an anchor closes the dialog and opens that anchor's room.
 */
package com.sohu.qianfan.live.module.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.bean.FieldRecommendBean;

import app.live.control.BlurBackgroundManager;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.util2.QianfanApi;
import divider.LineItemDecoration;

import java.util.List;

public class LiveShowFieldRecommendDialog extends BaseGravityDialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, LiveShowFieldRecommendAdapter.ItemClickListener {

    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;

    public LiveShowFieldRecommendAdapter adapter;

    public String fieldCode;
    public List<FieldRecommendBean> anchors;


    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    public LiveShowFieldRecommendDialog(Context context, List<FieldRecommendBean> anchors) {
        super(context);
        this.anchors = anchors;
        // The adapter wraps the same list object the caller passed in; recyclerView is the field
        // assigned in onContentReady.
        adapter = new LiveShowFieldRecommendAdapter(context, anchors, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取列表数据
     */
    public final void loadAnchors() {
        // Without a field code no request is made and the current list stays.
        if (TextUtils.isEmpty(fieldCode)) { return; }

        QianfanApi.fetchStarRecommend(fieldCode, new ResponseCallback<FieldBean>() {
            @Override
            public void onSuccess(@NonNull FieldBean fieldBean) {
                // A null or empty response, or a dialog built with a null list, leaves the shown
                // anchors unchanged.
                if (fieldBean.getAnchors() == null
                        || fieldBean.getAnchors().size() <= 0
                        || anchors == null) {
                    return;
                }
                // The contents are cleared and refilled rather than replaced, so the adapter and
                // onItemClick keep reading the same list object.
                anchors.clear();
                anchors.addAll(fieldBean.getAnchors());
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onContentReady(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_anchor_field);
        // The RecyclerView lives inside the pull-to-refresh wrapper and must be taken from it to
        // set the layout manager and dividers.
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDecoration(context, 1));

        refreshView.setOnRefreshListener(this);

        view.findViewById(R.id.iv_field_close).setOnClickListener(this);

        BlurBackgroundManager.getInstance().onBlurUpdate(view, 375, false);
        // The field code used by loadAnchors is the current room's id, read once when the content
        // is built.
        fieldCode = RoomInfoManager.getInstance().getRoomId2();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Clears a refresh indicator left running from an earlier showing.
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_field_recommend;
    }

    @Override
    public void onItemClick(int position) {
        // The dialog is dismissed first, then the room id at the tapped index is launched.
        dismiss();
        RoomLauncher.launchDefault(anchors.get(position).getRoomid(), getContext());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadAnchors();
        // Completion is signalled right after the request is sent, so the refresh indicator stops
        // before the response arrives.
        this.refreshView.onRefreshComplete();
    }
}
