/*
 * Describes where a received text system message leads. MessageBean.buildMessageBean decodes it
 * with Gson from jumpContent and then copies the packet's jumpType into it. It can also travel in
 * a Parcel.
 */
package com.sohu.qianfan.im2.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageJumpBean implements Parcelable {
    public int jumpType;
    public String questionId;//问题编号（表ID）
    public int questionType;//问题分类 问题类型 0：充值相关 1：提现相关 2：账户相关 3：举报反馈 4：功能违规 5：启播规范 9：其它
    public int type;// 1 个人问题跳转 2 客服问题主动跳转 3 客服问题热点

    /**
     * 常见问题：0，首页  1，客服
     */
    public int type5p2;

    public MessageJumpBean() {
    }

    /**
     * Writes four ints and one string in the same order the Parcel constructor reads them;
     * changing one side alone misaligns the rest.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jumpType);
        dest.writeString(questionId);
        dest.writeInt(questionType);
        dest.writeInt(type);
        dest.writeInt(type5p2);
    }

    public MessageJumpBean(Parcel in) {
        jumpType = in.readInt();
        questionId = in.readString();
        questionType = in.readInt();
        type = in.readInt();
        type5p2 = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageJumpBean> CREATOR = new Creator<MessageJumpBean>() {
        @Override
        public MessageJumpBean createFromParcel(Parcel in) {
            return new MessageJumpBean(in);
        }

        @Override
        public MessageJumpBean[] newArray(int size) {
            return new MessageJumpBean[size];
        }
    };
}
