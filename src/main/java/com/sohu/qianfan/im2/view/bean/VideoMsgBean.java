/*
 * Message bean whose payload Data holds a single text field, returned by getTClass.
 */
package com.sohu.qianfan.im2.view.bean;

public class VideoMsgBean extends IMBaseMsgBean<VideoMsgBean.Data> {
    @Override
    public Class<Data> getTClass() {
        return Data.class;
    }

    public static class Data {
        public String text;
    }
}
