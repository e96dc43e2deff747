// Stand-in for the KSY streamer kit in the form the RTC SDK's camera capturer drives it (a camera/encoder engine, which no registry serves and which is not rebuilt): keeps the capture settings and chains the capturer's texture filters on its GL render; no camera is opened, so no frame enters the chain.
package ol;

import android.content.Context;
import android.hardware.Camera;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's texture pin feeds the pipeline's sink from construction on; setFilters splices the
 * given filters between them, and release empties that chain before releasing the GL render.
 */
public class MediaStreamer {

    /** The camera's side of the chain: its picture buffers, and the rotation they are turned by. */
    public static class CameraFilter {
        public final SrcPin<ImgBufFrame> bufferOutPin = new SrcPin<>();
        final SrcPin<ImgTexFrame> texOutPin = new SrcPin<>();
        private int rotation;

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getRotation() {
            return rotation;
        }
    }

    /**
     * The texture chain from the camera to the sink: a built-in beauty filter chosen by id (0 is
     * none), or the filters set, each feeding the next.
     */
    public static class FilterPipeline {
        private final SrcPin<ImgTexFrame> source;
        private final List<ImgTexFilterBase> filters = new ArrayList<>();
        private final SinkPin<ImgTexFrame> sink = new SinkPin<ImgTexFrame>() {
            @Override
            public void onFormatChanged(Object format) {
            }

            @Override
            public void onFrameAvailable(ImgTexFrame frame) {
                // the preview is not drawn here
            }
        };
        private ImgFilterBase.OnErrorListener errorListener;
        private int filterId;

        FilterPipeline(SrcPin<ImgTexFrame> source) {
            this.source = source;
            source.connect(sink);
        }

        public void setErrorListener(ImgFilterBase.OnErrorListener listener) {
            errorListener = listener;
            for (ImgTexFilterBase filter : filters) {
                filter.setOnErrorListener(listener);
            }
        }

        public void setFilter(GLRender render, int id) {
            filterId = id;
        }

        public int getFilterId() {
            return filterId;
        }

        public void setFilters(List<? extends ImgTexFilterBase> newFilters) {
            source.disconnect(false);
            for (ImgTexFilterBase filter : filters) {
                filter.getSrcPin().disconnect(false);
            }
            filters.clear();
            filters.addAll(newFilters);
            SrcPin<ImgTexFrame> last = source;
            for (ImgTexFilterBase filter : filters) {
                filter.setOnErrorListener(errorListener);
                last.connect(filter.getSinkPin());
                last = filter.getSrcPin();
            }
            last.connect(sink);
        }

        public SinkPin<ImgTexFrame> getSinkFilter() {
            return sink;
        }
    }

    private final GLRender glRender = new GLRender();
    private final CameraFilter cameraFilter = new CameraFilter();
    private final FilterPipeline filterPipeline = new FilterPipeline(cameraFilter.texOutPin);
    private int cameraId;
    private boolean previewEnabled = true;
    private boolean previewing;
    private boolean beautyEnabled;
    private boolean mirror;
    private int minFrameRate;
    private int maxFrameRate;
    private int outputWidth;
    private int outputHeight;
    private int previewWidth;
    private int previewHeight;

    public MediaStreamer(Context context, Object config) {
    }

    public GLRender getSourceId() {
        return glRender;
    }

    public FilterPipeline getFilterPipeline() {
        return filterPipeline;
    }

    public CameraFilter getCameraFilter() {
        return cameraFilter;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setMinFrameRate(int fps) {
        minFrameRate = fps;
    }

    public void setMaxFrameRate(int fps) {
        maxFrameRate = fps;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFront() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void release() {
        stopPreview();
        filterPipeline.setFilters(new ArrayList<ImgTexFilterBase>());
        glRender.release();
    }
}
