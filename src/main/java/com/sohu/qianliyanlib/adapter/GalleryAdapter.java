/*
 * Shows a list of bitmaps as a single-selection strip of thumbnails, where the selected item gets
 * a yellow background, no overlay and a larger image. Each item view carries its adapter position
 * as its tag, and a click reads that tag, reports it to the OnItemClickListener and moves the
 * highlight. Highlighted views are kept in a set so the next selection can restore their normal
 * size and colors. Item sizes come from DisplayConfig and depend on the orientation string last
 * passed to addBitmap. A listener must be set before the selected position is bound or any item is
 * clicked, since both paths call it.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.DisplayConfig;

@SuppressWarnings("ALL")
@NBSInstrumented
public class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = "GalleryAdapter";
    /**
     * Backing data; it only grows through addBitmap, and its size is the item count.
     */
    private List<Bitmap> bitmaps= new ArrayList<Bitmap>();
    private OnItemClickListener itemClickListener;
    /**
     * Adapter position of the selected item; it starts at 0, so the first bound item is
     * highlighted by default.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    /**
     * Views drawn as highlighted; setSelectedItem resets and empties the set before highlighting a
     * new view, since recycled views may now show other positions.
     */
    HashSet<View> selectedViews=new HashSet<>();
    /**
     * Any value other than "vertical" picks the horizontal heights; widths are the same in both
     * cases.
     */
    private String orientation="vertical";
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,  viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder)holder,position);
    }

    public GalleryAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The tag holds the position set in bindItem, and the listener hears about the click
        // before the highlight moves.
        itemClickListener.onItemClick(view,(Integer)view.getTag());
        setSelectedItem((Integer)view.getTag(),view);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * 高亮
     */
    private void highlightItem(View view){
        // Mirror of resetItem: highlight background, overlay cleared, image set to the selected
        // size for the current orientation.
        final RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.image_layout);
        imageLayout.setBackgroundResource(R.color.cover_yellow);
        final RelativeLayout imageFugai = (RelativeLayout)view.findViewById(
                R.id.image_fugai);
        imageFugai.setBackground(null);

        final ImageView imageView = (ImageView)view.findViewById(R.id.image_id);
        ViewGroup.LayoutParams  layoutParams =  imageView.getLayoutParams();
        if(orientation.equals("vertical")) {
            layoutParams.height = DisplayConfig.selectedItemHeightVertical;
            layoutParams.width = DisplayConfig.selectedItemWidth;
        }else {
            layoutParams.height = DisplayConfig.selectedItemHeightHorizontal;
            layoutParams.width = DisplayConfig.selectedItemWidth;
        }
        LogUtil.debug(TAG,"layout height0: "+layoutParams.height);
        LogUtil.debug(TAG,"layout width0: "+layoutParams.width);
        imageView.setLayoutParams(layoutParams);


        // Recorded so the next setSelectedItem can undo this highlight.
        selectedViews.add(view);
    }

    /**
     * 取消高亮
     */
    private void resetItem(View view){
        // Restores the normal look: dark background, overlay color back, and image set to the
        // unselected size.
        final RelativeLayout imageLayout = (RelativeLayout)view.findViewById(R.id.image_layout);
        imageLayout.setBackgroundResource(R.color.black_text1);
        final RelativeLayout imageFugai = (RelativeLayout)view.findViewById(
                R.id.image_fugai);
        imageFugai.setBackgroundResource(R.color.cover_60);

        final ImageView imageView = (ImageView)view.findViewById(R.id.image_id);
        ViewGroup.LayoutParams  layoutParams =  imageView.getLayoutParams();
        if(orientation.equals("vertical")) {
            layoutParams.height = DisplayConfig.itemHeightVertical;
            layoutParams.width = DisplayConfig.itemWidth;
        }else {
            layoutParams.height = DisplayConfig.itemHeightHorizontal;
            layoutParams.width = DisplayConfig.itemWidth;
        }
        LogUtil.debug(TAG,"layout height0: "+layoutParams.height);
        LogUtil.debug(TAG,"layout width0: "+layoutParams.width);
        imageView.setLayoutParams(layoutParams);

    }


    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public  class  ImageViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout imageLayout;
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageLayout = (RelativeLayout)itemView.findViewById(R.id.image_layout);
            imageView= (ImageView) itemView.findViewById(R.id.image_id);
            // Sizes the outer layout, not the image, using the orientation current when the holder
            // is created, so holders made before an orientation change keep the old size.
            ViewGroup.LayoutParams  layoutParams =  imageLayout.getLayoutParams();
            if(orientation.equals("vertical")) {
                layoutParams.height = DisplayConfig.itemHeightVertical;
                layoutParams.width = DisplayConfig.itemWidth;
            }else {
                layoutParams.height = DisplayConfig.itemHeightHorizontal;
                layoutParams.width = DisplayConfig.itemWidth;
            }
            LogUtil.debug(TAG,"layout height0: "+layoutParams.height);
            LogUtil.debug(TAG,"layout width0: "+layoutParams.width);
            imageLayout.setLayoutParams(layoutParams);
        }
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int type) {
        int layout_id;

        layout_id = R.layout.imageview;

        final View view = inflater.inflate(layout_id, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
            // One adapter instance handles clicks for every item.
            view.setOnClickListener(this);
        LogUtil.debug(TAG,"onCreateViewHolder====");
        return holder;
    }

    public void bindItem(final ImageViewHolder holder, int position) {
        LogUtil.debug(TAG,"onBindViewHolder===");
        holder.itemView.setTag(position);
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // Every bind of the selected position calls the listener again, so a full refresh such as
        // the one in addBitmap also reports the selection.
        if (selectedPosition == position){
            highlightItem(holder.itemView);
            itemClickListener.onItemClick(holder.itemView,position);
        }else {
            resetItem(holder.itemView);
        }
    }

    public void addBitmap(Bitmap bitmap,String oriential){
        // Orientation applies to the whole adapter; the last call decides sizing for every item
        // bound afterwards.
        orientation=oriential;
        bitmaps.add(bitmap);
        LogUtil.debug(TAG, "mCutPictureList.size() ="+bitmaps.size());
        // A full refresh rebinds every item, which reapplies highlight and size.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public  interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setSelectedItem(int selectPosition, View view) {
        LogUtil.info(TAG,"setSelectItem view ？"+view);
        LogUtil.info(TAG,"setSelectItem selectPosition ？"+selectPosition);
        selectedPosition = selectPosition;
        // Old highlights are undone first, so only the given view ends up highlighted.
        for(View v:selectedViews){
            resetItem(v);
        }
        selectedViews.clear();
        highlightItem(view);
    }

    public void setSelectedPosition(int selectPosition) {
        // Only stores the position; nothing is refreshed, so the change shows on the next bind.
        selectedPosition = selectPosition;
    }

}
