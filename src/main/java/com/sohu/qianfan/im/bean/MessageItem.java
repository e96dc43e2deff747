/*
 * Describes one row of the IM message list. mMsgType holds one of the TYPE_ codes below, msg and
 * title carry styled text, and the other fields carry room, invite, group, GIF and background
 * details plus the raw data payload. The codes are written partly in hex and partly in decimal. No
 * two constants here share a value, so check both forms before adding a new code.
 */
package com.sohu.qianfan.im.bean;

import android.text.SpannableStringBuilder;

import com.sohu.qianfan.R;

public class MessageItem {

    /**
     * 0x0 to 0x4 are 0 to 4; the type values 3 and 4 that MessageHistory assigns match the welcome
     * and gift codes here.
     */
    public static final int TYPE_PRIVATE_THEM    = 0x0; //接收私信
    public static final int TYPE_PRIVATE_MINE    = 0x1; //发送私信
    public static final int TYPE_PERSONAL_WELCOME    = 0x2; //欢迎词
    public static final int TYPE_PUBLIC_WELCOME    = 0x3; //公屏欢迎
    public static final int TYPE_PUBLIC_GIFT    = 0x4; //公屏礼物

    public static final int TYPE_DISABLE_FORBID    = 0x9; //取消禁言

    /**
     * 0xb is 11, 0xf is 15 and 0x10 is 16.
     */
    public static final int TYPE_GUARD   = 0xb; //守护消息通知

    public static final int TYPE_LEVEL_RISE       = 0xf; //等级已提升

    public static final int TYPE_USER_FANS     = 0x10; //用户关注主播提醒

    /**
     * 0x89 is 137 and 0x8a is 138, just above TYPE_STORE_GAME at 136.
     */
    public static final int TYPE_LUCKY_GIFT    = 0x89; //幸运礼物转盘

    public static final int TYPE_COMMON_NOTICE    = 0x8a; //通用公告通知


    // livechat 业务
    public static final int TYPE_PCHAT_SEND_FAILED_BY_BLACK = 121;//发送者收到的-黑名单消息
    public static final int TYPE_PCHAT_BLACKLIST_INTO = 120;//给被拉黑用户发欢迎语


    // livechat 业务
    /** 管理员变更 */
    public static final int TYPE_LIVE_ADMIN = 0x67;

    /** 管理员行为 禁言maybe and 踢人 (仅能操作低于当前)*/
    public static final int TYPE_LIVE_ADMIN_ACTION = 0x68;

    /** 私信 */
    public static final int TYPE_LIVE_PRIVATE_CHAT = 0x66;

    /** 公屏聊天 */
    public static final int TYPE_LIVE_PUBLIC_CHAT = 0x65;

    //fly screen 飞屏
    public static final int TYPE_FLY_SCREEN = 105;

    /**
     * The decimal run 105 to 111 continues from the hex chat codes 0x65 to 0x68, which are 101 to
     * 104.
     */
    public static final int TYPE_ANNIVERSARY_2017 = 106;

    /** 本直播间下个生日 last 信息*/
    public static final int TYPE_LIVE_BIRTHDAY_FIRST_GIFT = 107;

    /** 幸运礼物 pag动画 */
    public static final int TYPE_LUCKY_PAG_GIFT = 108;

    /** 常用说 ↑↓ */
    public static final int TYPE_USER_FAMILIAR_CHANGE = 109;

    //收到炼金物品
    public static final int TYPE_RECEIVE_ALCHEMY = 110;

    //盲盒
    public static final int TYPE_STERY_BOX_CPMPOSE = 111;

    /**
     * 134 to 136 follow the hunting and tree codes 131 to 133.
     */
    public static final int TYPE_MONSTER_COMING = 134;

    public static final int TYPE_TURNTABLE_GAME = 135;

    public static final int TYPE_STORE_GAME = 136;


    /**
     * 0xe is 14, 0x15 is 21 and 0x16 is 22.
     */
    public static final int TYPE_NEWS = 0xe;

    public static final int TYPE_RED_PACKAGE_ALL = 0x15; //全站红包广播

    public static final int TYPE_RED_PACKAGE_ROOM = 0x16; //直播间红包广播


    //app关注
    public static final int TYPE_SHARE_AWARD_ROOM = 0x2F;

    /**
     * 25 is decimal; the nearby 0x2F, 0x33, 0x41, 0x54, 0x1e and 0x56 are 47, 51, 65, 84, 30 and
     * 86.
     */
    public static final int TYPE_HANDLE_DEMAND_ORDER_ROOM = 25; //个人、公会长处理订单 反馈给 app切换房间

    //buy super fans通知
    public static final int TYPE_BUY_SUPER_FANS_ROOM = 0x33;

    //获取直播间周年庆房间的积分
    public static final int TYPE_GET_ANNIVERSARY_ROOM = 55;
    //获取直播间幸运礼物信息
    public static final int TYPE_GET_LUCKY_GIFT_ROOM = 56;

    //主播pk长连接消息
    public static final int TYPE_PK_EVENT_ROOM = 0x41;

    //年度投票长连接消息
    public static final int TYPE_ANNIVERSARY_VOTE_ROOM = 0x54;
    //用户靓号表情、情侣靓号表情、靓号图片 发红包 特殊处理 新增 EMOJI GIF 类型
    public static final int TYPE_EMOJI_GIF = 0x1e;
    //发起人气值提升
    public static final int TYPE_POPULARITY_UP = 0x56;

    //主播抢灵玉
    public static final int TYPE_DIG_ROOM_HEADLINE = 98;


    //守护key树长连接
    public static final int TYPE_HOLY_TREE_WATER = 132;
    public static final int TYPE_HOLY_TREE_SETTLEMENT = 133;

    public static final int TYPE_SECRETLAND_HUNTING = 131;

    //用户禁言通知
    public static final int TYPE_FORBID = 7;

    /**
     * 0x82 is 130, one below TYPE_SECRETLAND_HUNTING.
     */
    public static final int TYPE_PK_PROP_SEND_NOTICES = 0x82;
    /**
     * Both constructors set this field; compare it against the TYPE_ codes above.
     */
    public int mMsgType;
    /**
     * Null when the item is built with the type-only constructor.
     */
    public SpannableStringBuilder msg;
    public SpannableStringBuilder title;
    public String avatar;

    public String mRoomId;
    public String mRoomOwnerName;
    public boolean isHistory;

    public String h5;
    public String inviteCode;
    public int groupId;
    public int gifRes;
    public String bgId;
    /**
     * Every new item starts with this drawable until a caller replaces it.
     */
    public int bgResId = R.drawable.bg_im_msg_item;

    /**
     * 消息data域数据实体
     */
    public Object object;

    /**
     * Leaves msg, title and object null for the caller to fill.
     */
    public MessageItem(int msgType) {
        mMsgType = msgType;
    }

    public MessageItem(SpannableStringBuilder s, int msgType) {
        msg = s;
        mMsgType = msgType;
    }
}
