// Stand-in for PhotoView (com.github.chrisbanes), which no registry serves: told where on the view a tap fell.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
