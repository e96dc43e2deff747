/*
 * Shared protocol constants: a customer-service uid, the platform code, the command codes that
 * MessagePacket switches on to pick a body type, message content types and system message
 * subtypes. MessagePacket implements this interface, so it uses these names without qualification.
 */
package com.sohu.qianfan.im2.controller.bean;

public interface MessagePacketConstant {

    String CUSTOMER_UID = "kefu";
    /**
     * The AuthorityPacket constructor copies this into its platform field.
     */
    int PLATFORM_TYPE = 2;

    /**
     * The numbering skips 7, 8 and 12 to 14, so a cmd with one of those values matches no case in
     * MessagePacket's switches and gets no body.
     */
    interface CmdType {
        // 鉴权包
        int MSG_AUTH_TOKEN = 1;
        // 心跳包
        int MSG_HEARTBEAT = 2;
        // 确认包
        int MSG_ACK = 3;
        // 鉴权确认包
        int MSG_AUTH_ACK = 4;
        // 查重包
        int MSG_CHECK = 5;
        // 系统消息包
        int MSG_SYSTEM = 6;
        int MSG_IM = 9;
        // 客服IM
        int MSG_CUSTOMER_IM = 10;
        // 群IM
        int MSG_IM_GROUP = 11;
        int MSG_IM_STRANGER = 15;
    }

    interface MsgType {
        // 文本消息
        int MSG_WORD = 1;
        // 图片消息
        int MSG_IMAGE = 2;
        // 语音消息
        int MSG_VOICE = 3;
        // 通知消息 加入
        int MSG_NOTICE_JOIN = 4;
        // 通知消息 踢出
        int MSG_NOTICE_KICKOUT = 5;
        // 通知消息 群解散
        int MSG_NOTICE_DISMISS = 6;
        // 通知消息 改名
        int MSG_NOTICE_RENAME = 7;
        // 通知消息 退出群组
        int MSG_NOTICE_QUIT = 8;
    }

    interface SystemMsgType {
        // 系统通知
        int MSG_SYSTEM = 1;
        // 关于我的
        int MSG_ABOUT_ME = 2;
        int MSG_FRIENDS_ADD = 3;
        int MSG_FRIENDS_ADD_REPLY = 4;
        int MSG_FRIENDS_DELETE = 5;
        int MSG_GROUP_ADD = 6;
        int MSG_GROUP_ADD_REPLY = 7;
        int MSG_GROUP_KICK_OUT = 10;
        int MSG_GROUP_NAME_NOT_APPROVED = 11;
        int MSG_BACK_LIST_STATUS_CHANGE = 12;
        int MSG_CHANGE_PWD = 13;
        int MSG_RECHARGE_RESULT = 14;
        int MSG_TASK_FINISH = 15;
        int MSG_LIVE_RED_POINT = 16;
        int MSG_APP_MULTI_EQUIPMENT = 17;
        int MSG_REQ_LOGOUT = 19;
    }
}
