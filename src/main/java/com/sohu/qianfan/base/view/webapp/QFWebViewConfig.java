/*
 * Carries all the options for a web page shown by QFWebViewDialog or QFWebViewActivity, and moves
 * them between components as a Parcelable. Defaults come from field initializers and an instance
 * initializer, which run for both constructors, so the Parcel constructor starts from them before
 * it overwrites the parceled fields. enabled, extras, shareData, titleBarColor, rightView and
 * rightClickListener are never written. After a round trip they therefore hold their defaults:
 * enabled is true and the rest are null or 0.
 */
package com.sohu.qianfan.base.view.webapp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.sohu.qianfan.base.R;

import webhost.WebViewCallbacks;

import com.ysbing.yshare_base.YShareConfig;

import java.util.HashMap;
import java.util.Map;

public final class QFWebViewConfig implements Parcelable {
    /**
     * Used when the config is read back from an Intent extra; it builds each instance through the
     * Parcel constructor.
     */
    public static final Creator<QFWebViewConfig> CREATOR = new Creator<QFWebViewConfig>() {
        @Override
        public QFWebViewConfig createFromParcel(Parcel source) {
            return new QFWebViewConfig(source);
        }

        @Override
        public QFWebViewConfig[] newArray(int size) {
            return new QFWebViewConfig[size];
        }
    };
    public boolean enabled = true;
    public String url;
    public String title;
    public String shareTitle;
    public String fragmentClassName;
    public String shareText;
    public boolean showHeader;
    public boolean shareEnabled;
    public boolean immersive;
    public boolean forceActivity;
    public boolean autoClose;
    public boolean showLoading;
    public boolean cancelable;
    public boolean allowZoom;
    public boolean fullWindow;
    /**
     * false makes the page load from the network only, never from the web view's cache.
     */
    public boolean enableCache = true;
    @DrawableRes
    public int backgroundColor;
    public int height;
    public int width;
    /**
     * A negative value means no result is requested; 0 or more makes launchWebView use
     * startActivityForResult when it is called from an Activity.
     */
    public int requestCode;
    /**
     * false keeps the screen behind a half-screen dialog undimmed.
     */
    public boolean dimBackground = true;
    /**
     * 附加数据，客服入口从中读取 "intent"
     */
    public Bundle extras;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> secondaryParams = new HashMap<>();
    public Map<String, String> tertiaryParams = new HashMap<>();
    public WebViewCallbacks shareData;
    /**
     * Title bar colour (0 keeps the default), and a custom view for the bar's right side with its
     * click listener. Like extras, these are not parceled and reach the page through the pending
     * config.
     */
    public int titleBarColor;
    public View rightView;
    public View.OnClickListener rightClickListener;
    public YShareConfig shareConfig;

    {
        showHeader = true;
        shareEnabled = false;
        immersive = false;
        forceActivity = false;
        autoClose = false;
        showLoading = true;
        backgroundColor = R.color.white;
        // These are the default size values; openPresetWebView type 1 replaces them with 80 and
        // half the screen height.
        height = 48;
        width = 0;
        requestCode = -1;
        cancelable = false;
        allowZoom = false;
        fullWindow = false;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. If a field is
        // added, removed or moved here, the same change is needed there at the same position, or
        // every later value is read out of step.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(shareTitle);
        dest.writeString(fragmentClassName);
        dest.writeString(shareText);
        // Each boolean goes out as a single byte, 1 or 0, and is read back as true for any
        // non-zero byte.
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (shareEnabled ? 1 : 0));
        dest.writeByte((byte) (immersive ? 1 : 0));
        dest.writeByte((byte) (forceActivity ? 1 : 0));
        dest.writeByte((byte) (autoClose ? 1 : 0));
        dest.writeByte((byte) (showLoading ? 1 : 0));
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeByte((byte) (allowZoom ? 1 : 0));
        dest.writeByte((byte) (fullWindow ? 1 : 0));
        dest.writeByte((byte) (enableCache ? 1 : 0));
        dest.writeInt(backgroundColor);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(requestCode);
        dest.writeByte((byte) (dimBackground ? 1 : 0));
        dest.writeMap(params);
        dest.writeMap(secondaryParams);
        dest.writeMap(tertiaryParams);
        dest.writeParcelable(shareConfig, flags);
    }

    public QFWebViewConfig(Parcel in) {
        url = in.readString();
        title = in.readString();
        shareTitle = in.readString();
        fragmentClassName = in.readString();
        shareText = in.readString();
        showHeader = in.readByte() != 0;
        shareEnabled = in.readByte() != 0;
        immersive = in.readByte() != 0;
        forceActivity = in.readByte() != 0;
        autoClose = in.readByte() != 0;
        showLoading = in.readByte() != 0;
        cancelable = in.readByte() != 0;
        allowZoom = in.readByte() != 0;
        fullWindow = in.readByte() != 0;
        enableCache = in.readByte() != 0;
        backgroundColor = in.readInt();
        height = in.readInt();
        width = in.readInt();
        requestCode = in.readInt();
        dimBackground = in.readByte() != 0;
        // Each map is read back as a HashMap using HashMap's class loader, which is enough for the
        // String keys and values these maps hold.
        params = in.readHashMap(HashMap.class.getClassLoader());
        secondaryParams = in.readHashMap(HashMap.class.getClassLoader());
        tertiaryParams = in.readHashMap(HashMap.class.getClassLoader());
        shareConfig = in.readParcelable(QFWebViewConfig.class.getClassLoader());
    }

    /**
     * Starts from the defaults set by the initializers; callers then fill in the fields directly.
     */
    public QFWebViewConfig() {
    }


}
