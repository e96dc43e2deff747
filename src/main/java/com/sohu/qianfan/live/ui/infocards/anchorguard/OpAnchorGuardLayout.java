/*
 * Info-card section that lists the guards of a given anchor and offers a button for buying guard
 * status. It inflates its own content in onFinishInflate, so it must be inflated from layout XML
 * before loadGuards is called. loadGuards stores the anchor and a one-shot click listener, then
 * fetches the guard list. On success it either fills a horizontal RecyclerView through
 * OpAnchorGuardsAdapter under a title with the guard count, or shows an empty state. The buy
 * button notifies the listener once and, on every click, posts an event asking the audience dialog
 * to switch to tab 0.
 */
package com.sohu.qianfan.live.ui.infocards.anchorguard;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardBeanV2;
import com.sohu.qianfan.bean.RoomGuardsBean;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class OpAnchorGuardLayout extends FrameLayout {
    public OpAnchorGuardLayout(@NonNull Context context) {
        super(context);
    }

    public OpAnchorGuardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpAnchorGuardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpAnchorGuardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private TextView titleView;
    private RecyclerView guardList;
    private ImageView buyButton;
    private OpAnchorGuardsAdapter guardAdapter;
    /**
     * Anchor whose guards were last requested; the empty state compares it with the room's anchor
     * to decide whether to offer the buy button.
     */
    private String anchorId;
    /**
     * Cleared after its first call, so each loadGuards call arms it for a single click.
     */
    private OnGuardBuyClickListener clickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the inflated content to this layout, so the child views exist only after
        // inflation completes.
        LayoutInflater.from(getContext()).inflate(R.layout.info_cards_layout_anchor_guard, this);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_show_operate_anchor_guards_title);
        guardList = findViewById(R.id.rcv_show_operate_anchor_guards_list);
        buyButton = findViewById(R.id.iv_show_operate_anchor_guards_buy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        guardList.setLayoutManager(layoutManager);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LiveStatisticManager.getInstance().reportCount(111142, 111);
                // After the listener fires once it is dropped; later clicks skip it but still
                // record the counter and post the tab event.
                if (clickListener != null) {
                    clickListener.onClick(v);
                    clickListener = null;
                }
                EventBus.getDefault().post(new LiveShowAudienceDialog.AudienceTabEvent(0));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    public void loadGuards(String anchor, OnGuardBuyClickListener itemClickListener) {
        anchorId = anchor;
        clickListener = itemClickListener;
        requestGuards(anchor);
    }

    private void requestGuards(String anchor) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("anchor", anchor);
        QianfanApi.fetchAnchorProtectList(param, new ResponseCallback<RoomGuardBeanV2>() {
            @Override
            public void onSuccess(@NonNull RoomGuardBeanV2 data) {
                handleGuards(data);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                onLoadFailed();
            }
        });
    }

    private void handleGuards(@NonNull RoomGuardBeanV2 data) {
        List<RoomGuardsBean> guards = data.list;
        // A null list counts as empty, so both a null list and a list of size zero lead to
        // showEmptyGuards.
        int size = guards == null ? 0 : guards.size();
        if (size > 0) {
            showGuards(guards);
        } else {
            showEmptyGuards();
        }
    }

    private void showEmptyGuards() {
        titleView.setText("暂无守护");
        // In the empty state, the buy button appears only when this card's anchor differs from the
        // room's current anchor. It then spans the full width and shows the empty-state image.
        if (!TextUtils.equals(anchorId, RoomInfoManager.getInstance().getAnchorUid())) {
            buyButton.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyButton.setImageResource(R.drawable.info_cards_ic_goto_guard_empty);
            buyButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the button with its regular image and a title that starts with the guard count: three
     * guards put 3 at the front. The adapter is created and attached on the first result; later
     * results replace its list and notify the RecyclerView.
     */
    private void showGuards(List<RoomGuardsBean> guards) {
        buyButton.setImageResource(R.drawable.info_cards_ic_goto_guard);
        buyButton.setVisibility(VISIBLE);
        titleView.setText(guards.size() + "位壕主守护了主播");
        if (guardAdapter == null) {
            guardAdapter = new OpAnchorGuardsAdapter();
            guardAdapter.setGuards(guards);
            guardList.setAdapter(guardAdapter);
        } else {
            guardAdapter.setGuards(guards);
            guardAdapter.notifyDataSetChanged();
        }
    }

    private void onLoadFailed() {

    }

    /**
     * Callback for the buy button; it fires at most once per loadGuards call.
     */
    public interface OnGuardBuyClickListener {
        void onClick(View view);
    }
}
