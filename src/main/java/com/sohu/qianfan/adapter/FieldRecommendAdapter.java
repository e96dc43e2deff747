/*
 * Binds recommended anchors to rows of a RecyclerView. The constructor prepares a bounded live
 * icon and a nine-patch placeholder once and shares them with every row. Each view holder installs
 * the placeholder as the avatar's Fresco placeholder and failure image. onBindViewHolder switches
 * the row between live and offline styles using the bean's isInLive value.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FieldRecommendBean;

import app.util.BitmapHelper;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.List;

public class FieldRecommendAdapter extends RecyclerView.Adapter<FieldRecommendAdapter.FieldViewHolder> {

    public Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    public List<FieldRecommendBean> beans;
    public Drawable liveIcon;
    public NinePatchDrawable placeholder;

    public FieldRecommendAdapter(Context context, List<FieldRecommendBean> beans) {
        this.context = context;
        this.beans = beans;
        liveIcon = context.getResources().getDrawable(R.drawable.ic_show_live_icon);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size and not appear.
        liveIcon.setBounds(0, 0, liveIcon.getMinimumWidth(), liveIcon.getMinimumHeight());
        // May be null; the view holder only installs it when it is non-null.
        placeholder = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_recommend_list, parent, false);
        return new FieldViewHolder(view, placeholder);
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, int position) {
        final FieldRecommendBean bean = beans.get(position);
        holder.avatarView.setImageURI(Uri.parse(bean.getPic()));
        holder.introView.setText(bean.getIntro());
        holder.nameView.setText(bean.getNickname());
        // Only isInLive == 1 gets the live icon, online-watcher count and gold name. Any other
        // value shows the fan count, no icon and grey text. Both branches set all three properties
        // because views are recycled.
        if (bean.getIsInLive() == 1) {
            holder.nameView.setCompoundDrawables(null, null, liveIcon, null);
            holder.onlineView.setText("在线数:  " + bean.getWatcherOnLine());
            holder.nameView.setTextColor(Color.parseColor("#cb9c64"));
        } else {
            holder.onlineView.setText("关注数:  " + bean.getFans());
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setTextColor(Color.parseColor("#999999"));
        }

        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public static class FieldViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public View layoutRoot;
        public TextView nameView;
        public TextView onlineView;
        public TextView introView;

        /**
         * The same placeholder drawable is used both while the avatar loads and when loading
         * fails, and only when both the hierarchy and the drawable exist.
         */
        public FieldViewHolder(View itemView, NinePatchDrawable placeholder) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_field_anchor_avater);
            nameView = (TextView) itemView.findViewById(R.id.tv_field_anchor_name);
            onlineView = (TextView) itemView.findViewById(R.id.tv_field_anchor_online);
            introView = (TextView) itemView.findViewById(R.id.tv_field_anchor_intro);
            layoutRoot = itemView.findViewById(R.id.ll_field_lrecommend_layout);
            GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
            if (hierarchy != null && placeholder != null) {
                hierarchy.setPlaceholderImage(placeholder);
                hierarchy.setFailureImage(placeholder);
            }
        }
    }
}
