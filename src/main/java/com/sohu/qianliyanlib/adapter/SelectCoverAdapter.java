/*
 * Shows a list of cover bitmaps, each sized to the configured thumbnail dimensions, and highlights
 * one of them as the selected cover. selectPosition decides which row getView highlights.
 * selectedViews remembers the highlighted views, so selectItem can move the highlight on views
 * already on screen without a rebind. Bitmaps are only appended, and each append rebinds all rows.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.DisplayConfig;

/**
 *  封面选择适配器
 */
public class SelectCoverAdapter extends BaseAdapter {
    private static final String logTag = "SelectCoverAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Index to highlight; it starts at 0, so the first bitmap is highlighted until selectItem is
     * called.
     */
    private int selectPosition;
    private int selectedRow;
    /**
     * Views highlighted since the last selectItem. Unhighlighting a view in getView doesn't remove
     * it from this set, so a reused view may stay here until selectItem clears it.
     */
    HashSet<View>  selectedViews = new HashSet<View>();


    public SelectCoverAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bitmap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imageview, null);
        }

        // With no bitmaps to show, the inflated view is returned bare.
        if (bitmaps.size() == 0) {
            return convertView;
        }
        LogUtil.debug(logTag, "getView  position? " + position
                + " selectPosition? " + selectPosition + " r? " + selectedRow);
        LogUtil.debug(logTag, "getView convertView ? " + convertView);


        RelativeLayout mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_id);


        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.height = DisplayConfig.thumbnailHeight;
        layoutParams.width = DisplayConfig.thumbnailWidth;

        LogUtil.info(logTag, "layout height0: " + layoutParams.height);
        LogUtil.info(logTag, "layout width0: " + layoutParams.width);

        mRelativeLayout.setLayoutParams(layoutParams);

        imageView.setImageBitmap(bitmaps.get(position));

        // The tag holds the position this view was last bound to.
        convertView.setTag(position);
        if (selectPosition == position) {
            this.highlightView(convertView);
        } else {
            this.unhighlightView(convertView);
        }
        return convertView;
    }
    private void highlightView(View view) {
        RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        mRelativeLayout.setBackgroundResource(R.color.cover_yellow);
        selectedViews.add(view);

    }
    private void unhighlightView(View view) {
        RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        mRelativeLayout.setBackgroundResource(R.color.black_text1);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public  void addBitmap(Bitmap bitmap) {
        this.bitmaps.add(bitmap);
        LogUtil.info(logTag, "mCutPictureList.size() ="
                + bitmaps.size());
        this.notifyDataSetChanged();
    }


    /**
     * Removes the highlight from every remembered view, then highlights the given one. That view
     * should be the one at selectPosition, so later binds agree with what is shown.
     */
    public void selectItem(int selectPosition, View view) {
        LogUtil.debug(logTag, "setSelectItem view ？" + view);
        LogUtil.debug(logTag, "setSelectItem selectPosition ？" + selectPosition);


        this.selectPosition = selectPosition;
        Iterator<View> iterator = selectedViews.iterator();
        while (iterator.hasNext()) {
            View next = iterator.next();
            unhighlightView(next);
        }
        selectedViews.clear();
        highlightView(view);

    }

}
