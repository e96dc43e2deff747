/*
 * Message bean whose payload Data carries a user's avatar, nickname, uid and an integer focus
 * value, named through getTClass.
 */
package com.sohu.qianfan.im2.view.bean;

public class FansMsgBean extends IMBaseMsgBean<FansMsgBean.Data> {
    @Override
    public Class<Data> getTClass() {
        return Data.class;
    }

    public static class Data {
        public String avatar;
        public int focus;
        public String nickname;
        public String uid;
    }
}
