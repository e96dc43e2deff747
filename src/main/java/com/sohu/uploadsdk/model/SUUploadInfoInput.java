package com.sohu.uploadsdk.model;

/**
 * What uploading the file of a created video entry needs: the entry's id, the local file, and the
 * same uploader fields the entry was created with.
 */
public class SUUploadInfoInput extends SUCreateInfoInput {
    private long vid;

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }
}
