package com.sohu.uploadsdk.model;

/**
 * A video being uploaded in parts: its id, the upload address (vto) the server gave for it, the
 * local file, and how many bytes the server has taken. Parts are PART_VIDEO_SIZE bytes, so the
 * parts already uploaded follow from the uploaded size.
 */
public class VideoUploadModel {
    public static final int PART_VIDEO_SIZE = 1024 * 1024;

    private final long vid;
    private final String vto;
    private final String filePath;
    private long uploadedSize;

    public VideoUploadModel(long vid, String vto, String filePath) {
        this.vid = vid;
        this.vto = vto;
        this.filePath = filePath;
    }

    public long getVid() {
        return vid;
    }

    public String getVto() {
        return vto;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getUploadedPart() {
        return (int) (uploadedSize / PART_VIDEO_SIZE);
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }
}
