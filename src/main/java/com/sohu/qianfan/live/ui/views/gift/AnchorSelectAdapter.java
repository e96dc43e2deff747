/*
 * Binds one page of the anchor picker grid, shown by AnchorsSelectPanel, to a private copy of that
 * page's anchors. offset is the index of the page's first anchor in the full list. Each cell is
 * numbered from it, and each click reports it back so the panel can index its whole list. An
 * anchor with an empty uid is drawn as a "no anchor" cell with a placeholder picture and no
 * number. The selected frame is drawn for any cell whose selected flag is set.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;

import app.runtime.GiftPanelCallback;

import java.util.ArrayList;
import java.util.List;

public class AnchorSelectAdapter extends RecyclerView.Adapter {
    public List<VipGiftAnchorList.VipAnchor> anchors;
    public LayoutInflater inflater;
    public GiftPanelCallback listener;
    public int offset;
    public Drawable selectedBackground;
    public Uri placeholderUri;

    public AnchorSelectAdapter(Context context, List<VipGiftAnchorList.VipAnchor> anchors, int pageIndex) {
        inflater = LayoutInflater.from(context);
        // The given list is copied, so later changes the caller makes to it don't reach this
        // adapter.
        this.anchors = new ArrayList<>();
        this.anchors.addAll(anchors);
        // With 4 columns and 2 rows a page holds 8 anchors, so page 2 gets offset 16 and numbers
        // its cells 17 onward.
        offset = pageIndex * AnchorsSelectPanel.COLUMN_COUNT * AnchorsSelectPanel.ROW_COUNT;
        selectedBackground = context.getResources().getDrawable(R.drawable.shape_anchor_list_stroke);
        placeholderUri = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.ic_vip_anchor_deselect)).build();
    }

    public void updateAnchors(ArrayList<VipGiftAnchorList.VipAnchor> list, int pageIndex) {
        if (anchors == null) {
            anchors = list;
        } else {
            // Clears the list and refills it in place, keeping the same list object, before a full
            // rebind.
            anchors.clear();
            anchors.addAll(list);
        }
        offset = pageIndex * AnchorsSelectPanel.COLUMN_COUNT * AnchorsSelectPanel.ROW_COUNT;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_vip_anchor, parent, false);
        // Each holder takes the listener at creation, so setOnItemClickListener must be called
        // before holders are created, or their clicks are ignored.
        return new AnchorViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnchorViewHolder viewHolder = (AnchorViewHolder) holder;
        VipGiftAnchorList.VipAnchor item = anchors.get(position);
        if (TextUtils.isEmpty(item.uid)) {
            viewHolder.numberView.setVisibility(View.GONE);
            viewHolder.nicknameView.setText("不选择主播");
            // A res: scheme URI loads the drawable resource through the same image view that shows
            // remote avatars.
            viewHolder.avatarView.setImageURI(placeholderUri);
            // The frame background is set in both branches, selected or null, because recycled
            // holders would otherwise keep an old selection frame.
            viewHolder.frameView.setBackground(item.selected ? selectedBackground : null);
        } else {
            viewHolder.numberView.setVisibility(View.VISIBLE);
            viewHolder.nicknameView.setVisibility(View.VISIBLE);
            viewHolder.avatarView.setTag(item.avatar);
            viewHolder.avatarView.setImageURI(item.avatar);
            // Shown numbers are 1-based across pages: the first cell of page 1 shows 9.
            viewHolder.numberView.setText(String.valueOf(offset + position + 1));
            viewHolder.nicknameView.setText(item.nickname);
            viewHolder.frameView.setBackground(item.selected ? selectedBackground : null);
        }
    }

    @Override
    public int getItemCount() {
        return anchors == null ? 0 : anchors.size();
    }

    public void setOnItemClickListener(GiftPanelCallback listener) {
        this.listener = listener;
    }

    /**
     * Not static, so that onClick can read the adapter's current offset, which updateAnchors may
     * change after the holder is created.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView avatarView;
        public TextView numberView;
        public TextView nicknameView;
        public View frameView;
        public GiftPanelCallback listener;

        public AnchorViewHolder(View itemView, GiftPanelCallback listener) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_anchor_head);
            frameView = itemView.findViewById(R.id.fl_radius_head);
            numberView = (TextView) itemView.findViewById(R.id.tv_anchor_num);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_anchor_nickname);
            nicknameView.setBackgroundResource(R.drawable.shape_bg_anchor_list_text);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the index in the panel's full anchor list, not the index within this
                // page.
                listener.onItemClick(v, getAdapterPosition() + offset);
            }
        }
    }
}
