/*
 * Message bean whose payload Data holds a commenter's nickname, text, avatar and uid, with
 * getTClass returning that payload class.
 */
package com.sohu.qianfan.im2.view.bean;

/**
 * 评论头像
 */
public class CommentMsgBean extends IMBaseMsgBean<CommentMsgBean.Data> {
    @Override
    public Class<Data> getTClass() {
        return Data.class;
    }

    public static class Data {
        public String nickname;
        public String text;
        public String avatar;
        public String uid;
    }

}
