/*
 * Holds the settings for one location request (timeout, repeat interval, one-shot or repeated,
 * cache use, address lookup, mock permission and accuracy mode) and carries them between
 * components, either through Java serialization or as an Android Parcel. Callers build it with the
 * no-argument constructor so the field defaults apply, adjust it through setters, then pass it on.
 * The receiving side rebuilds it through CREATOR and the Parcel constructor, which reads fields
 * back in the exact order writeToParcel writes them. Setters store values as given, with no
 * checks.
 */
package com.sohu.qianfan.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class QFLocationOption implements Serializable, Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel; each element goes through the Parcel
     * constructor.
     */
    public static final Creator<QFLocationOption> CREATOR = new Creator<QFLocationOption>() {
        @Override
        public QFLocationOption createFromParcel(Parcel in) {
            return new QFLocationOption(in);
        }

        @Override
        public QFLocationOption[] newArray(int size) {
            return new QFLocationOption[size];
        }
    };

    /**
     * These defaults only apply to the no-argument constructor; the Parcel constructor overwrites
     * every one of them.
     */
    private long timeOut = 30000;
    private long intervalTime = 3000;
    private boolean isOnceLocation = true;
    private boolean useCacheEnable = false;
    private boolean needAddress = true;
    private boolean mockenable = false;
    private QFLocationMode locationMode = QFLocationMode.Hight_Accuracy;

    public QFLocationOption(Parcel in) {
        // Read order must match writeToParcel exactly: two longs, then four flag bytes in the same
        // order, then the location mode. Change both sides together.
        timeOut = in.readLong();
        intervalTime = in.readLong();
        isOnceLocation = in.readByte() != 0;
        useCacheEnable = in.readByte() != 0;
        needAddress = in.readByte() != 0;
        mockenable = in.readByte() != 0;
        // The mode is written with writeSerializable, so it is read back with readSerializable and
        // cast to the enum type.
        locationMode = (QFLocationMode) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeOut);
        dest.writeLong(intervalTime);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isOnceLocation ? 1 : 0));
        dest.writeByte((byte) (useCacheEnable ? 1 : 0));
        dest.writeByte((byte) (needAddress ? 1 : 0));
        dest.writeByte((byte) (mockenable ? 1 : 0));
        dest.writeSerializable(locationMode);
    }

    public QFLocationOption() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public QFLocationMode getLocationMode() {
        return locationMode;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public boolean isMockenable() {
        return mockenable;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isOnceLocation() {
        return isOnceLocation;
    }

    public boolean isUseCacheEnable() {
        return useCacheEnable;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLocationMode(QFLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setMockenable(boolean mockenable) {
        this.mockenable = mockenable;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        isOnceLocation = onceLocation;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setUseCacheEnable(boolean useCacheEnable) {
        this.useCacheEnable = useCacheEnable;
    }

    /**
     * Accuracy choices for a request; new options default to Hight_Accuracy.
     */
    public enum QFLocationMode {
        /**
         * 高精度模式
         */
        Hight_Accuracy,
        /**
         * 仅使用设备
         */
        Only_GPS,
        /**
         * 仅使用网络
         */
        Only_Network
    }
}
