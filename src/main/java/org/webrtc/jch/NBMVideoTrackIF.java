package org.webrtc.jch;

import org.webrtc.VideoRenderer.Callbacks;

/**
 * What a video track of the SDK offers for binding its renderers (NBMVideoTrack implements it).
 */
public interface NBMVideoTrackIF {

    /** Unbinds every renderer from the track. */
    void clearTrack();

    void addRenderer(Callbacks callback) throws Exception;

    void removeRender(Callbacks callback);

    /** Binds newRenderer in place of oldRender, if oldRender is bound. */
    void replaceRender(Callbacks newRenderer, Callbacks oldRender) throws Exception;

    /** Binds newRenderer in place of the first bound renderer. */
    void replaceRender(Callbacks newRenderer) throws Exception;
}
