/*
 * Reacts to any image-texture filter error by setting filter 0 on the streamer's filter manager
 * with its GL renderer; the failing filter and the error code are not looked at.
 */
package app.camera;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;

class FilterErrorListener implements ImgTexFilterBase.OnErrorListener {
    final StreamManager owner;

    FilterErrorListener(StreamManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ImgTexFilterBase filter, int errorCode) {
        // Drop the image filter when it fails
        this.owner.streamer.getImgTexFilterMgt().setFilter(this.owner.streamer.getGLRender(), 0);
    }
}
