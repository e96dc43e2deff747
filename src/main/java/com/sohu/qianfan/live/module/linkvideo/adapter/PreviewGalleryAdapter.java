/*
 * A RecyclerView adapter showing preview avatars in a strip that repeats its list to appear
 * endless. With four or more entries the item count is four times the list size and positions wrap
 * back onto the list.
 */
package com.sohu.qianfan.live.module.linkvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.PreviewMetaData;

import app.image.ConfigHolder;

import java.util.List;

public class PreviewGalleryAdapter extends RecyclerView.Adapter<PreviewGalleryAdapter.PreviewViewHolder> {
    public List<PreviewMetaData> previewList;

    public PreviewGalleryAdapter(List<PreviewMetaData> previewList) {
        this.previewList = previewList;
    }

    @Override
    public PreviewGalleryAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_preview_pager, parent, false);

        return new PreviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PreviewGalleryAdapter.PreviewViewHolder viewHolder, final int i) {
        // Positions past the list wrap round; with 5 entries, position 13 shows entry 3. An empty
        // list gives a count of 0, so this never divides by zero.
        final PreviewMetaData previewMetaData = previewList.get(i % previewList.size());

        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(previewMetaData.avatar, viewHolder.avatarView);
    }

    @Override
    public int getItemCount() {
        // Lists shorter than 4 are shown once with no repetition; a list of 6 gives 24 items.
        if (previewList == null) {
            return 0;
        } else if (previewList.size() < 4) {
            return previewList.size();
        }
        return previewList.size() * 4;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_link_preview_avatar);
        }
    }
}
