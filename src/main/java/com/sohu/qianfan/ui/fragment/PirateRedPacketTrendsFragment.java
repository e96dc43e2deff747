/*
 * Shows a short preview of trend entries for userId in a RecyclerView and hides the whole content
 * block when the request fails or returns nothing. initView registers with EventBus, sets up the
 * list and wires a link to the full trends screen; initData then builds the adapter over
 * dynamicInfos and runs the first load. An EventBus message of type 4097 runs the load again. The
 * inner decoration draws hairline dividers, reading dynamicInfos and the adapter's header count
 * from the enclosing fragment.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.PirateRedPacketTrendsAdapter;
import com.sohu.qianfan.bean.PirateRedPacketTrendsBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.ui.activity.PirateRedPacketAllTrendsActivity;
import com.sohu.qianfan.utils.LiveApi;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.EventMessage;

/**
 * 海盗船底部－动态
 */

public class PirateRedPacketTrendsFragment extends BasePirateRedPacketChildFragment {
    public static final String TAG = PirateRedPacketTrendsFragment.class.getSimpleName();

    private View contentView;
    private RecyclerView recyclerView;
    private PirateRedPacketTrendsAdapter adapter;
    private View lookTrendsView;

    /**
     * Shared backing list: the adapter, the item click handler and the divider decoration all read
     * it, so loads clear and refill it in place rather than replacing it.
     */
    private List<PirateRedPacketTrendsBean.DynamicInfo> dynamicInfos = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pirate_red_packet_trends, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so the subscription lasts only as long as the
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View root) {
        EventBus.getDefault().register(this);
        contentView = root.findViewById(R.id.content);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the list does not take scroll gestures for itself, and the
        // surrounding page does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new TrendsDividerDecoration());

        lookTrendsView = root.findViewById(R.id.look_trends);
        lookTrendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatReporter.report(107035, 107, null);
                PirateRedPacketAllTrendsActivity.start(getContext(), userId);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new PirateRedPacketTrendsAdapter(dynamicInfos);
        adapter.setSelfMode(isMyShip);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StatReporter.report(107036, 107, null);
                // position indexes dynamicInfos, the same list that backs the adapter.
                PirateRedPacketActivity.start(getContext(), dynamicInfos.get(position).getUserId(), false);
            }
        });
        recyclerView.setAdapter(adapter);
        loadTrends();
    }

    /**
     * 加载动态
     */
    private void loadTrends() {
        // Asks for page 1 with a page size of 3; the full list is reached through the separate
        // trends screen.
        LiveApi.getTrendsList(userId, 1, 3, new ResponseCallback<PirateRedPacketTrendsBean>() {
            @Override
            public void onSuccess(PirateRedPacketTrendsBean bean) throws Exception {
                handleTrends(bean);
            }

            public void handleTrends(PirateRedPacketTrendsBean bean) throws Exception {
                if (bean != null) {
                    if (bean.getDynamicInfos() != null && !bean.getDynamicInfos().isEmpty()) {
                        // Shows the block again, because an earlier empty or failed load may have
                        // hidden it.
                        contentView.setVisibility(View.VISIBLE);
                        dynamicInfos.clear();
                        dynamicInfos.addAll(bean.getDynamicInfos());
                        adapter.setNewData(dynamicInfos);
                    } else {
                        hideContent();
                    }
                } else {
                    hideContent();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                hideContent();
            }
        });
    }

    private void hideContent() {
        contentView.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread; type 4097 reloads the trends, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getType()) {
            case 4097:
                loadTrends();
                break;
            default:
                break;
        }
    }

    private class TrendsDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * These initializers call getContext(), so the decoration must be created while the
         * fragment is attached, as it is in initView.
         */
        private int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px_1);

        private int dividerLeftInset = getContext().getResources().getDimensionPixelSize(R.dimen.px_30);

        private final Rect dividerBounds = new Rect();

        private Paint dividerPaint = new Paint();

        public TrendsDividerDecoration() {
            dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_e5e5e5));
            dividerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        @Override

        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Saves the canvas so that restore can undo the clip at the end; the clip keeps
            // dividers inside the list's padding.
            c.save();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());


            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Subtracting the header count turns the adapter position into an index into
                // dynamicInfos; header and footer rows fall outside 0 to size-1 and are skipped.
                int position = parent.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                if (position >= dynamicInfos.size() || position < 0) {
                    continue;
                }
                // The last entry gets no divider below it.
                if (position == dynamicInfos.size() - 1) { // 最后一个不画
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, dividerBounds);
                // The decorated bounds include the offsets from getItemOffsets, so with a 1px
                // divider and a bounds bottom of 200 the divider fills rows 199 to 200, inside the
                // reserved gap; adding translationY keeps the line attached to a row while it
                // animates.
                final int bottom = dividerBounds.bottom
                        + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - dividerHeight;
                // The first entry also gets a full-width line along the top of its bounds, filling
                // the top offset reserved for it; dividers between entries start dividerLeftInset
                // in from the left.
                if (position == 0) { // 第一个画2条，一条顶部横线，一条分割线
                    // 画顶部横线
                    final int px =
                            dividerBounds.top + Math.round(ViewCompat.getTranslationY(child));
                    c.drawRect(left, px, right, px + dividerHeight, dividerPaint);
                    // 画分割线
                    c.drawRect(left + dividerLeftInset, top, right, bottom, dividerPaint);
                } else if (position == dynamicInfos.size() - 1) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                } else {
                    c.drawRect(left + dividerLeftInset, top, right, bottom, dividerPaint);
                }
            }
            c.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Reserves dividerHeight below every row except the last, and above row 0, matching
            // the rects drawn in onDrawOver; with three rows and no header, row 0 gets 1px top and
            // bottom, row 1 gets 1px bottom and row 2 gets nothing.
            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition != dynamicInfos.size() - 1) {
                if(childAdapterPosition == 0) {
                    outRect.top = dividerHeight;
                }
                outRect.bottom = dividerHeight;
            }
        }
    }
}
