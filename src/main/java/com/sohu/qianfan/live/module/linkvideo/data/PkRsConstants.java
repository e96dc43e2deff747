package com.sohu.qianfan.live.module.linkvideo.data;

/**
 * REQ_TYPE_APPLY here is 5, the same value as LinkRsConstants.REQ_TYPE_CANCEL, so check which
 * interface a value belongs to.
 */
public interface PkRsConstants {
    //是否同意请求
    int REQ_PK_ANSWER_AGREE = 1;//同意
    int REQ_PK_ANSWER_REFUSE = 0;//拒绝
    //请求pk操作类型
    int REQ_TYPE_APPLY = 5;// 申请PK
    int REQ_TYPE_ANSWER = 6;// 接受/拒绝PK邀请
    //PK动作
    int REQ_ACTYPE_PK = 5;// PK动作
}
