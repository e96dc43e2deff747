/*
 * A Runnable that, when run, sets the owning layout's texture view to the width and height
 * captured at construction. It does nothing if no texture view exists at that moment.
 */
package com.sohu.qianfan.live.ui.player.phone;

import android.view.ViewGroup;

class ResizeTask implements Runnable {
    final PhoneLiveShowPlayerLayout layout;
    final int width;
    final int height;

    ResizeTask(PhoneLiveShowPlayerLayout layout, int width, int height) {
        this.layout = layout;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (layout.textureView != null) {
            ViewGroup.LayoutParams textureParams = layout.textureView.getLayoutParams();
            textureParams.width = width;
            textureParams.height = height;
            // The mutated params must be set back so the view requests a new layout.
            layout.textureView.setLayoutParams(textureParams);
        }
    }
}
