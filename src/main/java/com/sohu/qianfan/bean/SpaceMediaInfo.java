/*
 * Adds upload state for one picked media file to the gallery ImageItem: progress, assigned vid,
 * cover and flags. NO_VID marks a vid not yet assigned. checkData tells whether an upload finished
 * with usable data, and recycle clears that state so the object can be reused.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

import com.yancy.gallerypick.bean.ImageItem;

public class SpaceMediaInfo extends ImageItem {
    public float upload_size = 0;
    public long vid = NO_VID;
    public String cover = "";
    public String mLocalCover;
    public boolean success = false;
    public boolean stop = false;
    public boolean isNeedDel = false;
    public boolean isWendaTiaozhan = false;
    private boolean isShow = false;
    public static final long NO_VID = -1;

    public SpaceMediaInfo() {
    }

    /**
     * Copies only duration, path, time, name and isPhoto from the item.
     */
    public SpaceMediaInfo(ImageItem item) {
        super();
        this.duration = item.duration;
        this.path = item.path;
        this.time = item.time;
        this.name = item.name;
        this.isPhoto = item.isPhoto;
    }

    /**
     * Leaves upload_size, name, isPhoto and isShow as they are; cover becomes null rather than the
     * initial "", and vid -1 equals NO_VID.
     */
    public void recycle(){
        this.success=false;
        this.stop=false;
        this.path=null;
        this.mLocalCover=null;
        this.time=0;
        this.duration=0;
        this.vid=-1;
        this.cover=null;
        this.isNeedDel=false;
        this.isWendaTiaozhan = false;
    }

    /**
     * Returns false after recycle, because vid is then NO_VID and cover is null.
     */
    public boolean checkData() {
        return vid != NO_VID && !TextUtils.isEmpty(cover) && success;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
