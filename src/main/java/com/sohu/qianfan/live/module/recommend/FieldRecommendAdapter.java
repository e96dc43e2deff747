/*
 * Recycler adapter that renders recommended anchors as rows, each with an avatar, a name, an intro
 * and a count line. Creating a holder inflates the row layout and sets the avatar's failure and
 * placeholder images once for that holder. Binding fills the row from the bean at that position
 * and attaches a click handler that reports the position back through the listener. The adapter
 * reads the list it was given directly, so whoever owns that list must change it in place and then
 * call notifyDataSetChanged.
 */
package com.sohu.qianfan.live.module.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FieldRecommendBean;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

public class FieldRecommendAdapter extends RecyclerView.Adapter<FieldRecommendAdapter.AnchorViewHolder> {

    private Context context;
    /**
     * Package-private so AnchorClickListener can call it.
     */
    OnAnchorClickListener listener;
    /**
     * This is the same list instance the caller passed in, not a copy. FieldRecommendDialog's
     * AnchorListCallback clears and refills that list, then notifies this adapter.
     */
    private List<FieldRecommendBean> anchors;
    private NinePatchDrawable errorLogo;
    private Drawable liveIcon;

    public interface OnAnchorClickListener {
        void onItemClick(int position);
    }

    public FieldRecommendAdapter(Context context, List<FieldRecommendBean> anchors, OnAnchorClickListener listener) {
        this.context = context;
        this.anchors = anchors;
        this.liveIcon = this.context.getResources().getDrawable(R.drawable.ic_show_live_icon);
        // setCompoundDrawables uses the drawable's existing bounds, so the icon is sized to its
        // minimum width and height once here and then reused on every live row.
        this.liveIcon.setBounds(0, 0, liveIcon.getMinimumWidth(), liveIcon.getMinimumHeight());
        // One nine-patch shared by all holders, used as both the failure image and the placeholder
        // image.
        this.errorLogo = BitmapUtils.loadNinePatch(this.context.getResources(), R.drawable.ic_error_logo);
        this.listener = listener;
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnchorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        bindAnchorHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it follows any change made to that
        // list.
        return anchors.size();
    }

    public AnchorViewHolder createAnchorHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_recommend_list, parent, false);
        // errorLogo is handed to the holder so that each avatar's image hierarchy is configured
        // once, when the holder is created, rather than on every bind.
        AnchorViewHolder holder = new AnchorViewHolder(itemView, errorLogo);
        return holder;
    }

    public void bindAnchorHolder(AnchorViewHolder holder, int position) {
        FieldRecommendBean field = anchors.get(position);
        holder.avatar.setImageURI(Uri.parse(field.getPic()));
        holder.introView.setText(field.getIntro());
        holder.nameView.setText(field.getNickname());
        // Only the value 1 counts as live; any other value, including 0, takes the fans branch.
        if (field.getIsInLive() == 1) {
            holder.nameView.setCompoundDrawables(null, null, liveIcon, null);
            // Live rows show the online watcher count in gold with the live icon after the name.
            // Other rows show the fan count in grey with the icon cleared. Each branch sets the
            // text, the icon and the colour, so a recycled holder never keeps the styling of the
            // row it showed before.
            holder.onlineView.setText("在线数:  " + field.getWatcherOnLine());
            holder.nameView.setTextColor(Color.parseColor("#cb9c64"));
        } else {
            holder.onlineView.setText("关注数:  " + field.getFans());
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setTextColor(Color.parseColor("#999999"));
        }

        // A fresh listener is made on every bind, so the captured position matches the content
        // just bound.
        holder.container.setOnClickListener(new AnchorClickListener(this, position));
    }

    public static class AnchorViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatar;
        private TextView nameView;
        private TextView onlineView;
        private TextView introView;
        private View container;

        public AnchorViewHolder(View itemView, NinePatchDrawable errorLogo) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_field_anchor_avater);
            nameView = (TextView) itemView.findViewById(R.id.tv_field_anchor_name);
            onlineView = (TextView) itemView.findViewById(R.id.tv_field_anchor_online);
            introView = (TextView) itemView.findViewById(R.id.tv_field_anchor_intro);
            container = itemView.findViewById(R.id.ll_field_lrecommend_layout);
            GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
            // Skipped when the avatar has no hierarchy or errorLogo is null, which leaves the
            // default images in place.
            if (hierarchy != null && errorLogo != null) {
                hierarchy.setFailureImage(errorLogo);
                hierarchy.setPlaceholderImage(errorLogo);
            }
        }
    }
}
