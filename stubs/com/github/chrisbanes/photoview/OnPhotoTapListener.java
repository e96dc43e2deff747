// Stand-in for PhotoView (com.github.chrisbanes), which no registry serves: told where on the photo a tap fell.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are fractions of the shown photo's width and height, 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
