package com.sohu.qianfan.live.module.linkvideo.data;

/**
 * 主播接口数据常量
 */

public interface LinkRsConstants {
    //连线角色 0为主动发起连线 1为接受连线邀请
    int LINK_TYPE_ANCHOR_ANCHOR = 0;
    /**
     * Groups reuse the same numbers. For example, 1 is also STATUS_LINK_SUCCESS, REQ_TYPE_APPLY
     * and both AGREE codes, so a value means something only together with its field.
     */
    int LINK_TYPE_AUDIENCE_ANCHOR = 1;
    //连线角色 -- 普通手机客户端
    int TYPE_LINK_APP_APP = 2;
    //连线角色 -- PC端
    int TYPE_LINK_APP_PC = 3;
    //连线角色 -- 纯音频直播
    int TYPE_LINK_AUDIO_ONLY = 5;
    //连线状态 连线成功
    int STATUS_LINK_SUCCESS = 1;
    //连线状态 连线结束
    int STATUS_LINK_END = 0;
    //请求连线操作类型
    //申请连线
    int REQ_TYPE_APPLY = 1;
    //接受/拒绝连线申请
    int REQ_TYPE_ANSWER = 2;
    //开始连线
    int REQ_TYPE_BEGIN = 3;
    //结束连线
    int REQ_TYPE_END = 4;
    //取消申请
    int REQ_TYPE_CANCEL = 5;
    //连线请求接口角色 4- 用户-主动退出 5-主播-主动退出 6-主播-被动退出
    int USER_LINK_USER_STOP = 4;
    int USER_LINK_ANCHOR_STOP = 5;
    int USER_LINK_ANCHOR_DELETE = 6;
    // 1 - 同意
    int USER_LINK_ANCHOR_AGREE = 1;
    // 2 - 连线确认
    int USER_LINK_USER_CONFIRM = 2;
    // 3 - 取消连线
    int USER_LINK_USER_CANCEL = 3;
    //是否同意请求
    int DEAL_TYPE_AGREE = 1;// 同意
    int DEAL_TYPE_REFUSE = 0;// 拒绝
    // 连线应答类型
    int ANSWER_TYPE_AGREE = 1;// 同意
    int ANSWER_TYPE_REFUSE = 0;// 拒绝
    //最大链接数
    int MAX_APPLICANT = 20;
}
