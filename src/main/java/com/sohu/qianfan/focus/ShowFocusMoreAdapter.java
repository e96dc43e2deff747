/*
 * Shows anchors as square tiles sized so that three fit across the screen, each with an avatar, a
 * name and a selection mark. Selection lives in each bean's isSelected flag. Tapping a tile flips
 * the flag and rebinds only that row, and getSelectedUids collects the uids of the selected beans
 * in list order.
 */
package com.sohu.qianfan.focus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import app.image.ConfigHolder;
import app.runtime.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowFocusMoreAdapter extends BaseRecyclerViewAdapter<HomePageAnchorBean> {


    /**
     * Tile side in pixels, computed on the first bind and reused afterwards: (screen width − 4 ×
     * px_30) / 3. For example, a 1080 px screen with 30 px gaps gives (1080 − 120) / 3 = 320. Zero
     * means it has not been computed yet.
     */
    public int itemSize;

    public ShowFocusMoreAdapter(List<HomePageAnchorBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_focus, parent, false);
        return new MoreFocusHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, HomePageAnchorBean data) {

        if (itemSize == 0) {
            itemSize = (DeviceInfo.getInstance().getScreenWidth() - 4 * holder.itemView.getResources().getDimensionPixelOffset(R.dimen.px_30)) / 3;
        }
        holder.itemView.getLayoutParams().width = itemSize;
        holder.itemView.getLayoutParams().height = itemSize;
        MoreFocusHolder moreFocusHolder = (MoreFocusHolder) holder;
        moreFocusHolder.name.setText(data.getName());
        // The avatar is three fifths of the tile, and the int cast truncates; a 320 px tile gives
        // a 192 px avatar.
        int imageSize = (int) (itemSize * 3f / 5f);
        moreFocusHolder.face.getLayoutParams().width = imageSize;
        moreFocusHolder.face.getLayoutParams().height = imageSize;
        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(data.avatar, moreFocusHolder.face);
        // The mark is set from the bean on every bind, so recycled tiles always match their data.
        moreFocusHolder.selectedIcon.setSelected(data.isSelected);
        bindClickTag(holder.itemView, moreFocusHolder, data);

    }


    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, HomePageAnchorBean data, Object[] payloads) {

        // Only taps on the tile root, the view bound above, toggle selection; notifyItemChanged
        // rebinds just this row to redraw its mark.
        if (v.getId() == R.id.more_focus_root) {
            data.isSelected = !data.isSelected;
            notifyItemChanged(holder.getAdapterPosition());
        }
    }

    /**
     * Reads the adapter's items, so it reflects every toggle so far; it returns an empty list when
     * nothing is selected.
     */
    public List<String> getSelectedUids() {
        List<String> uids = new ArrayList<>();
        for (HomePageAnchorBean bean : items) {
            if (bean.isSelected){
                uids.add(bean.getUid());
            }
        }
        return uids;
    }

    public class MoreFocusHolder extends RecyclerView.ViewHolder {

        public ImageView face, selectedIcon;
        public TextView name;

        public MoreFocusHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.more_focus_face);
            selectedIcon = itemView.findViewById(R.id.more_focus_selected);
            name = itemView.findViewById(R.id.more_focus_name);
        }
    }

}
