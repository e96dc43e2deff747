/*
 * Parcelable settings for the gallery: the image paths, the index to open at and whether deleting
 * is allowed. Setters return this for chaining, and the fields are written to and read from a
 * Parcel in the same order.
 */
package com.sohu.qianfan.utils.photogallery;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置相关的数据，显示的照片{@link BigPictureConfig#paths}，位置{@link BigPictureConfig#position}
 */
public class BigPictureConfig implements Parcelable {

    /**
     * 图片地址数据
     */
    public ArrayList<String> paths = new ArrayList<>();

    /**
     * 指定显示图片的位置
     */
    public int position = 0;

    public boolean showDelete = false;

    public BigPictureConfig() {
    }

    public BigPictureConfig setPaths(List<String> paths) {
        this.paths.clear();
        for (String path : paths) {
            if (!path.startsWith("http")) {
                path = "file://" + path;
            }
            this.paths.add(path);
        }
        return this;
    }

    /**
     * Replaces the list with each Uri's string form, with no prefix added.
     */
    public BigPictureConfig setUris(List<Uri> paths) {
        this.paths.clear();
        for (Uri uri : paths) {
            this.paths.add(uri.toString());
        }
        return this;
    }

    /**
     * Not range-checked here; the activity passes it straight to the pager.
     */
    public BigPictureConfig setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: paths, position, then showDelete as
        // one byte.
        dest.writeStringList(this.paths);
        dest.writeInt(this.position);
        dest.writeByte(this.showDelete ? (byte) 1 : (byte) 0);
    }

    public BigPictureConfig(Parcel in) {
        this.paths = in.createStringArrayList();
        this.position = in.readInt();
        this.showDelete = in.readByte() != 0;
    }

    public static final Creator<BigPictureConfig> CREATOR = new Creator<BigPictureConfig>() {
        @Override
        public BigPictureConfig createFromParcel(Parcel source) {
            return new BigPictureConfig(source);
        }

        @Override
        public BigPictureConfig[] newArray(int size) {
            return new BigPictureConfig[size];
        }
    };

    public BigPictureConfig setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }
}
