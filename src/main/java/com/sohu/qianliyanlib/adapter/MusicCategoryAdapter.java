/*
 * Shows music categories as icon buttons and keeps one of them selected. Tapping an icon stores
 * that category, refreshes every row and then passes the category to the
 * OnCategorySelectedListener given at construction. A category of type 1 uses a built-in icon and
 * counts as selected whenever the selected category is also type 1, while other categories load
 * their cover through ImageLoader and match the selection by id. Selected rows show the cover view
 * and the shape_4 line background, and other rows hide the cover and use shape_5.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.qianliyanlib.model.MusicCategory;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class MusicCategoryAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MusicCategoryAdapter";

    private List<MusicCategory> categories = new ArrayList<>();
    /**
     * Null until the first tap, so nothing is shown as selected; setCategories does not reset it.
     */
    private MusicCategory selectedCategory;
    private OnCategorySelectedListener listener;
    private Context context;

    public MusicCategoryAdapter(Context context, OnCategorySelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_category,null,false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder)holder,position);
    }
    public void setCategories(List<MusicCategory> categories) {
        this.categories.clear();
        // Old entries are always dropped; new ones are added only when ListUtils.isNotEmpty
        // accepts the input.
        if (ListUtils.isNotEmpty(categories)) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    public void bindItem(CategoryViewHolder holder,int position){
        LogUtil.info(TAG,"onBindViewHolder position ? "+position);
        // A position past the list end leaves the row unchanged.
        if (categories.size() <= position) {
            return;
        }

        final MusicCategory category = categories.get(position);

        // Backgrounds cycle every four rows: position 5 gives 5 % 4 = 1, so
        // btn_background_shape_1.
        switch (position % 4) {
            case 0:
                holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_0));
                break;
            case 1:
                holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_1));
                break;
            case 2:
                holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_2));
                break;
            case 3:
                holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_3));
                break;
        }

        if (category.getType() == 1) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.local_music_category));
            // Matching is by type alone, so any selected type-1 category highlights every type-1
            // row.
            if (selectedCategory != null && selectedCategory.getType() == 1) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.lineView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_4));

            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.lineView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_5));
            }
        } else {
            String cover = category.getCover();

            // ImageLoader fills the icon from the category's cover string.
            ImageLoader.getInstance().displayImage(cover,holder.iconView);

            // Non-local rows match the selection by id.
            if (selectedCategory != null && selectedCategory.getId() == category.getId()) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.lineView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_4));
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.lineView.setBackground(context.getResources().getDrawable(R.drawable.btn_background_shape_5));
            }
        }

        // A new listener is set on each bind so it captures the category this recycled holder now
        // shows.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectedCategory = category;
                // The refresh runs before the callback, so every row re-checks its selection
                // state.
                notifyDataSetChanged();
                listener.onCategorySelected(category);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public View coverView;
        public RelativeLayout
                lineView;

        public CategoryViewHolder(View view) {
            super(view);
            // The holder is stored as the view's tag.
            view.setTag(this);
            iconView = (ImageView) view.findViewById(R.id.category_icon);
            coverView = view.findViewById(R.id.selected_cover_view);
            lineView = (RelativeLayout) view.findViewById(R.id.yellow_line);
        }
    }

    public interface OnCategorySelectedListener {
        /**
         * Called after the tapped category has been stored and a refresh requested.
         */
        void onCategorySelected(MusicCategory selectedCategory);
    }
}
