/*
 * Holds a link's status, direction, FLV URL and a key whose meaning depends on type. Callers are
 * expected to set the key through setRidOrStreamName and to read it through getStreamName.
 */
package com.sohu.qianfan.bean;

import androidx.annotation.Nullable;

public class LinkShowBean {
    public int status;//连线状态，1连线
    public int direction;
    public String flvUrl;
    @Deprecated
    public String lsKey;//房间号或流名称，视type的值
    public int type;//lsKey的类型，4流名称

    /**
     * Sets key and type together, so lsKey is never stored without the type that says how to read
     * it.
     */
    public void setRidOrStreamName(String path, int type) {
        this.lsKey = path;
        this.type = type;
    }

    @Nullable
    public String getStreamName() {
        // Returns null for any type other than 4, even when lsKey is set.
        return type == 4 ? lsKey : null;
    }

    /**
     * 连线中
     */
    public boolean isLink() {
        // Any status other than 1, including the default 0, reads as not linked.
        return status == 1;
    }

    @Override
    public String toString() {
        return "LinkShowBean{" +
                "status=" + status +
                ", direction=" + direction +
                ", flvUrl='" + flvUrl + '\'' +
                ", type=" + type +
                ", lsKey='" + lsKey + '\'' +
                '}';
    }
}
