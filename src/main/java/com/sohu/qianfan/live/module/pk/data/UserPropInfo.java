/*
 * A data holder for the user's PK props in a room: one list of PkBean entries, each a plain bean
 * whose fields are read and written only through its getters and setters, with no logic between
 * them.
 */
package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's PK props in the room.
 */
@Keep
public class UserPropInfo {

    /**
     * The list starts as an empty ArrayList, so a newly built instance reports no props rather
     * than null until the field is assigned something else.
     */
    private List<PkBean> pk = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so adding or removing entries through it changes
     * this object.
     */
    public List<PkBean> getPk() {
        return pk;
    }

    /**
     * One prop: its type, name, picture and count, and the PK it is used in.
     */
    @Keep
    public static class PkBean {
        /**
         * Unset int fields read as 0 and unset String fields as null; nothing here checks or fills
         * them.
         */
        private int propType;
        private String propName;
        private String img;
        private int num;
        private int status;
        private int msgType;
        private String anchorId;
        /**
         * pkSeq, winUid and uid are held as strings and never parsed here, so their format is
         * whatever was stored.
         */
        private String pkSeq;
        private String winUid;
        private String uid;
        private int storeType;

        public int getPropType() {
            return propType;
        }

        public void setPropType(int propType) {
            this.propType = propType;
        }

        public String getPropName() {
            return propName;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getPkSeq() {
            return pkSeq;
        }

        public void setPkSeq(String pkSeq) {
            this.pkSeq = pkSeq;
        }

        public String getWinUid() {
            return winUid;
        }

        public void setWinUid(String winUid) {
            this.winUid = winUid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * The kind of store the prop comes from (the blood prop's type).
         */
        public int getStoreType() {
            return storeType;
        }

        public void setStoreType(int storeType) {
            this.storeType = storeType;
        }
    }
}
