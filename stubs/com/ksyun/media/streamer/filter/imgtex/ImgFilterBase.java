// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): a pipeline stage with sink pins in and one source pin out.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public abstract class ImgFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }

    protected OnErrorListener mErrorListener;

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public abstract int getSinkPinNum();

    public abstract SinkPin getSinkPin(int index);

    public abstract SrcPin getSrcPin();

    public SinkPin getSinkPin() {
        return getSinkPin(0);
    }

    public void release() {
        getSrcPin().disconnect(true);
    }
}
