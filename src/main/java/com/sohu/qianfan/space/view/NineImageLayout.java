/*
 * Shows up to nine image URLs, either as one image sized by its aspect ratio or as a three-column
 * grid of equal cells. setImageData stores the URLs, works out the single image's size or loads
 * the grid images, and then asks for layout. onMeasure turns the width into cell sizes and total
 * height, and onLayout places the children. These steps share imageUrls, the single size and the
 * cell size. A click on any image opens the full gallery at that image's index.
 */
package com.sohu.qianfan.space.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.photogallery.BigPictureConfig;
import com.sohu.qianfan.utils.photogallery.BigPictureManager;

import app.image.ConfigHolder;
import app.stat.StatReporter;
import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:图片布局，该布局最多显示9张图片，单张图片按宽高比单独显示，多张图片按三列网格排列
 */

public class NineImageLayout extends FrameLayout implements View.OnClickListener{

    public List<ImageView> gridImages;

    public ImageView singleImage;

    public List<String> imageUrls;

    /**
     * onMeasure divides the width by this value, while onLayout uses a literal 3 for column and
     * row positions.
     */
    public int columnCount = 3;
    //item的宽度
    public int cellWidth = 0;
    //item的高度
    public int cellHeight = 0;
    //item的高宽比
    public float cellScale = 1f;

    /**
     * Size limits in pixels, set once from dp values in loadDimensions and used only for the
     * single-image case.
     */
    public int baseWidth;
    public int maxHeight;
    public int squareSize;
    public int narrowWidth;
    public int wideHeight;
    /**
     * Height divided by width of the single image. The start value is replaced whenever
     * setImageData gets exactly one URL.
     */
    public float aspectRatio = 3 / 4f;

    //单图的宽高
    public int singleWidth;
    public int singleHeight;

    //item的间距
    public int spacing;

    public NineImageLayout(Context context) {
        this(context, null);
    }

    public NineImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimensions(context);
        initViews(context);
    }

    public final void loadDimensions(Context context) {
        baseWidth = DensityUtil.dpToPx(context, 125.0F);
        maxHeight = DensityUtil.dpToPx(context, 222.0F);
        squareSize = DensityUtil.dpToPx(context, 140.0F);
        narrowWidth = DensityUtil.dpToPx(context, 83.0F);
        wideHeight = DensityUtil.dpToPx(context, 250.0F);
        spacing = DensityUtil.dpToPx(context, 4.0F);
    }

    public final void hideChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    public final void initViews(Context context) {
        imageUrls = new ArrayList<>();
        gridImages = new ArrayList<>();
        singleImage = new ImageView(context);
        singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(singleImage);
        singleImage.setVisibility(GONE);
        //创建9个imageView
        for (int i = 0; i < 9; ++i) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            imageView.setVisibility(GONE);
            gridImages.add(imageView);
            imageView.setOnClickListener(this);
        }
        singleImage.setOnClickListener(this);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // One image is placed at the origin at its measured size. The else branch covers two or
        // more, and lays out all nine grid views; views set to GONE are not drawn.
        if (imageUrls.size() == 1) {
            singleImage.layout(0, 0, singleImage.getMeasuredWidth(), singleImage.getMeasuredHeight());
        } else if (imageUrls.size() >= 1) {
            for (int i = 0; i < gridImages.size(); ++i) {
                View itemView = gridImages.get(i);
                // Example: with cellWidth 102, cellHeight 102 and spacing 12, index 4 is column 1,
                // row 1, so its left and top are both 114.
                int left_ = (i % 3) * (cellWidth + spacing);
                int top_ = (i / 3) * (cellHeight + spacing);
                int rigth_ = left_ + cellWidth;
                int bottom_ = top_ + cellHeight;
                itemView.layout(left_,top_,rigth_,bottom_);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 330 px and spacing 12 px give (330 - 24) / 3 = 102 px per cell.
        cellWidth = (width - (columnCount - 1) * spacing) / columnCount;
        cellHeight = (int) (cellWidth * cellScale);
        int totalWidth = 0, totalHeight = 0;
        if (imageUrls.size() == 0) {
            totalWidth = 0;
            totalHeight = 0;
        } else if (imageUrls.size() == 1) {
            totalWidth = width;
            // The layout takes the full width, though the single image itself is measured at
            // singleWidth, which may be narrower.
            totalHeight = singleHeight;
            singleImage.measure(MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(singleHeight,MeasureSpec.EXACTLY));
        } else {
            for (ImageView imageView : gridImages) {
                imageView.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
            totalWidth = width;
            // Rows are (n - 1) / 3 + 1, with no spacing below the last row. For example, 4 URLs
            // give 2 rows, and with cellHeight 102 and spacing 12 the height is 2 * 114 - 12 =
            // 216.
            totalHeight = ((imageUrls.size() - 1) / columnCount + 1) * (cellHeight + spacing) - spacing;
        }
        // The height spec is not consulted; the height comes only from the image count.
        setMeasuredDimension(totalWidth,totalHeight);
    }

    //imageUrls最多存储9张图片
    public void setImageData(List<String> imageUrls_) {
        imageUrls.clear();
        // A list with more than nine URLs is cut to its first nine.
        if (imageUrls_.size() <= 9) {
            imageUrls.addAll(imageUrls_);
        } else {
            for (int i = 0; i < 9; ++i) imageUrls.add(imageUrls_.get(i));
        }
        hideChildren();
        if (imageUrls.size() == 0) {
            requestLayout();
            return;
        }
        if (imageUrls.size() == 1) {
            //获取图片的高宽比例
            Uri uri = Uri.parse(imageUrls.get(0));
            String imageWidth = uri.getQueryParameter("");
            String imageHeight = uri.getQueryParameter("");

            // When either dimension is missing or does not parse, the ratio falls back to 1, which
            // lands in the square band below.
            if(TextUtils.isEmpty(imageWidth)||TextUtils.isEmpty(imageHeight))
                aspectRatio = 1f;
            else {
                try {
                    aspectRatio = Float.parseFloat(imageHeight) / Float.parseFloat(imageWidth);
                } catch (Exception e) {
                    aspectRatio = 1f;
                }
            }
            // Bands by height / width. Above 3 gives a fixed 83 x 250 dp. Above 1.1 uses a 125 dp
            // width and a scaled height capped at 222 dp, so ratio 2 gives 250 dp, capped to 222.
            // From 0.9 to 1.1 gives a 140 dp square. From 1/3 to 0.9 uses a 125 dp height and a
            // scaled width capped at 222 dp, so ratio 0.5 gives 250 dp, capped to 222. Below 1/3
            // gives a fixed 250 x 83 dp.
            if(aspectRatio>3){
                singleWidth = narrowWidth;
                singleHeight = wideHeight;
            }else if(aspectRatio>1.1){
                singleWidth = baseWidth;
                singleHeight = (int) (singleWidth * aspectRatio);
                singleHeight = Math.min(singleHeight,maxHeight);
            }else if(aspectRatio>=0.9){
                singleWidth = singleHeight = squareSize;
            }else if(aspectRatio>=(1f/3f)){
                singleHeight = baseWidth;
                singleWidth = (int) (singleHeight / aspectRatio);
                singleWidth = Math.min(singleWidth,maxHeight);
            }else{
                singleWidth = wideHeight;
                singleHeight = narrowWidth;
            }

            // The single image has no tag check, so it is reloaded on every call.
            singleImage.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.shape_place_holder)
                    .displayWithDefaults(imageUrls.get(0), singleImage);
        } else {
            for (int i = 0; i < imageUrls.size(); ++i) {
                ImageView imageView = gridImages.get(i);
                imageView.setVisibility(VISIBLE);
                // The tag records the URL last loaded into this view. Setting the same URL again
                // at the same position skips the reload, and it is written only after a load.
                if(imageView.getTag(R.id.view_tag_id)==null||
                        !TextUtils.equals((String) imageView.getTag(R.id.view_tag_id), imageUrls.get(i))) {
                    ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.shape_place_holder)
                            .displayWithDefaults(imageUrls.get(i), imageView);
                    imageView.setImageURI(Uri.parse(imageUrls.get(i)));
                    imageView.setTag(R.id.view_tag_id, imageUrls.get(i));
                }
            }
        }

        requestLayout();
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // Grid view i shows URL i, so its index in gridImages is also its index in imageUrls. The
        // single image is always index 0.
        if(v==singleImage) index = 0;
        else index = gridImages.indexOf(v);
        BigPictureConfig config = new BigPictureConfig()
                .setShowDelete(false)
                .setPaths(imageUrls).setPosition(index);
        StatReporter.report(107018, 107, "");
        // The view's context is cast to Activity, so this view must sit directly in an Activity
        // context.
        BigPictureManager.getInstance()
                .setConfig(config).startGallery((Activity) getContext(),null);
    }
}
