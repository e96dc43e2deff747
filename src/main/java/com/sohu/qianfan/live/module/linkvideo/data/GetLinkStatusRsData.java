/*
 * Holds a link status reply and resolves which id names the other side: the room id when it is
 * present, otherwise the stream name. The class implements Serializable, and setRidOrStreamName
 * keeps both ids equal for the anchor case.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class GetLinkStatusRsData implements Serializable {
    public int status;
    public long hId;
    private String toRid;
    public int type; //1=连线房间 2=pk房间 3-用户预览房间 4-用户预览流
    public String sn;

    @Nullable
    public String getRoomIdOrStreamName() {
        // TextUtils.isEmpty treats null and "" alike, so a missing toRid falls back to sn, which
        // may itself be null.
        return TextUtils.isEmpty(toRid) ? sn : toRid;
    }

    /**
     * 对主播来说 rid 和 流名 为同一个值 提供单独的设置方法
     *
     * @param name
     */
    public void setRidOrStreamName(String name) {
        // Writing both fields keeps getRoomIdOrStreamName returning name, whichever field it ends
        // up reading.
        this.toRid = name;
        this.sn = name;
    }

    @Nullable
    public String getStreamName() {
        // Only type 4 exposes sn here; a type 3 reply with sn set still returns null.
        if (type == 4) {
            return sn;
        }
        return null;
    }

    @Override
    public String toString() {
        return "status=" + status + "  " +
                "hId" + hId + "  " +
                "toRid" + toRid + "  " +
                "type" + type + "  " +
                "sn" + sn + "  ";
    }
}
