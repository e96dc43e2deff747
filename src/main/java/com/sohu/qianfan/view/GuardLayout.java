/*
 * Shows the anchor's guard list inside a live room and lets the viewer open the guard purchase
 * dialog. refresh reads room and anchor ids from the host activity, which is either a ShowActivity
 * or a PhoneLiveActivity, and requests the list with a GuardsLoadCallback. That callback either
 * hands the list to showGuards or switches to the error state. updateState makes one of the
 * loading, empty, error and list views visible for each of the four states. showBuyDialog relies
 * on the ids that the last requestGuards stored, so it does nothing until a request has filled
 * them.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.live.ui.views.GuardListAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import app.runtime.GiftPanelCallback;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.live.ui.dialog.BuyGuardDialog;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 房间内对守护列表的显示。
 */
public class GuardLayout extends RelativeLayout implements View.OnClickListener, GiftPanelCallback {
    /**
     * The four view states passed to updateState; each maps to one child view, which is made
     * visible while the other three are hidden.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_LIST = 2;
    private static final int STATE_ERROR = 3;

    private RecyclerView guardList;
    private TextView emptyText;
    private TextView countText;

    /**
     * Created on the first non-empty result and kept afterwards; it reads the guards list object
     * directly, so later results only refill that list and notify.
     */
    private GuardListAdapter guardAdapter;

    /**
     * 守护列表
     */
    private List<RoomGuardsBean> guards;
    private View loadingView;
    private View errorView;
    private TextView buyButton;
    /**
     * roomId, anchorId, anchorName and pushType are written by requestGuards and read later by
     * showBuyDialog.
     */
    private String roomId;
    private String anchorId;
    private String anchorName;
    private int pushType;
    /**
     * Built on the first showBuyDialog call that passes its checks, then reused, so it keeps the
     * anchor and room it was created with.
     */
    private BuyGuardDialog guardPopup;
    BaseActivity activity;

    public GuardLayout(Context context) {
        this(context, null);
    }

    public GuardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.layout_guards_panel, this);
        initViews(view);
        // The cast means only a BaseActivity can host this view; any other Context makes the
        // constructor throw ClassCastException.
        activity = (BaseActivity) context;
    }

    /**
     * 初始化控件。
     */
    private void initViews(View view) {
        guardList = (RecyclerView) view.findViewById(R.id.rv_anchor_guards);
        emptyText = (TextView) view.findViewById(R.id.tv_no_guards);
        countText = (TextView) view.findViewById(R.id.tv_guards_count);

        buyButton = (TextView) view.findViewById(R.id.btn_buy_guards);
        loadingView = view.findViewById(R.id.live_loading_guard);
        errorView = view.findViewById(R.id.live_guards_error);

        errorView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * 刷新各控件显示状态
     *
     * @param state 当前状态
     */
    private void updateState(int state) {
        loadingView.setVisibility(STATE_LOADING == state ? VISIBLE : GONE);
        emptyText.setVisibility(STATE_EMPTY == state ? VISIBLE : GONE);
        errorView.setVisibility(STATE_ERROR == state ? VISIBLE : GONE);
        guardList.setVisibility(STATE_LIST == state ? VISIBLE : GONE);
    }

    /**
     * 请求守护列表。
     */
    public void refresh() {
        // With no host activity there are no ids to read, so the error view is shown instead of
        // starting a request.
        if (activity != null) {
            requestGuards();
        } else {
            updateState(STATE_ERROR);
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    private void requestGuards() {
        if (activity instanceof ShowActivity) {
            roomId = ((ShowActivity) activity).liveDataManager.getRoomId();
            anchorId = ((ShowActivity) activity).liveDataManager.getAnchorUid();
            anchorName = ((ShowActivity) activity).liveDataManager.getAnchorName();
            pushType = ((ShowActivity) activity).liveDataManager.getPushMode();
            emptyText.setText("成为主播第一个守护");
        }
        if (activity instanceof PhoneLiveActivity) {
            // isPublish marks the local user as the broadcaster: the anchor is then the user's own
            // id and stored nickname, and the empty text invites no purchase.
            if (((PhoneLiveActivity) activity).isPublish()) {
                roomId = ((PhoneLiveActivity) activity).getRoomInfo().getRoomId();
                anchorId = ((PhoneLiveActivity) activity).getRoomInfo().getUserId();
                anchorName = UserInfoStore.getNickname();
                emptyText.setText("还没有人开通守护哦");
            } else {
                roomId = ((PhoneLiveActivity) activity).getRoomInfo().getRoomId();
                anchorId = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorUid();
                anchorName = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorName();
                emptyText.setText("成为主播第一个守护");
            }
            pushType = ((PhoneLiveActivity) activity).getRoomInfo().getPushMode();
        }
        // With no room id, neither the request nor the loading view happens, so the panel keeps
        // its previous state. The request sends only the anchor id, under the key anchor.
        if (!TextUtils.isEmpty(roomId)) {
            updateState(STATE_LOADING);
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("anchor", anchorId);
            ApiRequests.getAnchorGuards(map, new GuardsLoadCallback(this));
        }
    }

    /**
     * 展示守护列表。
     */
    private void showGuards(List<RoomGuardsBean> guards) {
        // A null or empty result shows the empty text with a count of 0 and leaves any earlier
        // list and adapter untouched.
        if (guards == null || guards.size() == 0) {
            updateState(STATE_EMPTY);
            setGuardCount(0);
            return;
        }

        // The list is refilled in place rather than replaced, because the adapter holds this same
        // list object.
        if (this.guards == null) {
            this.guards = new ArrayList<RoomGuardsBean>();
        } else {
            this.guards.clear();
        }
        this.guards.addAll(guards);

        if (guardAdapter == null) {
            guardAdapter = new GuardListAdapter(this.guards, activity, this);
            // One span with horizontal orientation lays the guards out as a single scrolling row.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
            guardList.setLayoutManager(layoutManager);
            guardList.setAdapter(guardAdapter);
        } else {
            guardAdapter.notifyDataSetChanged();
        }

        setGuardCount(this.guards.size());

        updateState(STATE_LIST);
    }

    private void setGuardCount(int count) {
        if (countText != null)
            countText.setText(count + "");
    }

    @Override
    public void onClick(View v) {
        // A tap on the error view retries straight through requestGuards. The buy button first
        // calls onBackPressed on the activity and then opens the purchase dialog.
        switch (v.getId()) {
            case R.id.live_guards_error:
                requestGuards();
                break;
            case R.id.btn_buy_guards:
                activity.onBackPressed();
                showBuyDialog(v);
                break;
        }
    }

    public void showBuyDialog(View anchor) {
        if (activity != null) {
            String userToken = "";
            if (activity instanceof ShowActivity) {
                userToken = ((ShowActivity) activity).getLoginUserId();
            }
            if (activity instanceof PhoneLiveActivity) {
                userToken = ((PhoneLiveActivity) activity).getUserToken();
            }

            // All four values must be non-empty. For example, before any requestGuards has run,
            // anchorId and roomId are still null and the tap does nothing.
            if (!TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(roomId)) {
                if (guardPopup == null) {
                    guardPopup = new BuyGuardDialog(activity, anchorId, anchorName, roomId, pushType);
                }
                guardPopup.show();
            }
        }
    }

    /**
     * 关闭守护购买框。
     *
     * @return 是否关闭了购买框
     */
    public boolean dismissPopup() {
        if (guardPopup != null && guardPopup.isShowing()) {
            guardPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the end of the guard list open the purchase dialog, and taps on
        // guard cells do nothing here; with no list loaded yet, no tap has an effect.
        if (guards != null && position >= guards.size()) {
            activity.onBackPressed();
            showBuyDialog(buyButton);
        }
    }

    /**
     * The anchor's guard list: shown, or the error state on a server or network error.
     */
    private static class GuardsLoadCallback extends ApiRequest.ResultCallback<List<RoomGuardsBean>> {
        private final GuardLayout layout;

        GuardsLoadCallback(GuardLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onSuccess(List<RoomGuardsBean> guards) {
            layout.showGuards(guards);
        }

        @Override
        public void onServerError(int status, String errMsg) {
            layout.updateState(STATE_ERROR);
        }

        @Override
        public void onVolleyError(VolleyError error) {
            layout.updateState(STATE_ERROR);
        }
    }
}
