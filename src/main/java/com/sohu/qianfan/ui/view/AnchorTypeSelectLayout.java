/*
 * Drop-down panel that lists host type names in a two-column grid and reports the tapped position.
 * Names come from setHostTypeBeans, which builds a new adapter and sizes the dimmed background to
 * the row count. The toggle icon's selected state records whether the panel is open. Expand and
 * collapse fade the list, swap the background and show or hide the tap-to-close area. An item tap
 * marks the item selected, collapses the panel and calls the listener if one is set.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.adapter.AnchorTypeAdapter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HostTypeBean;
import com.sohu.qianfan.im.ui.DividerItemDecoration;
import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AnchorTypeSelectLayout extends RelativeLayout implements View.OnClickListener, AnchorTypeAdapter.OnItemClickListener {
    private Context context;
    /**
     * 点击此处可收起
     */
    private RelativeLayout clickArea;
    /**
     * 透明背景
     */
    private RelativeLayout backgroundLayout;
    /**
     * 类别列表
     */
    RecyclerView recyclerView;
    /**
     * 展开收起动画效果
     */
    private AlphaAnimation hideAnimation, showAnimation;
    /**
     * 展开收起按钮
     */
    private ImageView iconView;
    /**
     * 主播类型
     */
    private List<HostTypeBean> hostTypeBeans;
    /**
     * 主播类型适配器
     */
    private AnchorTypeAdapter adapter;
    /**
     * 类型名称列表
     */
    private ArrayList<String> typeNames = new ArrayList<>();

    /**
     * Optional; onItemClick skips the call while it is null. Positions index typeNames, which
     * match hostTypeBeans only when that list has no null entries.
     */
    private OnPositionSelectListener listener;

    public interface OnPositionSelectListener {
        void onPositionSelected(int position);
    }

    public void setListener(OnPositionSelectListener listener) {
        this.listener = listener;
    }

    public AnchorTypeSelectLayout(Context context) {
        this(context, null);
    }

    public AnchorTypeSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorTypeSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot true makes the inflated views children of this layout, so initViews can
        // find them with findViewById.
        LayoutInflater.from(this.context).inflate(R.layout.layout_anchor_type_select, this, true);
        initViews();
    }

    private void initViews() {
        // 一大区域包含遮罩与收起按钮
        clickArea = (RelativeLayout) findViewById(R.id.rl_click_area);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_anchor_type);

        iconView = (ImageView) findViewById(R.id.icon_anchor_type);

        // Two columns, which updateLayoutHeight also assumes when it counts rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(context, 1);
        divider.setDividerColor(getResources().getColor(R.color.transparent));
        // The transparent divider only adds space between items.
        divider.setDividerSize(28.0F);
        recyclerView.addItemDecoration(divider);

        // The adapter is still null at construction, so this does nothing; sizing happens after
        // setHostTypeBeans.
        updateLayoutHeight();

        clickArea.setOnClickListener(this);
        iconView.setOnClickListener(this);

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(500);

        hideAnimation = new AlphaAnimation(1.0f, 0);
        hideAnimation.setDuration(500);
    }

    /**
     * 更新主播类型列表
     */
    public void setHostTypeBeans(List<HostTypeBean> hostTypeBeans) {
        this.hostTypeBeans = hostTypeBeans;
        refreshTypeNames();
    }

    /**
     * 更新名称
     */
    private void refreshTypeNames() {
        // A reused list, cleared, refilled and handed to a new adapter on each call. Expects a
        // non-null hostTypeBeans; null entries are skipped.
        typeNames.clear();
        for (HostTypeBean typeBean : hostTypeBeans) {
            if (typeBean != null) {
                typeNames.add(typeBean.getTypeName());
            }
        }
        adapter = new AnchorTypeAdapter(context, typeNames);
        adapter.setOnItemClickListener(this);
        updateLayoutHeight();
    }

    private void updateLayoutHeight() {
        // 不为空时，重新刷新布局，修改透明区域尺寸
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
            if (typeNames != null && typeNames.size() > 0 && backgroundLayout != null && context != null) {
                // Rows are half the name count rounded up. For example, 5 names give 3 rows, so
                // the height is 71dp of top space plus 3 × 54dp = 233dp, converted to px.
                int itemRow = (int) Math.ceil(typeNames.size() * 1F / 2F);
                int topPadding = DensityUtil.dip2px(context, 31 + 10 + 30);
                int itemHeight = DensityUtil.dip2px(context, 54);
                int backgroundHeight = topPadding + itemRow * itemHeight;
                backgroundLayout.getLayoutParams().height = backgroundHeight;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_click_area:
                // The tap-to-close area only collapses the panel; it never opens it.
                if (iconView.isSelected()) {
                    collapse();
                }
                break;
            case R.id.icon_anchor_type:
                // A selected icon means the panel is open, so a tap flips the current state.
                boolean expand = !iconView.isSelected();
                if (expand) {
                    expand();
                } else {
                    collapse();
                }
                break;
        }
    }

    private void expand() {
        iconView.setSelected(true);
        recyclerView.startAnimation(showAnimation);
        recyclerView.setVisibility(VISIBLE);
        backgroundLayout.setBackgroundResource(R.drawable.shape_solid_70black_corner_10_10_10_45);
        clickArea.setVisibility(VISIBLE);
    }

    private void collapse() {
        iconView.setSelected(false);
        // The list stays VISIBLE here while it fades out; only reset sets it GONE directly.
        backgroundLayout.setBackgroundResource(R.color.transparent);
        recyclerView.startAnimation(hideAnimation);
        clickArea.setVisibility(GONE);
        // setAnimationListener replaces any listener left on the shared hideAnimation by an
        // earlier collapse.
        hideAnimation.setAnimationListener(new AnchorAnimationListener(this));
    }

    public void reset() {
        // Skips when any view is missing; otherwise it closes the panel at once, without
        // animation.
        if (iconView == null || backgroundLayout == null || recyclerView == null || clickArea == null) {
            return;
        }
        iconView.setSelected(false);
        backgroundLayout.setBackgroundResource(R.color.transparent);
        recyclerView.setVisibility(GONE);
        clickArea.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change to VISIBLE fades in; INVISIBLE and GONE apply at once.
        if (visibility == VISIBLE) {
            this.startAnimation(showAnimation);
            super.setVisibility(visibility);
        } else if (visibility == GONE) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    public void setPosition(int position) {
        // Ignored until setHostTypeBeans has created the adapter.
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedIndex(position);
        collapse();
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }
}
