/*
 * Holds the SQLite column names, the table schema, conversation source prefixes, and the integer
 * codes for message types and statuses shared by MessageBean and MessageContent. MessageBean
 * implements this interface so it can use the column names unqualified.
 */
package com.sohu.qianfan.im2.module.bean;

/**
 * description: 用来存储数据库表格字段名称,消息类型、发送状态
 */
public interface MessageConstants {

    //数据库名称
    String DATABASE_NAME = "MessageDB";

    //数据库表后缀名
    String DATA_SUFFIX = ".db";

    //TABLE表格字段名称
    String ID = "id";
    /**
     * These column names appear both in CREATE_MESSAGE_TABLE_SQL and in MessageBean's cursor reads
     * and ContentValues, so renaming one changes all three.
     */
    String TARGET_ID = "target_id";
    String SEND_ID = "send_id";
    String RECEIVED_TIME = "received_time";
    String SENT_TIME = "sent_time";
    String MESSAGE_ID = "message_id";
    String MESSAGE_STATUS = "message_status";
    String MESSAGE_CONTENT_TYPE = "message_content_type";
    String MESSAGE_CONTENT = "message_content";
    String MESSAGE_SEQ = "seq";
    String SEND_AVATAR = "send_avatar";
    String SEND_NICKNAME = "send_nickname";


    //将这些字段名称都创建成表
    //id 自增主键; 发送者id; 发送的目标: 个人或群聊id; 发送时间; 接受时间; 消息id; 消息状态; 消息内容; 消息类型; 消息序列; 发送者头像;发送者昵称
    String CREATE_MESSAGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS \"%s\" " +
            "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SEND_ID + " TEXT," +
            TARGET_ID + " TEXT," + SENT_TIME + " INTEGER," + RECEIVED_TIME + " INTEGER," +
            MESSAGE_ID + " TEXT," + MESSAGE_STATUS + " INTEGER," + MESSAGE_CONTENT + " TEXT," +
            MESSAGE_CONTENT_TYPE + " INTEGER," + MESSAGE_SEQ + " TEXT,"+
            SEND_AVATAR+" TEXT,"+SEND_NICKNAME+" TEXT);";

    //视频直播间
    String FROM_PRIVATE_PREFIX = "from_private_";
    String FROM_GROUP_PREFIX = "from_group_";
    String FROM_VIDEO_TYPE = "from_video_type_";

    //私信
    String FROM_ABOUT_ME = "from_about_me"; //与我相关
    String FROM_FRIENDS_APPLY = "from_friends_apply"; //好友申请
    String FROM_CUSTOMER = "from_customer";
    String FROM_DIVIDER = "from_divider";
    String FROM_SYSTEM = "from_system"; //系统消息

    //消息内容类型
    class MessageType{
        //文本消息
        public static final int TEXT = 0x01;
        //图片消息
        public static final int IMAGE = 0x02;
        //语音消息
        public static final int AUDIO = 0x03;
        //加入群聊
        public static final int NOTICE_JOIN = 0x04;
        //踢出群聊
        public static final int NOTICE_KICKOUT = 0x05;
        //群主解散群
        public static final int NOTICE_DISMISS = 0x06;
        //群名改变
        public static final int NOTICE_RENAME = 0x07;
        //退群
        public static final int NOTICE_QUIT = 0x08;
        //系统消息
        public static final int MESSAGE_PACKET = 0x64;

        /**
         * 0x65 is 101, right after MESSAGE_PACKET at 0x64 (100). MessageBean reads content of this
         * type as a NoticeMessage, and these codes are what the message_content_type column
         * stores.
         */
        public static final int NOTICE_GROUP_NAME_NOT_APPROVED = 0x65;
        //系统互为好友
        public static final int NOTICE_BECOME_FRIENDS = 0x66;
        /**
         * Has no case in MessageBean.buildContent or the Parcel constructor, so content of this
         * type is read as TextMessage.
         */
        public static final int MESSAGE_CUSTOMER_HOT_QUESTIONS = 200;
    }

    //消息状态
    class MessageStatus {
        //发送中
        public static final int SENDING = 0x01;
        //发送失败
        public static final int FAILED = 0x02;
        //发送成功
        public static final int SENT = 0x03;
        //接受成功
        public static final int RECEIVE = 0x04;
        //已读（适用于文本、图片、语音）
        public static final int READ = 0x05;
    }
}
