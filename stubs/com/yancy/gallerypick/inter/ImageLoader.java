// Stand-in for the GalleryPick library, which no registry serves: the app's way of drawing one photo of the picker grid.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    /** Lets a loader drop the images it keeps; a loader that keeps none has nothing to drop. */
    default void clearCache() {
    }
}
