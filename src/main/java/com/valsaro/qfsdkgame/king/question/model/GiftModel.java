/*
 * Holds a response made of an integer status and a list of MessageBean entries. Each entry is a
 * flat set of ints and strings plus two nested holders, ExtBean and STypeBean. Every type is a
 * plain mutable holder: its fields start at 0 or null and change only through their setters, and
 * no method checks or converts a value. The setters store the references they are given and the
 * getters return those same references, so later changes a caller makes to a list passed to
 * setMessage show through getMessage.
 */
package com.valsaro.qfsdkgame.king.question.model;

import java.util.List;

public class GiftModel {

    private int status;
    /**
     * Stays null until setMessage runs, so code reading it has to handle null as well as an empty
     * list.
     */
    private List<MessageBean> message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * One entry of the message list. It is static, so it can be built and filled without a
     * GiftModel instance.
     */
    public static class MessageBean {

        private int auth;
        private ExtBean ext;
        private int id;
        private int time;
        private String authInfo;
        private String gUrl;
        private STypeBean sType;

        private int type;

        private int coin;

        /**
         * Accessor names capitalize the first letter of the field, so pCid pairs with getPCid and
         * setPCid. The same holds for getWUrl, getZUrl2 and getOCoin, and code matching accessors
         * to fields by name has to use this form.
         */
        private int pCid;
        public int getPCid() {
            return pCid;
        }
        public void setPCid(int pCid) {
            this.pCid = pCid;
        }

        private String img2;

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        private String zUrl2;

        /**
         * An int like coin, with its own getOCoin and setOCoin pair; no code here links the two
         * values.
         */
        private int oCoin;

        private String zUrl;
        private String subject;

        private int isR;

        private String img;

        private String wUrl;

        private String w2Url;

        public String getWUrl() {
            return wUrl;
        }

        public void setWUrl(String wUrl) {
            this.wUrl = wUrl;
        }

        public String getW2Url() {
            return w2Url;
        }

        public void setW2Url(String w2Url) {
            this.w2Url = w2Url;
        }

        public int getIsR() {
            return isR;
        }

        public void setIsR(int isR) {
            this.isR = isR;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getOCoin() {
            return oCoin;
        }

        public void setOCoin(int oCoin) {
            this.oCoin = oCoin;
        }

        public String getZUrl2() {
            return zUrl2;
        }

        public void setZUrl2(String zUrl2) {
            this.zUrl2 = zUrl2;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getZUrl() {
            return zUrl;
        }

        public void setZUrl(String zUrl) {
            this.zUrl = zUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ExtBean getExt() {
            return ext;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public STypeBean getSType() {
            return sType;
        }

        public void setSType(STypeBean sType) {
            this.sType = sType;
        }

        public String getAuthInfo() {
            return authInfo;
        }


        public void setAuthInfo(String authInfo) {
            this.authInfo = authInfo;
        }

        public String getGUrl() {
            return gUrl;
        }

        public void setGUrl(String gUrl) {
            this.gUrl = gUrl;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        /**
         * Declares no members, so an ext value carries no data through these accessors; getExt
         * only tells whether one was set.
         */
        public static class ExtBean {




        }


        /**
         * Holder for two string values, combine and hit, reached through MessageBean.getSType;
         * both stay null until set.
         */
        public static class STypeBean {
            private String  combine;
            private String hit;

            public String getCombine() {
                return combine;
            }

            public void setCombine(String combine) {
                this.combine = combine;
            }
            public String getHit() {
                return hit;
            }
            public void setHit(String hit) {
                this.hit = hit;
            }
        }
    }

}
