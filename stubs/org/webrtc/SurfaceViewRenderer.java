// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): a view that shows a track's frames; it keeps its fit and mirror settings and reports the first frame and size changes, but draws no frames.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean firstFrame = true;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.events = events;
        firstFrame = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        events = null;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        if (events != null) {
            if (firstFrame) {
                firstFrame = false;
                events.onFirstFrameRendered();
            }
            if (frame.width != frameWidth || frame.height != frameHeight || frame.rotationDegree != frameRotation) {
                frameWidth = frame.width;
                frameHeight = frame.height;
                frameRotation = frame.rotationDegree;
                events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
        }
        VideoRenderer.renderFrameDone(frame);
    }
}
