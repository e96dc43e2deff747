/*
 * Holds one page of the user's prop list with its page total, each prop as a ListBean that may
 * carry an ExtInfo; all three types are plain getter and setter holders with no logic.
 */
package com.sohu.qianfan.modules.tools.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的道具列表的一页
 */
public class ToolsBean {

    /**
     * Null until set; getList returns this list itself rather than a copy.
     */
    private List<ListBean> list;
    /**
     * Stored as given; nothing here compares it with the size of list.
     */
    private int pageTotal;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * 一件道具：propType 区分道具种类，status 为使用状态，num 为剩余数量，attach 为附加值（面额、天数等）
     */
    public static class ListBean implements Serializable {
        /**
         * ListBean is Serializable, unlike the page holder, so a single prop can go through Java
         * serialization, for example as an Intent extra, while ToolsBean cannot.
         */
        private int id;
        private int propId;
        private int propType;
        private String propName;
        private String img;
        private String detail;
        /**
         * attach is kept as text, so a numeric value such as a face amount must be parsed by
         * whoever reads it.
         */
        private String attach;
        /**
         * num is a plain int with no lower bound enforced here.
         */
        private int num;
        private int status;
        private String expiryDateMsg;
        /**
         * ExtInfo must be Serializable too, since serializing a ListBean whose extInfo is set
         * would otherwise throw NotSerializableException; it may be null for props that carry
         * none.
         */
        private ExtInfo extInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPropId() {
            return propId;
        }

        public void setPropId(int propId) {
            this.propId = propId;
        }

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

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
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

        public String getExpiryDateMsg() {
            return expiryDateMsg;
        }

        public void setExpiryDateMsg(String expiryDateMsg) {
            this.expiryDateMsg = expiryDateMsg;
        }

        public ExtInfo getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo;
        }
    }

    /**
     * 礼物折扣券所对应的礼物
     */
    public static class ExtInfo implements Serializable {
        private String giftName;
        private String giftImg;
        /**
         * coin and originalCoin are independent ints; nothing here keeps coin at or below
         * originalCoin or works out the discount.
         */
        private int coin;
        private int originalCoin;

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getOriginalCoin() {
            return originalCoin;
        }

        public void setOriginalCoin(int originalCoin) {
            this.originalCoin = originalCoin;
        }
    }
}
