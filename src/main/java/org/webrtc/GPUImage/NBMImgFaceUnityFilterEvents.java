package org.webrtc.GPUImage;

/**
 * The face-effect controls a capturer (and the media manager over it) offers: turning the face
 * filter on, its prop, gesture and beauty settings, and the filter itself.
 */
public interface NBMImgFaceUnityFilterEvents {
    void enableFaceUnity(boolean isEnableFU);

    void setFaceUnityPropData(byte[] data);

    void setFaceUnityGesterData(byte[] data);

    void setFaceBeautyType(String beautyType);

    NBMImgFaceunitFilter getImgFaceunityFilter();
}
