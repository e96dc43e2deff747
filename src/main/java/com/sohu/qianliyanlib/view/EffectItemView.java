/*
 * A cell for an effect picker: an icon forced to iconSize plus badges for voice, download, failed
 * and in-progress states. setItemFuBean picks which badges show. An id of -1 gets a padded
 * placeholder icon and no badges. Items with music always show the voice badge and take their
 * download state from downloadTaskInfo. Other items choose a badge from a numeric status. The
 * background setters swap the drawable behind the icon to mark selection.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.qianliyanlib.model.FuBeanItemModel;
import com.android.sohu.sdk.common.toolbox.StringUtils2;

import com.sohu.qianfan.R;

public class EffectItemView extends LinearLayout {

    private ImageView icon;
    private ImageView voiceImage;
    private ImageView downloadImage;
    private ImageView downloadFailedImage;
    private ProgressBar downloadProgress;
    /**
     * Width and height in pixels applied to the icon; also used to derive the placeholder padding.
     */
    private int iconSize;

    public EffectItemView(Context context, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        initView(context);

    }

    private void initView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View v = LayoutInflater.from(context).inflate(R.layout.effect_item_view, this, true);
        icon = (ImageView) v.findViewById(R.id.item_icon);
        // The icon's layout params are changed in place before its first layout, so the inflated
        // size is replaced.
        icon.getLayoutParams().width = iconSize;
        icon.getLayoutParams().height = iconSize;

        voiceImage = (ImageView) v.findViewById(R.id.voice_img);
        downloadImage = (ImageView) v.findViewById(R.id.download_img);
        downloadFailedImage = (ImageView) v.findViewById(R.id.download_failed);
        downloadProgress = (ProgressBar) v.findViewById(R.id.download_progress);
    }

    public void setUnselectedBackground() {
        icon.setBackground(getResources().getDrawable(R.drawable.effect_item_unselected));
    }

    public void setSelectedBackground() {
        icon.setBackground(getResources().getDrawable(R.drawable.effect_item_selected));
    }

    public void setUnselectedTranslucentBackground() {
        icon.setBackground(getResources().getDrawable(R.drawable.effect_item_no_effect_unselected));
    }

    public void setSelectedTranslucentBackground() {
        icon.setBackground(getResources().getDrawable(R.drawable.effect_item_no_effect_selected));
    }

    public void setItemIcon(int resId) {
        icon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setItemIconUrl(String url) {
        // A default image shows first, and the image loader replaces it when the remote image
        // arrives.
        icon.setImageResource(R.drawable.ic_default_tiezhi);
        ImageLoader.getInstance().displayImage(
                url,
                icon);
    }

    public void setItemFuBean(final FuBeanItemModel itemModel) {
        if (itemModel.baseFuBean.id == -1) {
            // The padding is a quarter of the icon size, so a 120 px icon gets 30 px on each side.
            int padding = iconSize / 4;
            icon.setPadding(padding, padding, padding, padding);
            icon.setImageResource(R.drawable.icon_effect_none);

            voiceImage.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
            downloadFailedImage.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
        } else {
            // Fixed 9 px padding, not scaled by iconSize.
            icon.setPadding(9, 9, 9, 9);

            icon.setImageResource(R.drawable.ic_default_tiezhi);
            ImageLoader.getInstance().displayImage(
                    itemModel.baseFuBean.staticUrl,
                    icon);

            // Music items always show the voice badge. They are checked in order: finished with a
            // saved path, downloading, failed, otherwise the download badge. A finished task with
            // no saved path falls through to the later checks.
            if (StringUtils2.isNotEmpty(itemModel.baseFuBean.music)) {
                if (itemModel.downloadTaskInfo != null) {
                    if (StringUtils2.isNotEmpty(itemModel.downloadTaskInfo.savedFilePath) && itemModel.downloadTaskInfo.isFinished) {
                        voiceImage.setVisibility(View.VISIBLE);
                        downloadImage.setVisibility(View.GONE);
                        downloadFailedImage.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.GONE);
                    } else if (itemModel.downloadTaskInfo.isDownloading) {
                        voiceImage.setVisibility(VISIBLE);
                        downloadImage.setVisibility(GONE);
                        downloadFailedImage.setVisibility(GONE);
                        downloadProgress.setVisibility(VISIBLE);
                    } else if (itemModel.downloadTaskInfo.isFailed) {
                        voiceImage.setVisibility(VISIBLE);
                        downloadImage.setVisibility(GONE);
                        downloadFailedImage.setVisibility(VISIBLE);
                        downloadProgress.setVisibility(GONE);
                    } else {
                        voiceImage.setVisibility(VISIBLE);
                        downloadImage.setVisibility(VISIBLE);
                        downloadFailedImage.setVisibility(GONE);
                        downloadProgress.setVisibility(GONE);
                    }
                } else {
                    voiceImage.setVisibility(VISIBLE);
                    downloadImage.setVisibility(VISIBLE);
                    downloadFailedImage.setVisibility(GONE);
                    downloadProgress.setVisibility(GONE);
                }
            } else {
                // Status 3 hides every badge, 1 shows the progress bar, 2 shows the failed badge,
                // and any other value shows the download badge.
                if (itemModel.status == 3) {
                    voiceImage.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.GONE);
                    downloadFailedImage.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                } else if (itemModel.status == 1) {
                    voiceImage.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.GONE);
                    downloadFailedImage.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                } else if (itemModel.status == 2) {
                    voiceImage.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.GONE);
                    downloadFailedImage.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                } else {
                    voiceImage.setVisibility(View.GONE);
                    downloadImage.setVisibility(View.VISIBLE);
                    downloadFailedImage.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                }
            }
        }
    }

}
