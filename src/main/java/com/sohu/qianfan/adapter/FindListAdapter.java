/*
 * Shows at most nine anchors followed by one footer row with a change button. getItemCount caps
 * the list and adds the footer slot, and getItemViewType maps each position to anchor or footer.
 * onCreateViewHolder and onBindItem switch on that type. getItem returns null for the footer, so
 * the footer position never indexes into items.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import app.util.BitmapHelper;
import app.util2.AppUtils;
import app.util2.ResourceUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

/**
 * 发现列表adapter
 */
public class FindListAdapter extends BaseRecyclerViewAdapter<HomePageAnchorBean> {

    /**
     * Cap on anchor rows; positions from this index on are never anchors.
     */
    public static final int MAX_DISPLAY_COUNT = 9;

    public static final int TYPE_ANCHOR = 0;
    public static final int TYPE_FOOTER = 1;

    public NinePatchDrawable placeholder;

    public FindListAdapter(Context context, List<HomePageAnchorBean> items) {
        super(items);
        placeholder = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, HomePageAnchorBean item) {
        // The view type is worked out again from the position rather than read from the holder.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_ANCHOR:
                AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
                anchorViewHolder.avatarView.setImageURI(Uri.parse(item.getPic51()));
                // The bean itself sets the status icon view.
                item.showMark(anchorViewHolder.statusIcon);
                anchorViewHolder.nameView.setText(item.getName());
                // Live anchors show a formatted hot count with a fire icon and px_6 padding.
                // Others show their formatted follower count with a suffix and no icon, so a
                // recycled row drops the fire icon.
                if (item.getLive() == 1) {
                    anchorViewHolder.lookView.setText(AppUtils.formatCount(item.getHot()));
                    anchorViewHolder.lookView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fire, 0, 0, 0);
                    anchorViewHolder.lookView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset2(R.dimen.px_6));
                } else {
                    String fansCount = AppUtils.formatCount(item.getFocus()) + "关注";
                    anchorViewHolder.lookView.setText(fansCount);
                    anchorViewHolder.lookView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The footer's change button is bound without an item; only anchor rows pass their
                // bean.
                bindClickTag(anchorViewHolder.avatarView, item);
                break;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                bindClickTag(footerViewHolder.changeButton);
                break;
        }
    }

    /**
     * Empty list gives 0, so there is no footer either. 5 items give 6 (anchors 0–4, footer at 5).
     * 9 items give 10. 12 items are capped at 10 (anchors 0–8, footer at 9).
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return 0; //无数据不显示
        }
        if (items.size() > MAX_DISPLAY_COUNT) { //数据足够显示
            return 10;
        }
        return items.size() + 1; //不超过9个加入改变item
    }

    @Override
    public int getItemViewType(int position) {
        // Both bounds are needed: with 5 items position 5 fails the size check, and with 12 items
        // position 9 fails the cap check; each becomes the footer.
        if (position < items.size() && position < MAX_DISPLAY_COUNT) {
            return TYPE_ANCHOR;
        }
        return TYPE_FOOTER;
    }

    @Override
    public HomePageAnchorBean getItem(int position) {
        int itemViewType = getItemViewType(position);
        // With exactly 5 items, position 5 is the footer; returning null here avoids items.get(5)
        // throwing.
        if (itemViewType != TYPE_ANCHOR) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ANCHOR:
                View itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_anchor, parent, false);
                holder = new AnchorViewHolder(itemRoot, placeholder);
                break;
            case TYPE_FOOTER:
                itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_footview, parent, false);
                holder = new FooterViewHolder(itemRoot);
                break;
        }
        return holder;
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView lookView;
        public ImageView statusIcon;

        public AnchorViewHolder(View itemView, NinePatchDrawable placeholder) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.im_anchor_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.im_status_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_find_anchor_name);
            lookView = (TextView) itemView.findViewById(R.id.tv_find_anchor_look);
            // Anchor avatars show the shared nine-patch while loading and on failure, when both it
            // and the hierarchy exist.
            GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
            if (hierarchy != null && placeholder != null) {
                hierarchy.setPlaceholderImage(placeholder);
                hierarchy.setFailureImage(placeholder);
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View changeButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            changeButton = itemView.findViewById(R.id.fl_change_btn);
        }
    }

}
