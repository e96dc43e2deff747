/*
 * Shows a grid of photo paths followed by an "add" cell, where every position below the item count
 * is a photo and any later position is the add cell. getItemCount decides how many cells exist
 * from the list size, maxCount and showAddButton, and getItemViewType and getItem both split
 * positions at the list size. Photo cells register clicks on the photo and its delete icon with
 * the holder, and the add cell registers its button with no holder.
 */
package com.sohu.qianfan.space.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ConfigHolder;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.space.view.RateFrameLayout;

import java.util.List;

/**
 * 空间-选择照片
 */
public class SpacePhotoAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * getItemViewType returns these two values, and onCreateViewHolder and onBindItem switch on
     * them to choose the layout and the holder class.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PHOTO = 1;


    /**
     * Upper limit on photo cells, 9 by default; getItemCount reads it on every call, so a change
     * shows after the next refresh.
     */
    public int maxCount = 9;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean showAddButton = true;

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are split at the list size: with 3 photos, positions 0 to 2 are photos and
        // position 3 is the add cell.
        if (position < items.size()) {
            return TYPE_PHOTO;
        } else {
            return TYPE_ADD;
        }
    }

    @Override
    public String getItem(int position) {
        // An add cell position has no backing item, so it yields null and onBindItem receives null
        // there.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public SpacePhotoAdapter(List<String> items) {
        super(items);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, String item) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PHOTO:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                // The path is shown center-cropped, with gallery_pick_photo as the image while it
                // loads.
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.gallery_pick_photo).setCenterCrop(true).displayWithDefaults(item,photoViewHolder.photoView);
                // The delete icon and the photo are both bound with the holder, so a click on
                // either can be mapped back to its position; the add button below is bound without
                // one.
                bindClickTag(photoViewHolder.deleteView, holder, null);
                bindClickTag(photoViewHolder.photoView,holder,null);
                break;
            case TYPE_ADD:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                bindClickTag(addViewHolder.addView, null, null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With maxCount 9 and 3 photos this gives 4 cells (3 photos plus add); with 9 or more
        // photos it gives 9, so the add cell drops out and only the first 9 photos are shown.
        int count = items.size() < maxCount ? items.size() + 1 : maxCount;
        if (!showAddButton && items.size() >= maxCount)
            count = maxCount + 1;
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_PHOTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_item, parent, false);
                // Both cell types are wrapped the same way with a rate of 1f, so photo and add
                // cells share one shape.
                view = RateFrameLayout.wrap(view, 1f);
                holder = new PhotoViewHolder(view);
                break;
            case TYPE_ADD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_add, parent, false);
                view = RateFrameLayout.wrap(view, 1f);
                holder = new AddViewHolder(view);
                break;
        }
        return holder;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {


        public ImageView photoView;
        public ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_im);
            deleteView = itemView.findViewById(R.id.photo_del);
        }
    }


    public class AddViewHolder extends RecyclerView.ViewHolder {

        public ImageView addView;

        public AddViewHolder(View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.add_pic);
        }
    }


}
