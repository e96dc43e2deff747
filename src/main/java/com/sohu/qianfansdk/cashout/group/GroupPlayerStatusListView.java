/*
 * Shows the current user's group name and a horizontal list of member answer states. Any
 * constructor inflates the layout and wires a RecyclerView to a GroupStatusAdapter. setData then
 * asks ExamApi for the group status of CashoutManager's current exam. On success it writes the
 * name and hands the members to the adapter, or hides the whole view when there are none. Error
 * and failure callbacks only log, leaving the view as it was.
 */
package com.sohu.qianfansdk.cashout.group;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.net.ResponseCallback;
import app.net.Response;
import app.util2.DensityUtil;
import com.sohu.qianfansdk.cashout.bean.GroupInfo;
import com.sohu.qianfansdk.cashout.group.adapter.GroupStatusAdapter;

import com.sohu.qianfansdk.cashout.CashoutManager;
import com.sohu.qianfansdk.cashout.ExamApi;
import kd.R;



/**
 * 其他队员答题状态
 * 梦想红包分组展示
 */
public class GroupPlayerStatusListView extends FrameLayout {

    private TextView groupNameView;
    private RecyclerView statusListView;
    private GroupStatusAdapter adapter;

    public GroupPlayerStatusListView(Context context) {
        super(context);
        initView(context);
    }

    public GroupPlayerStatusListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupPlayerStatusListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this FrameLayout itself; every constructor ends here, and the
     * child views are looked up right after.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.qfsdk_cashout_dialog_milloin_group_stauts, this);
        groupNameView = findViewById(R.id.tv_group_name);
        statusListView = findViewById(R.id.rv_group_status_list);

        // A horizontal layout puts the member entries in one row that scrolls sideways.
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        statusListView.setLayoutManager(manager);
        statusListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the last included, gets 9 dp of right spacing, converted to pixels
                // for the view's density.
                outRect.right = DensityUtil.dip2px(view.getContext(), 9.0F);
            }
        });
        adapter = new GroupStatusAdapter();
        statusListView.setAdapter(adapter);
    }

    /**
     * Each call starts a new request, and full is only forwarded to the adapter. The exam id is
     * read from the singleton at call time.
     */
    public void setData( final boolean full) {
        ExamApi.getGroupStatus(CashoutManager.getInstance().examId, new ResponseCallback() {

            @Override
            public void onSuccess(@NonNull Object o) throws Exception {
                // The callback delivers a plain Object, so the response must already be parsed
                // into GroupInfo or the cast throws.
                showGroupInfo((GroupInfo) o);
            }


            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // Logs the raw response body after the base class has handled it.
                super.onResponse(response);
                CashoutManager.getInstance().log("查询组队其他队员的答题状态，rs=" + response.getBody());
            }

            public void showGroupInfo(@NonNull GroupInfo info) throws Exception {
                // super here is ResponseCallback, so this runs the base onSuccess rather than the
                // overriding one and does not recurse.
                super.onSuccess(info);
                groupNameView.setText(info.name);
                // The name is set before this check, so it updates even when the view is hidden;
                // only this branch changes visibility.
                if (info.players == null || info.players.isEmpty()) {
                    setVisibility(GONE);
                } else {
                    adapter.setData(info.players, full);
                }

            }

            @Override
            public void onError(int status, @NonNull String errMsg) throws Exception {
                super.onError(status, errMsg);
                CashoutManager.getInstance().log("查询组队其他队员的答题状态 onError，status=" + status + " errMsg=" + errMsg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                CashoutManager.getInstance().log("查询组队其他队员的答题状态 onFail，rs=" + t.toString());
            }

        });
    }

}
