/*
 * Holds the body of a message as one of four subclasses: plain text, image, group notice and
 * system message. MessageBean chooses the subclass from messageType. The base class gives two
 * string forms: toString, used for the database, and toSendString, used for sending. The base
 * class parcels no data; each subclass writes and reads its own fields in a fixed order, and the
 * reader must already know the subclass from the enclosing MessageBean.
 */
package com.sohu.qianfan.im2.module.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.sohu.qianfan.im2.module.bean.MessageConstants.MessageType;

/**
 * description:Message的具体内容
 */
public class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(Parcel in) {
    }

    public String toSendString() {
        if (this instanceof TextMessage) {
            return ((TextMessage) this).content;
        } else if (this instanceof ImageMessage) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.toJsonTree(this).toString();
        }
        return "";
    }

    @Override
    public String toString() {
        // Text is returned unchanged so the stored column holds plain text, which buildContent
        // wraps back without parsing. Other subclasses serialize every field, including
        // ImageMessage's uriLocal and progress.
        if (this instanceof TextMessage) {
            return ((TextMessage) this).content;
        }
        Gson gson = new Gson();
        return gson.toJsonTree(this).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; MessageBean's Parcel constructor picks a subclass by messageType and does
     * not create the base type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel in) {
            return new MessageContent(in);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };


    /**
     * Plain text body; its string is both the stored form and the sent form.
     */
    public static class TextMessage extends MessageContent implements Parcelable {
        public String content;

        public TextMessage(String text) {
            this.content = text;
        }

        public TextMessage(Parcel in) {
            content = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }


        public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
            @Override
            public TextMessage createFromParcel(Parcel in) {
                return new TextMessage(in);
            }

            @Override
            public TextMessage[] newArray(int size) {
                return new TextMessage[size];
            }
        };
    }

    public static class ImageMessage extends MessageContent implements Parcelable {
        @Expose
        public String thumbnail;
        @Expose
        public String image;
        public String uriLocal;
        public int progress;

        public ImageMessage(String uriLocal) {
            this.uriLocal = uriLocal;
        }

        /**
         * Field order here must match the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thumbnail);
            dest.writeString(image);
            dest.writeString(uriLocal);
            dest.writeInt(progress);
        }

        public ImageMessage(Parcel in) {
            thumbnail = in.readString();
            image = in.readString();
            uriLocal = in.readString();
            progress = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
            @Override
            public ImageMessage createFromParcel(Parcel in) {
                return new ImageMessage(in);
            }

            @Override
            public ImageMessage[] newArray(int size) {
                return new ImageMessage[size];
            }
        };
    }

    /**
     * Group and friend notice body. buildContent fills it from JSON by field name, and
     * toString(type, meId) produces the display text.
     */
    public static class NoticeMessage extends MessageContent implements Parcelable {

        public String inviterName;//加入群聊时候邀请者的昵称
        public String inviterId;//加入群聊时候邀请者的id
        public String memberId;//被邀请成员id
        public String memberName;//被邀请成员名字
        public String ownerName;//被踢出的时候群主的昵称
        public String text;//通知内容
        public String newName;//新的群名称
        public String oldName; //旧的群名称
        public String msg; //客服时候的通用通知内容

        public NoticeMessage() {

        }

        /**
         * Builds the display text for a notice type from the stored fields; types outside the
         * seven notice codes give "". For NOTICE_JOIN, when meId is non-empty and equals
         * inviterId, the text uses "你" in place of the inviter's name; otherwise both names are
         * quoted.
         */
        public String toString(int type, String meId) {
            String showContent = "";
            switch (type) {
                case MessageType.NOTICE_JOIN:
                    if (!TextUtils.isEmpty(meId) && TextUtils.equals(inviterId, meId)) {
                        //当邀请人是登录的用户的时候 通知显示需要修改
                        showContent = String.format("你邀请\"%s\"加入了群聊", memberName);
                    } else {
                        showContent = String.format("\"%s\"邀请\"%s\"加入了群聊", inviterName, memberName);
                    }
                    break;
                case MessageType.NOTICE_KICKOUT:
                    // If either name is missing, the fixed kicked-out text is shown instead of a
                    // formatted one.
                    if (TextUtils.isEmpty(ownerName) || TextUtils.isEmpty(memberName)) {
                        showContent = "您被踢出群聊";
                    } else {
                        showContent = String.format("\"%s\"将\"%s\"踢出了群聊", ownerName, memberName);
                    }
                    break;
                case MessageType.NOTICE_DISMISS:
                    showContent = text;
                    break;
                case MessageType.NOTICE_RENAME:
                    showContent = String.format("群主修改群名称为\"%s\"", newName);
                    break;
                case MessageType.NOTICE_QUIT:
                    showContent = String.format("\"%s\"退出了群聊", memberName);
                    break;
                case MessageType.NOTICE_GROUP_NAME_NOT_APPROVED: //群名称不符合规则
                    // Falls back to a fixed prompt when msg is empty.
                    showContent = TextUtils.isEmpty(msg)
                            ? "本群名称不符合规则，请修改" : msg;
                    break;
                case MessageType.NOTICE_BECOME_FRIENDS:
                    // Returns msg as is, which is null when it was never set.
                    showContent = msg;
                    break;
                default:
                    showContent = "";
                    break;
            }
            return showContent;
        }

        /**
         * Writes the same nine strings in the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(inviterName);
            dest.writeString(inviterId);
            dest.writeString(memberId);
            dest.writeString(memberName);
            dest.writeString(ownerName);
            dest.writeString(text);
            dest.writeString(newName);
            dest.writeString(oldName);
            dest.writeString(msg);
        }

        public NoticeMessage(Parcel in) {
            inviterName = in.readString();
            inviterId = in.readString();
            memberId = in.readString();
            memberName = in.readString();
            ownerName = in.readString();
            text = in.readString();
            newName = in.readString();
            oldName = in.readString();
            msg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public static final Creator<NoticeMessage> CREATOR = new Creator<NoticeMessage>() {
            @Override
            public NoticeMessage createFromParcel(Parcel in) {
                return new NoticeMessage(in);
            }

            @Override
            public NoticeMessage[] newArray(int size) {
                return new NoticeMessage[size];
            }
        };
    }

    /**
     * System message body, built in MessageBean by serializing a SystemMessagePacket to JSON and
     * reading back the fields whose names match. apId is a String here, although the packet holds
     * a long.
     */
    public static class SystemMessage extends MessageContent implements Parcelable {
        public int msgType;
        public String senderUid; //发送者的uid
        public String nickname; //发送者的昵称
        public String groupId; //群聊id
        public String groupName; //群聊名
        public String avatar; //发送者的头像
        public String apId; //加入群聊申请
        public String comment; //加入群聊申请
        public int reply; //加入群聊申请状态（1：同意；0：拒绝；服务端返回）


        /**
         * Field order must match the Parcel constructor; msgType and reply are ints and the rest
         * are strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(msgType);
            dest.writeString(senderUid);
            dest.writeString(nickname);
            dest.writeString(groupId);
            dest.writeString(groupName);
            dest.writeString(avatar);
            dest.writeString(apId);
            dest.writeString(comment);
            dest.writeInt(reply);
        }

        public SystemMessage(Parcel in) {
            msgType = in.readInt();
            senderUid = in.readString();
            nickname = in.readString();
            groupId = in.readString();
            groupName = in.readString();
            avatar = in.readString();
            apId = in.readString();
            comment = in.readString();
            reply = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
            @Override
            public SystemMessage createFromParcel(Parcel in) {
                return new SystemMessage(in);
            }

            @Override
            public SystemMessage[] newArray(int size) {
                return new SystemMessage[size];
            }
        };
    }
}
