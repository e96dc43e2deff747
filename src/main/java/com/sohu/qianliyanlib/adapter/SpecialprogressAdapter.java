/*
 * Feeds a RecyclerView with one header cell, one thumbnail cell per VideoSegment and one footer
 * cell, so list positions are segment indexes shifted by one. The header and footer are
 * fixed-width spacer views inflated once and cached. Item cells are sized to the given width and
 * height. Their image is loaded asynchronously from the segment's start time through the shared
 * VideoThumbnailLoader. setSegments replaces the whole list and triggers a full rebind.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.utils.VideoThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class SpecialprogressAdapter extends RecyclerView.Adapter {

    private static final String TAG = SpecialprogressAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<VideoSegment> segments;
    private VideoThumbnailLoader thumbnailLoader;
    private int itemWidth;
    private int itemHeight;
    /**
     * Position 0 is always the header, the last position is always the footer, and every position
     * between them is an item.
     */
    public static final int TYPE_HEADER = 0;  //说明是第一部分
    public static final int TYPE_FOOTER = 1;  //说明是底部提示布局
    public static final int TYPE_ITEM = 2;  //说明是中间内容布局
    /**
     * Pixel width applied to both the header and the footer view.
     */
    private int headWidth;
    /**
     * Cached after the first inflation and reused for every header holder; ThumbnailViewHolder
     * compares identity against this field and footView.
     */
    private View headView;//头部布局
    private View footView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThumbnail((ThumbnailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    /**
     * segments starts empty, so until setSegments is called getItemCount returns 2: a header and a
     * footer with no items.
     */
    public SpecialprogressAdapter(Context context, int itemWidth, int itemHeight, int headWidth) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.segments = new ArrayList<>();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.headWidth = headWidth;
        thumbnailLoader = VideoThumbnailLoader.getInstance(context.getApplicationContext());
    }

    public ThumbnailViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headView == null) {
                headView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, parent, false);
                // The width is set after inflating against the parent, so it overrides the width
                // from the layout resource.
                headView.getLayoutParams().width = headWidth;
            }
            return new ThumbnailViewHolder(headView);
        } else if (viewType == TYPE_FOOTER) {
            if (footView == null) {
                footView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, parent, false);
                footView.getLayoutParams().width = headWidth;
            }
            return new ThumbnailViewHolder(footView);
        } else { //肯定ITEM

            View view = inflater.inflate(R.layout.cut_background_item, parent, false);
            // The size goes on the inner id_image view, not on the cell root.
            ViewGroup.LayoutParams params = view.findViewById(R.id.id_image).getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;

            return new ThumbnailViewHolder(view);
        }
    }

    public void bindThumbnail(ThumbnailViewHolder holder, int position) {
        //根据类型赋值
        LogUtil.d(TAG, "onBindViewHolder===");
        Log.i(TAG, "onBindViewHolder: pos " + position);
        // Subtracting 1 skips the header. With 3 segments the count is 5: positions 1 to 3 read
        // segments 0 to 2, and position 4 is the footer.
        if (getItemViewType(position) == TYPE_ITEM && segments != null) {
            final VideoSegment segment = segments.get(position - 1);
            // A recycled holder may still show an earlier segment's image, so it is cleared before
            // the asynchronous load.
            holder.thumbnail.setImageBitmap(null);
            thumbnailLoader.display(segment, segment.getStartTime_ns(), holder.thumbnail, new
                    VideoThumbnailLoader.ThumbnailListener() {
                        @Override
                        public void onThumbnailLoadCompleted(String url, ImageView view, Bitmap
                                bitmap) {
                            // The bitmap goes on the view the loader hands back, not on the
                            // captured holder.
                            view.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {  //第一个位置 赋值TYPE_HEADER
            return TYPE_HEADER;
        }
        // Header is tested first, so with no segments position 0 is the header and position 1 is
        // the footer.
        if (position == getItemCount() - 1) { //最后一个位置 赋值TYPE_FOOTER
            return TYPE_FOOTER;
        }
        //如果以上位置都不是 默认给TYPE_ITEM
        return TYPE_ITEM;

    }

    @Override
    public int getItemCount() {
        return segments.size() + 2;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen. A
     * null argument makes addAll throw.
     */
    public void setSegments(List<VideoSegment> segments) {
        this.segments.clear();
        this.segments.addAll(segments);
        notifyDataSetChanged();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            // Header and footer holders keep thumbnail null; bindThumbnail only touches it for
            // TYPE_ITEM positions.
            if (itemView == headView) {

                return;
            }
            if (itemView == footView) {

                return;
            }

            thumbnail = (ImageView) itemView.findViewById(R.id.id_image);
        }
    }
}
