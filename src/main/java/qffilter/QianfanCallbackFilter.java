package qffilter;

import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import filter.ExtraFilterCallback;

/**
 * The extra stage QianfanStream puts at the end of its own streamer's filter chain, as
 * KsyCallbackFilter does for the KSY streamer: it takes the camera frames from the streamer's
 * video source, hands them on at the stream's target size and carries the callback that works on
 * them there.
 */
public class QianfanCallbackFilter extends ImgTexFilter {
    private final Context context;
    private final SrcPin<ImgTexFrame> videoSource;
    private final ExtraFilterCallback callback;
    private int targetWidth;
    private int targetHeight;

    public QianfanCallbackFilter(Context context, GLRender glRender, SrcPin<ImgTexFrame> videoSource, ExtraFilterCallback callback) {
        super(glRender);
        this.context = context;
        this.videoSource = videoSource;
        this.callback = callback;
    }

    /**
     * The size frames leave the chain with; QianfanStream passes the streamer's target resolution.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }
}
