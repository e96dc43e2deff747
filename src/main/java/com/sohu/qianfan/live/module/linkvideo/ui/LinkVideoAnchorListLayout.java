/*
 * Displays anchors that can be invited to link video or PK, in a RecyclerView whose adapter starts
 * with AnchorListManager placeholder rows. An invite click opens a PkDurationDialog and remembers
 * the anchor name and row view; the chosen duration then goes with them to
 * LinkVideoManager.applyPk. A blocked invite skips the dialog and calls applyLink directly. A
 * LinkVideoManager listener registered in the constructor updates row status when links start or
 * stop, and updateAnchorList swaps in real data.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.adapter.LinkAnchorListRecyclerAdapter;
import com.sohu.qianfan.live.module.linkvideo.data.LinkAnchorRecList;

import app.util.ToastUtils;

import java.util.List;

import linkvideo.LinkVideoManager;

import app.linkvideo.AnchorListManager;

import linkvideo2.LinkVideoCallback;

import androidx.core.content.ContextCompat;

public class LinkVideoAnchorListLayout extends RelativeLayout implements
        LinkAnchorListRecyclerAdapter.OnLinkAnchorClickListener, PkDurationDialog.OnDurationSelectListener {

    public Context context;
    public RecyclerView anchorRecycler;
    public LinkAnchorListRecyclerAdapter anchorAdapter;
    public AnchorListManager anchorManager;
    public PkDurationDialog pkDurationDialog;
    /**
     * Anchor and row view from the most recent invite click, read when a duration is chosen; each
     * new click overwrites them.
     */
    public String selectedName;
    public View selectedView;

    public LinkVideoAnchorListLayout(Context context) {
        this(context, null);
    }

    public LinkVideoAnchorListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoAnchorListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        // Each construction adds one more listener to the LinkVideoManager singleton.
        registerCallbacks();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_anchor_list, this);
        anchorRecycler = findViewById(R.id.link_search_anchor_recycler_view);
        anchorRecycler.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration anchorDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        anchorDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_d6d6d6));
        anchorRecycler.addItemDecoration(anchorDecoration);
        anchorManager = new AnchorListManager(context);
        // Starts with the manager's placeholder rows until updateAnchorList supplies data.
        anchorAdapter = new LinkAnchorListRecyclerAdapter(anchorManager.getPlaceholderList());
        anchorAdapter.setListener(this);
        pkDurationDialog = new PkDurationDialog(context);
        pkDurationDialog.setListener(this);
        anchorRecycler.setAdapter(anchorAdapter);
    }

    @Override
    public void onInviteClick(String name, View view) {
        // The name and view are saved for onDurationSelected; show returns before the user can
        // pick, so they are set in time.
        if (pkDurationDialog != null) {
            pkDurationDialog.show();
        }
        selectedName = name;
        selectedView = view;
    }

    @Override
    public void onInviteBlocked(String name, View view) {
        // Blocked invites go straight to applyLink with no duration step.
        LinkVideoManager.getInstance().applyLink(name, view);
    }

    @Override
    public void onCancelClick() {
        LinkVideoManager.getInstance().cancelInvitation();
    }

    @Override
    public void onDurationSelected(int duration) {
        // Sends the saved anchor and view with the picked duration, passing 0 as the third
        // argument.
        LinkVideoManager.getInstance().applyPk(selectedName, duration, 0, selectedView);
    }

    public final void registerCallbacks() {
        LinkVideoManager.getInstance().addListener(new LinkVideoCallback() {
            @Override
            public void onLinkStop(String userName, int error) {
                // Stop events match rows by uid while start events match by room id, both with the
                // userName string given; a stop with error 2 also shows the invitation toast.
                if (anchorAdapter != null) {
                    anchorAdapter.updateStatusByUid(userName, error);
                    anchorAdapter.notifyDataSetChanged();
                    if (2 == error) ToastUtils.showToastRes(R.string.link_toast_invitation);
                }
            }

            @Override
            public void onLinkStart(String userName, int error) {
                if (anchorAdapter != null) {
                    anchorAdapter.updateStatusByRoomId(userName, error);
                    anchorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public boolean updateAnchorList(List<LinkAnchorRecList> recList) {
        if (anchorAdapter != null) {
            anchorAdapter.setDataList(recList);
            anchorAdapter.notifyDataSetChanged();
        }
        // Returns true whether or not the adapter exists.
        return true;
    }
}
