// Stand-in for the YShare library, which no registry serves: what to share, passed between the share screens of one app.
package com.ysbing.yshare_base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class YShareConfig implements Parcelable {
    public enum ShareChannel {
        CHANNEL_FRIENDS,
        CHANNEL_MOMENTS,
        CHANNEL_QQ,
        CHANNEL_QZONE,
        CHANNEL_SINA,
        CHANNEL_FOXFRIEND,
        CHANNEL_CLIPBOARD
    }

    public enum ShareResult {
        SHARE_RESULT_SUCCESS,
        SHARE_RESULT_CANCEL,
        SHARE_RESULT_FAILED
    }

    public String shareTitle;
    public String shareDes;
    public String shareUrl;
    public Uri imageUrl;
    public Bitmap imageBitmap;
    public boolean justImage;
    public boolean isOtherProcess;
    public Bundle data = new Bundle();

    /** A fresh, empty configuration. */
    public static YShareConfig get() {
        return new YShareConfig();
    }

    public YShareConfig() {
    }

    protected YShareConfig(Parcel in) {
        shareTitle = in.readString();
        shareDes = in.readString();
        shareUrl = in.readString();
        imageUrl = in.readParcelable(Uri.class.getClassLoader());
        imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        justImage = in.readByte() != 0;
        isOtherProcess = in.readByte() != 0;
        data = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareDes);
        dest.writeString(shareUrl);
        dest.writeParcelable(imageUrl, flags);
        dest.writeParcelable(imageBitmap, flags);
        dest.writeByte((byte) (justImage ? 1 : 0));
        dest.writeByte((byte) (isOtherProcess ? 1 : 0));
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YShareConfig> CREATOR = new Creator<YShareConfig>() {
        @Override
        public YShareConfig createFromParcel(Parcel in) {
            return new YShareConfig(in);
        }

        @Override
        public YShareConfig[] newArray(int size) {
            return new YShareConfig[size];
        }
    };
}
