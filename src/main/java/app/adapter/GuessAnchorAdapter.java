/*
 * Feeds a RecyclerView with anchor avatars and treats the list's final entry as a refresh cell
 * instead of an anchor. onCreateViewHolder inflates one row layout and hands each holder the
 * shared error drawable and the item callback. onBindViewHolder switches which of the three views
 * is visible. A tap on an avatar goes through AnchorClickListener to preload that anchor's room. A
 * tap on the refresh view reaches the callback with the holder's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

public class GuessAnchorAdapter extends RecyclerView.Adapter<GuessAnchorAdapter.AnchorHolder> {
    Context context;
    private List<HomePageAnchorBean> anchors;
    private NinePatchDrawable errorDrawable;
    private OnItemClickListener callback;

    public GuessAnchorAdapter(List<HomePageAnchorBean> anchors, Context context, OnItemClickListener callback) {
        this.context = context;
        this.anchors = anchors;
        this.callback = callback;
        // Loaded once here and passed to every holder, so the resource is not reloaded for each
        // row.
        this.errorDrawable = BitmapUtils.loadNinePatch(this.context.getResources(), R.drawable.ic_error_logo);
    }

    @Override
    public AnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_anchor_list, parent, false);
        return new AnchorHolder(view, callback, errorDrawable);
    }

    /**
     * Position size()-1 is always the refresh cell, so the bean stored there is never shown. For
     * example, with 5 entries, positions 0–3 show avatars and position 4 shows the refresh view.
     * Each branch sets all three visibilities because a recycled holder keeps the previous row's
     * state.
     */
    @Override
    public void onBindViewHolder(AnchorHolder holder, int position) {
        // 最后一项只显示刷新入口
        if (position == anchors.size() - 1) {
            holder.avatar.setVisibility(View.GONE);
            holder.cornerMark.setVisibility(View.GONE);
            holder.refreshView.setVisibility(View.VISIBLE);
        } else {
            HomePageAnchorBean anchor = anchors.get(position);
            holder.avatar.setImageURI(Uri.parse(anchor.getPic51()));
            anchor.showMark(holder.cornerMark);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.cornerMark.setVisibility(View.VISIBLE);
            holder.refreshView.setVisibility(View.GONE);
            // A new listener is made on each bind and captures the current anchor, so a recycled
            // holder never preloads the room of the row it showed before.
            holder.avatar.setOnClickListener(new AnchorClickListener(this, anchor));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing refresh entry; an empty list shows no rows at all.
        return anchors.size();
    }


    static class AnchorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView avatar;
        private View refreshView;
        private ImageView cornerMark;
        public OnItemClickListener callback;

        AnchorHolder(View view, OnItemClickListener callback, NinePatchDrawable drawable) {
            super(view);
            this.callback = callback;
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_guess_anchor_avater);
            refreshView = view.findViewById(R.id.tv_find_refresh);
            cornerMark = (ImageView) view.findViewById(R.id.iv_guess_anchor_corner_mark);
            // Only the refresh view uses the holder as its listener; avatar clicks are wired per
            // bind in onBindViewHolder.
            refreshView.setOnClickListener(this);
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
            // The error drawable serves as both placeholder and failure image. Nothing is set if
            // either the hierarchy or the drawable is null.
            if (null != hierarchy && null != drawable) {
                hierarchy.setPlaceholderImage(drawable);
                hierarchy.setFailureImage(drawable);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or its
            // position is being updated, and that value is passed on unchanged.
            if (null != callback) {
                callback.onItemClick(v, this.getAdapterPosition());
            }
        }
    }
}
