/*
 * Bottom-anchored dialog with a show tab and an order tab, whose content layouts are created
 * lazily and stacked in one FrameLayout, with only the current tab's layout visible.
 * onContentReady binds the tab views, then refresh writes the balance into the order tab label and
 * shows currentTab. A tab click updates currentTab, recolors the tabs and calls showTab. Showing
 * the show tab creates both layouts, while the order tab creates only its own, and a null check
 * keeps each layout from being added twice.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import app.live.controller.BlurBackground;

public class RepertoirePopup extends BaseGravityDialog implements View.OnClickListener {

    private final int SHOW_TAB = 0;
    private final int ORDER_TAB = 1;

    private TextView showTab;
    private TextView orderTab;
    private View showTabLine;
    private View orderTabLine;
    private FrameLayout contentContainer;
    private RepertoireShowLayout showLayout;
    private RepertoireOrderLayout orderLayout;

    /**
     * Kept so refresh can rewrite the order tab label once the views are bound.
     */
    private int balance = 0;
    private int currentTab = SHOW_TAB;

    public RepertoirePopup(Context context) {
        super(context);
        // decorView comes from the base dialog, and the blur is applied once, at construction.
        BlurBackground.getInstance().applyBlur(decorView, 375, false);
    }

    /**
     * orderTab is only assigned in initViews, so this needs onContentReady to have run; the
     * balance is formatted as text into the repertoire_order string.
     */
    public void setBalance(int balance) {
        this.balance = balance;
        orderTab.setText(getContext().getString(R.string.repertoire_order, balance + ""));
    }

    private void refresh() {
        setBalance(balance);
        showTab(currentTab);
    }

    /**
     * Creates any missing layout and adds it at MATCH_PARENT in both directions so all layouts
     * overlap fully; setTabVisible then picks which one is shown.
     */
    private void showTab(int position) {
        // Looked up here as well in case initViews has not set it yet.
        if (contentContainer == null) {
            contentContainer = (FrameLayout) findViewById(R.id.fl_repertoire_content);
        }
        switch (position) {
            case SHOW_TAB:
                if (showLayout == null) {
                    showLayout = new RepertoireShowLayout(context);
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(showLayout, params);
                }
                if (orderLayout == null) {
                    orderLayout = new RepertoireOrderLayout(context);
                    orderLayout.setParentLayout(RepertoirePopup.this);
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(orderLayout, params);
                }
                setTabVisible(SHOW_TAB);
                break;
            case ORDER_TAB:
                if (orderLayout == null) {
                    orderLayout = new RepertoireOrderLayout(context);
                    orderLayout.setParentLayout(RepertoirePopup.this);
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(orderLayout, params);
                }
                setTabVisible(ORDER_TAB);
                break;
        }
    }

    /**
     * A hidden layout uses GONE so it takes no space, and the null checks cover a layout not yet
     * created, such as showLayout when the order tab opens first.
     */
    private void setTabVisible(int position) {
        switch (position) {
            case SHOW_TAB:
                if (showLayout != null) {
                    showLayout.setVisibility(View.VISIBLE);
                }
                if (orderLayout != null) {
                    orderLayout.setVisibility(View.GONE);
                }
                break;
            case ORDER_TAB:
                if(showLayout != null) {
                    showLayout.setVisibility(View.GONE);
                }
                if(orderLayout != null) {
                    orderLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab already showing does nothing. Otherwise currentTab must change first,
        // because updateTabColors reads it and showTab is passed it.
        switch (v.getId()) {
            case R.id.bt_repertoire_show:
                if (currentTab != SHOW_TAB) {
                    currentTab = SHOW_TAB;
                    updateTabColors();
                    showTab(currentTab);
                }
                break;
            case R.id.bt_repertoire_order:
                if (currentTab != ORDER_TAB) {
                    currentTab = ORDER_TAB;
                    updateTabColors();
                    showTab(currentTab);
                }
                break;
        }
    }

    /**
     * The active tab gets the highlight text color and the common_new_yellow line, and the other
     * tab gets white text and the black_alpha_10 line; any other currentTab value leaves the
     * colors as they are.
     */
    private void updateTabColors() {
        switch (currentTab) {
            case SHOW_TAB:
                orderTab.setTextColor(Color.parseColor("#FFFFFF"));
                showTab.setTextColor(Color.parseColor("#CB9C64"));
                showTabLine.setBackgroundResource(R.color.common_new_yellow);
                orderTabLine.setBackgroundResource(R.color.black_alpha_10);
                break;
            case ORDER_TAB:
                orderTab.setTextColor(Color.parseColor("#CB9C64"));
                showTab.setTextColor(Color.parseColor("#FFFFFF"));
                showTabLine.setBackgroundResource(R.color.black_alpha_10);
                orderTabLine.setBackgroundResource(R.color.common_new_yellow);
                break;
        }
    }

    /**
     * Does nothing until the order layout exists; after that it calls loadOrders(false) on it.
     */
    public void refreshShowList() {
        if(orderLayout != null) {
            orderLayout.loadOrders(false);
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.popup_repertoire;
    }

    @Override
    public void onContentReady(View view) {
        // The views must be bound before refresh, which writes to orderTab and the container.
        initViews(view);
        refresh();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Both tab buttons send their clicks to onClick in this dialog.
     */
    private void initViews(View view) {
        showTab = (TextView) view.findViewById(R.id.bt_repertoire_show);
        orderTab = (TextView) view.findViewById(R.id.bt_repertoire_order);
        showTabLine = view.findViewById(R.id.tab_line_show);
        orderTabLine = view.findViewById(R.id.tab_line_order);
        contentContainer = (FrameLayout) view.findViewById(R.id.fl_repertoire_content);

        showTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
    }

}
