/*
 * Opens a photo picker for the edit activity as soon as it starts, chosen by the "BUNDLE_TYPE"
 * extra. Picked files go back to the activity as an Event carrying their paths. shouldFinish stays
 * true until a pick succeeds, and while it is true, cancelling the picker or destroying the view
 * finishes the activity.
 */
package app.compose;

import android.os.Bundle;
import android.text.TextUtils;

import app.runtime.Event;
import app.util.PhotoPicker;

import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.bean.SpaceMediaInfo;
import com.sohu.qianfan.space.ui.SpaceEditCummunityActivity;

import com.yancy.gallerypick.bean.ImageItem;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载图片选择器
 */
public class MediaPickerFragment extends BaseLifecycleDelegate {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    public SpaceMediaInfo mediaInfo;
    public SpaceEditCummunityActivity activity4;
    public int mediaType = TYPE_DEFAULT;


    public boolean shouldFinish = true;


    @Override
    public void onStart4() {

        // Any value other than TYPE_IMAGE or TYPE_VIDEO, including the default used for a missing
        // extra, opens no picker.
        mediaType = activity4.getIntent().getIntExtra("BUNDLE_TYPE", TYPE_DEFAULT);

        if (mediaType == TYPE_IMAGE) {
            // Up to 9 photos in image mode.
            PhotoPicker.getInstance().pickMultiplePhotos(activity4, pickerCallback, 9, false, false);
        } else if (mediaType == TYPE_VIDEO) {
            PhotoPicker.getInstance().pickImage(activity4, pickerCallback);
        }
    }


    public IHandlerCallBack pickerCallback = new IHandlerCallBack() {
        @Override
        public boolean onImageClick(ImageItem item) {
            return true;
        }


        @Override
        public void onStart() {

        }


        @Override
        public void onSuccess(List<String> pataths) {
            // A null or empty result posts nothing and leaves shouldFinish unchanged.
            if (pataths == null || pataths.size() == 0) {
                return;
            }

            List<String> items = new ArrayList<>();
            for (String path : pataths) {
                // Empty paths and files that no longer exist are dropped, so the posted list can
                // be empty even when the picker returned paths.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    items.add(path);
                }
            }
            activity.postEvent(new Event(1286, items));

            // After the first success, cancelling a later pickMedia call no longer closes the
            // activity.
            shouldFinish = false;
        }

        @Override
        public void onCancel() {
            if (shouldFinish) {
                activity4.finishActivity();
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }
    };


    /**
     * 打开图片选择器
     */
    public void pickMedia(int maxPicNum) {
        // Shares pickerCallback, so its results arrive through the same event as the first pick.
        PhotoPicker.getInstance().pickMultiplePhotos(activity4, pickerCallback, maxPicNum, true, false);
    }

    @Override
    public void onCreate7(Bundle savedInstanceState) {
        super.onCreate7(savedInstanceState);
        activity4 = (SpaceEditCummunityActivity) activity;


    }

    @Override
    public void onPause4() {
        super.onPause4();
        GalleryPick.getInstance().clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldFinish) {
            activity4.finishActivity();
        }
    }
}
