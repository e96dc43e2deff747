/*
 * Binds anchor items to one of two row layouts chosen by game type. It shows or hides each row's
 * left and right line views by position, then passes the position and the anchor to the row's
 * BaseVarietyTabLiveView. Every item must be a VarietyTabLiveInfoBean.VarietyAnchor, because both
 * the type lookup and convert cast to it.
 */
package com.sohu.qianfan.modules.variety.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.variety.bean.VarietyTabLiveInfoBean;
import com.sohu.qianfan.modules.variety.view.BaseVarietyTabLiveView;

import java.util.List;

public class VarietyGalleryAdapter extends BaseQianfanAdapter {
    private static final int TYPE_LUCKY = 1;
    private static final int TYPE_UNIVERSAL = 2;

    public VarietyGalleryAdapter(@Nullable List data) {
        // The layout passed here is the lucky one; the multi-type delegate below picks the actual
        // layout for each item.
        super(R.layout.layout_lucky_variety_tab_live, data);
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object entity) {
                return resolveType((VarietyTabLiveInfoBean.VarietyAnchor) entity);
            }

            protected int resolveType(VarietyTabLiveInfoBean.VarietyAnchor data) {
                // Only game type 2 selects the lucky layout; any other value falls back to the
                // universal one.
                if (data.getGameType() != 2) {
                    return TYPE_UNIVERSAL;
                } else {
                    return TYPE_LUCKY;
                }
            }
        });

        getMultiTypeDelegate().registerItemType(TYPE_LUCKY, R.layout.layout_lucky_variety_tab_live);
        getMultiTypeDelegate().registerItemType(TYPE_UNIVERSAL, R.layout.layout_universal_variety_tab_live);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAnchor(helper, (VarietyTabLiveInfoBean.VarietyAnchor) item);
    }

    protected void bindAnchor(BaseViewHolder holder, VarietyTabLiveInfoBean.VarietyAnchor anchor) {
        // Position 0 hides the left line and shows the right one only when more rows follow, so a
        // single-item list shows neither. The last row hides only its right line, and rows in
        // between show both.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_1eft, false);
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_right, getItemCount() != 1);
        } else if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_1eft, true);
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_right, false);
        } else {
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_1eft, true);
            holder.setVisible(R.id.variety_tab_live_dv_anchororder_line_right, true);

        }
        BaseVarietyTabLiveView varietyTabLiveView = holder.getView(R.id.variety_tab_live_info_view);
        varietyTabLiveView.setPosition(holder.getAdapterPosition());
        varietyTabLiveView.bindAnchor(anchor);
    }

}
