// Stand-in for the GalleryPick library, which no registry serves: hears how a pick went.
package com.yancy.gallerypick.inter;

import com.yancy.gallerypick.bean.ImageItem;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    /** A photo of the grid was held down to be looked at; true when the app has handled it, else the picker shows it large. */
    boolean onImageClick(ImageItem item);

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
