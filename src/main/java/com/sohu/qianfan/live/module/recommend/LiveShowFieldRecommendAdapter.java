/*
 * RecyclerView adapter for a list of recommended anchors. Each row shows an avatar, a nickname and
 * an intro, plus a second line. For an anchor who is live, that line shows the online count with a
 * live icon and warm name colour; otherwise it shows the fan count in grey. The list is kept by
 * reference, so its owner can change it in place and call notifyDataSetChanged. Row taps pass the
 * bound position to ItemClickListener.
 */
package com.sohu.qianfan.live.module.recommend;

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

import java.util.List;

import app.util.BitmapHelper;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class LiveShowFieldRecommendAdapter extends RecyclerView.Adapter<LiveShowFieldRecommendAdapter.FieldViewHolder> {

    public Context context;
    public List<FieldRecommendBean> data;
    public Drawable liveIcon;
    /**
     * Loaded once in the constructor and handed to every view holder as both placeholder and
     * failure image.
     */
    public NinePatchDrawable errorPlaceholder = null;
    public ItemClickListener itemClickListener;


    public LiveShowFieldRecommendAdapter(Context context, List<FieldRecommendBean> data, ItemClickListener listener) {
        this.context = context;
        this.data = data;

        liveIcon = context.getResources().getDrawable(R.drawable.ic_show_live_icon);
        // Bounds are needed because onBindViewHolder uses setCompoundDrawables, which draws a
        // drawable at its own bounds; without this the live icon would have zero size.
        liveIcon.setBounds(0, 0, liveIcon.getMinimumWidth(), liveIcon.getMinimumHeight());

        errorPlaceholder = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);

        itemClickListener = listener;
    }

    public static class FieldViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView onlineView;
        public TextView introView;
        public View layoutView;

        public FieldViewHolder(View v, NinePatchDrawable errorPlaceholder) {
            super(v);
            avatarView = v.findViewById(R.id.iv_field_anchor_avater);
            nameView = v.findViewById(R.id.tv_field_anchor_name);
            onlineView = v.findViewById(R.id.tv_field_anchor_online);
            introView = v.findViewById(R.id.tv_field_anchor_intro);

            layoutView = v.findViewById(R.id.ll_field_lrecommend_layout);

            GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
            // If either the hierarchy or the nine-patch is missing, the avatar keeps its default
            // placeholder and failure images.
            if (hierarchy != null && errorPlaceholder != null) {
                hierarchy.setPlaceholderImage(errorPlaceholder);
                hierarchy.setFailureImage(errorPlaceholder);
            }
        }
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, final int position) {
        // position must lie within data; the list's size is what getItemCount reports.
        FieldRecommendBean item = data.get(position);

        holder.avatarView.setImageURI(Uri.parse(item.getPic()));
        holder.introView.setText(item.getIntro());
        holder.nameView.setText(item.getNickname());

        // Only the value 1 counts as live; any other value takes the fan-count branch.
        if (item.getIsInLive() == 1) {
            // 直播中
            holder.nameView.setCompoundDrawables(null, null, liveIcon, null);
            holder.onlineView.setText("在线数:  " + item.getWatcherOnLine());
            holder.nameView.setTextColor(Color.parseColor("#cb9c64"));
        } else {
            holder.onlineView.setText("关注数:  " + item.getFans());
            // The icon and colour are reset explicitly because recycled holders may still carry
            // the live styling from an earlier row.
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setTextColor(Color.parseColor("#999999"));
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and that index is what the
                // listener receives.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_recommend_list, parent, false);
        return new FieldViewHolder(v, errorPlaceholder);
    }

    @Override
    public int getItemCount() {
        // data must not be null; its current size decides how many rows the list asks for.
        return data.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
