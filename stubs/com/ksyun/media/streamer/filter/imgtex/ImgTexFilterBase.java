// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): a stage on texture frames.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public abstract class ImgTexFilterBase extends ImgFilterBase {
    public interface OnErrorListener extends ImgFilterBase.OnErrorListener {
    }

    @Override
    public abstract SinkPin<ImgTexFrame> getSinkPin(int index);

    @Override
    public abstract SrcPin<ImgTexFrame> getSrcPin();

    @Override
    public SinkPin<ImgTexFrame> getSinkPin() {
        return getSinkPin(0);
    }
}
