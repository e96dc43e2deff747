/*
 * Describes a clip to play (owner, room, avatar, frame key, video type, vid and play URLs) and
 * passes it between components as a Parcelable. The constructors that take a bitmap or an
 * ImageView store the frame image in the shared BitmapCache under the frame string. Only that
 * string goes into the parcel, so the receiving side gets the key, not the image. The play URLs
 * have no constructor parameter and are assigned through the public fields.
 */
package com.sohu.qianfan.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.util2.BitmapCache;

import android.graphics.drawable.BitmapDrawable;

public class ShortPlayBean implements Parcelable {
    public String nickName;
    public String uid;
    public String roomId;
    public String avatar;
    public String frame;
    public int videoType;
    public String vid;
    public String m3u8PlayUrl;
    public String mp4PlayUrl;

    /**
     * frame is the cache key, so beans built with the same frame string put their bitmaps under
     * one key.
     */
    public ShortPlayBean(String nickName, String uid, String roomId, String avatar, String frame, Bitmap bitmap) {
        this.nickName = nickName;
        this.uid = uid;
        this.roomId = roomId;
        this.avatar = avatar;
        this.frame = frame;
        BitmapCache.getInstance().put(frame, bitmap);
    }

    public ShortPlayBean(String nickName, String uid, String roomId, String avatar, String frame, ImageView frameView) {
        this.nickName = nickName;
        this.uid = uid;
        this.roomId = roomId;
        this.avatar = avatar;
        this.frame = frame;
        // The frame the view shows, when it shows a bitmap.
        Bitmap bitmap = frameView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) frameView.getDrawable()).getBitmap() : null;
        // When the view's drawable is not a BitmapDrawable, null is put under frame.
        BitmapCache.getInstance().put(frame, bitmap);
    }

    /**
     * Does not touch BitmapCache; nickName, roomId and avatar stay null.
     */
    public ShortPlayBean(int videoType, String uid, String vid, String frame) {
        this.videoType = videoType;
        this.uid = uid;
        this.vid = vid;
        this.frame = frame;
    }

    /**
     * Delegates field setup to the four-argument constructor, then caches bitmap under frame.
     */
    public ShortPlayBean(int videoType, String uid, String vid, String frame, Bitmap bitmap) {
        this(videoType, uid, vid, frame);
        BitmapCache.getInstance().put(frame, bitmap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nine fields are written in the order the Parcel constructor reads them; the cached
     * bitmap is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickName);
        dest.writeString(this.uid);
        dest.writeString(this.roomId);
        dest.writeString(this.avatar);
        dest.writeString(this.frame);
        dest.writeInt(this.videoType);
        dest.writeString(this.vid);
        dest.writeString(this.m3u8PlayUrl);
        dest.writeString(this.mp4PlayUrl);
    }

    public ShortPlayBean(Parcel in) {
        this.nickName = in.readString();
        this.uid = in.readString();
        this.roomId = in.readString();
        this.avatar = in.readString();
        this.frame = in.readString();
        this.videoType = in.readInt();
        this.vid = in.readString();
        this.m3u8PlayUrl = in.readString();
        this.mp4PlayUrl = in.readString();
    }

    public static final Creator<ShortPlayBean> CREATOR = new Creator<ShortPlayBean>() {
        @Override
        public ShortPlayBean createFromParcel(Parcel source) {
            return new ShortPlayBean(source);
        }

        @Override
        public ShortPlayBean[] newArray(int size) {
            return new ShortPlayBean[size];
        }
    };
}
