package picker;

import com.yancy.gallerypick.bean.ImageItem;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.List;

/**
 * The gallery's pick callback in the form a picking screen uses: the chosen paths arrive in
 * onPicked; start, finish and a held-down photo need nothing from it.
 */
public interface ImagePickListener extends IHandlerCallBack {
    void onPicked(List<String> imagePath);

    void onCropCancel();

    void onCropFailed();

    @Override
    default void onSuccess(List<String> photoList) {
        onPicked(photoList);
    }

    @Override
    default void onStart() {
    }

    @Override
    default void onFinish() {
    }

    @Override
    default boolean onImageClick(ImageItem item) {
        return false;
    }
}
