/*
 * Message bean whose payload type is Data, a flat set of tag, text, url and id fields; getTClass
 * hands that class to the IMBaseMsgBean base.
 */
package com.sohu.qianfan.im2.view.bean;

public class ActivityMsgBean extends IMBaseMsgBean<ActivityMsgBean.Data> {
    @Override
    public Class<Data> getTClass() {
        return Data.class;
    }

    public static class Data {
        public String tag;
        public String text;
        public String url;
        public int type;
        public String qid;
        public String roomId;
        public String uid;
        public String vid;
    }
}
