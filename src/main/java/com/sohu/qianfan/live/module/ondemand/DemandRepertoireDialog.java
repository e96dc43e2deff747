/*
 * Bottom-anchored dialog with two tabs, one listing shows and one listing orders, whose content
 * layouts are stacked in one container and switched by visibility. onContentReady binds the views
 * and then calls refreshContent, which writes orderCount into the order tab label and opens
 * currentTab. A tab tap updates currentTab, recolors the tabs and calls switchTab, which creates
 * each layout the first time it is needed. The order layout is given this dialog through
 * setParentLayout, so each order load writes its count back through setOrderCount.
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

import app.live.control.BlurBackgroundManager;

public class DemandRepertoireDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Both tab values are compile-time constants, so they can serve as case labels; currentTab
     * starts at 0, so the show tab opens first.
     */
    public final int TAB_SHOW = 0;
    public final int TAB_ORDER = 1;

    public TextView showTabButton;
    public TextView orderTabButton;
    public FrameLayout contentContainer;
    public RepertoireShowLayout showLayout;
    public RepertoireOrderLayout orderLayout;
    /**
     * Kept so that refreshContent can redraw the order tab label before any order load has
     * reported a count.
     */
    public int orderCount = 0;
    public int currentTab = 0;
    public View showTabLine;
    public View orderTabLine;

    public DemandRepertoireDialog(Context context) {
        super(context);
        BlurBackgroundManager.getInstance().onBlurUpdate(contentView, 375, false);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.popup_repertoire;
    }

    @Override
    public void onContentReady(View view) {
        // initViews must run first, because refreshContent reaches setOrderCount, which writes to
        // orderTabButton.
        initViews(view);
        refreshContent();
    }

    public final void initViews(View view) {
        showTabButton = (TextView) view.findViewById(R.id.bt_repertoire_show);
        orderTabButton = (TextView) view.findViewById(R.id.bt_repertoire_order);

        showTabLine = view.findViewById(R.id.tab_line_show);
        orderTabLine = view.findViewById(R.id.tab_line_order);

        contentContainer = (FrameLayout) view.findViewById(R.id.fl_repertoire_content);

        showTabButton.setOnClickListener(this);
        orderTabButton.setOnClickListener(this);
    }

    /**
     * Does nothing until the order layout exists. It passes false, so a failed load switches that
     * layout to its error view instead of showing a toast.
     */
    public void refreshOrders() {
        if (orderLayout != null) {
            orderLayout.loadOrders(false);
        }
    }

    /**
     * The count is passed to the format string as text; for example, count 3 inserts "3". Call
     * this only after initViews, since orderTabButton is assigned there.
     */
    public void setOrderCount(int count) {
        orderCount = count;
        orderTabButton.setText(getContext().getString(R.string.repertoire_order, "" + count));
    }

    /**
     * Only flips visibility; a layout that is still null is skipped, and any other type value
     * changes nothing.
     */
    public final void showTab(int type) {
        switch (type) {
            case TAB_SHOW:
                if (showLayout != null) {
                    showLayout.setVisibility(View.VISIBLE);
                }
                if (orderLayout != null) {
                    orderLayout.setVisibility(View.GONE);
                }
                break;
            case TAB_ORDER:
                if (showLayout != null) {
                    showLayout.setVisibility(View.GONE);
                }
                if (orderLayout != null) {
                    orderLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Falls back to a lookup when called before initViews has set the container. Opening the show
     * tab also creates the order layout, which starts loading in its constructor, so the count
     * label fills in while that tab is hidden. Each layout is added only once, and later switches
     * only toggle visibility.
     */
    public final void switchTab(int type) {
        if (contentContainer == null) {
            contentContainer = (FrameLayout) findViewById(R.id.fl_repertoire_content);
        }
        switch (type) {
            case TAB_SHOW:
                if (showLayout == null) {
                    showLayout = new RepertoireShowLayout(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(showLayout, params);
                }
                if (orderLayout == null) {
                    orderLayout = new RepertoireOrderLayout(context);
                    // Registers the back-reference so that order results update this dialog's tab
                    // label.
                    orderLayout.setParentLayout(this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(orderLayout, params);
                }
                showTab(TAB_SHOW);

                break;
            case TAB_ORDER:
                if (orderLayout == null) {
                    orderLayout = new RepertoireOrderLayout(context);
                    orderLayout.setParentLayout(this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    contentContainer.addView(orderLayout, params);
                }
                showTab(TAB_ORDER);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_repertoire_order:
                // A tap on the tab that is already current returns early, so its content is not
                // switched again.
                if (currentTab == TAB_ORDER) {
                    return;
                }
                currentTab = TAB_ORDER;
                updateTabColors();
                switchTab(currentTab);
                break;
            case R.id.bt_repertoire_show:
                if (currentTab == TAB_SHOW) {
                    return;
                }
                currentTab = TAB_SHOW;
                updateTabColors();
                switchTab(currentTab);
                break;
        }
    }

    /**
     * Swaps the highlight color and line resource between the two tabs. refreshContent does not
     * call this; it runs only on tab taps.
     */
    public final void updateTabColors() {
        switch (currentTab) {
            case TAB_ORDER:
                orderTabButton.setTextColor(Color.parseColor("#fab10a"));
                showTabButton.setTextColor(Color.parseColor("#FFFFFF"));
                showTabLine.setBackgroundResource(R.color.black_10);
                orderTabLine.setBackgroundResource(R.color.app_theme_pressed);
                break;
            case TAB_SHOW:
                orderTabButton.setTextColor(Color.parseColor("#FFFFFF"));
                showTabButton.setTextColor(Color.parseColor("#fab10a"));
                showTabLine.setBackgroundResource(R.color.app_theme_pressed);
                orderTabLine.setBackgroundResource(R.color.black_10);
                break;

        }
    }

    public final void refreshContent() {
        setOrderCount(orderCount);
        switchTab(currentTab);
    }


    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
