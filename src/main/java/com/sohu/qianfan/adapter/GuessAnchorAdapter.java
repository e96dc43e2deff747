/*
 * Shows anchor avatars with corner marks in a list whose final cell is always a refresh button
 * instead of an anchor. Tapping an avatar opens that anchor's room through RoomLauncher, and
 * tapping the refresh cell reports its position to the listener. One nine-patch is loaded in the
 * constructor and shared by every holder as the placeholder and failure image.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import app.util.BitmapHelper;

import java.util.List;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import app.runtime.GiftPanelCallback;

import app.live2.RoomLauncher;

public class GuessAnchorAdapter extends RecyclerView.Adapter<GuessAnchorAdapter.AnchorViewHolder> {

    public Context context;
    /**
     * Not null-checked; the last element is never drawn as an anchor, because its slot is the
     * refresh cell.
     */
    public List<HomePageAnchorBean> anchors;
    public GiftPanelCallback listener;
    public NinePatchDrawable errorDrawable;

    public GuessAnchorAdapter(List<HomePageAnchorBean> anchors, Context context, GiftPanelCallback listener) {
        this.context = context;
        this.anchors = anchors;
        this.listener = listener;
        // Decoded once here so every created holder shares the same drawable.
        errorDrawable = BitmapHelper.loadNinePatch(context.getResources(), R.drawable.ic_error_logo);
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_anchor_list, parent, false);
        return new AnchorViewHolder(v, listener, errorDrawable);
    }

    @Override
    public void onBindViewHolder(final AnchorViewHolder holder, int position) {
        // The last position turns into the refresh cell. With three anchors, positions 0 and 1
        // show avatars and position 2 shows refresh.
        if (position == anchors.size() - 1) {
            holder.avatarView.setVisibility(View.GONE);
            holder.cornerMarkView.setVisibility(View.GONE);
            holder.refreshView.setVisibility(View.VISIBLE);
        } else {
            final HomePageAnchorBean anchor = anchors.get(position);
            holder.avatarView.setImageURI(Uri.parse(anchor.getPic51()));
            anchor.showMark(holder.cornerMarkView);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.cornerMarkView.setVisibility(View.VISIBLE);
            holder.refreshView.setVisibility(View.GONE);
            // A fresh listener is attached on each bind so a recycled avatar opens the room of the
            // anchor it now shows.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomLauncher.launchDefault(anchor.getRoomid(), context);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    public static class AnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView avatarView;
        public View refreshView;
        public ImageView cornerMarkView;
        public GiftPanelCallback listener;

        public AnchorViewHolder(View itemView, GiftPanelCallback listener, NinePatchDrawable errorDrawable) {
            super(itemView);
            this.listener = listener;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_guess_anchor_avater);
            refreshView = itemView.findViewById(R.id.tv_find_refresh);
            cornerMarkView = (ImageView) itemView.findViewById(R.id.iv_guess_anchor_corner_mark);
            // Only the refresh view forwards clicks to the listener; avatar clicks are handled in
            // onBindViewHolder.
            refreshView.setOnClickListener(this);
            GenericDraweeHierarchy builder = avatarView.getHierarchy();
            // The hierarchy images are set only when both are present, so a failed nine-patch load
            // leaves the layout's defaults.
            if (builder != null && errorDrawable != null) {
                builder.setPlaceholderImage(errorDrawable);
                builder.setFailureImage(errorDrawable);
            }
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
