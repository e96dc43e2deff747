/*
 * Gson-mapped configuration for the question and challenge features, holding costs, rewards, time
 * limits, minimum balances and an invite limit. The two switch helpers treat a missing or empty
 * switch value as on.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoConfigBean {

    /**
     * 视频配置信息的KEY
     */
    public static final String KEY = "VIDEO_CONFIG";
    /*===================  关于问答功能  ====================*/

    /**
     * 问答开关，"off"关闭，其他值或者空打开
     */
    @SerializedName("QA_switch")
    public String QA_switch;

    /**
     * 发布问题消耗主播钱
     */
    @SerializedName("QA_send_subject")
    public String qaSendSubject;

    /**
     * 发布问题奖励观众主播钱
     */
    @SerializedName("QA_subject")
    public String qaSubject;

    /**
     * 发布问题主播答题时间
     */
    @SerializedName("QA_time")
    public String qaTime;

    /**
     * 主播发答题时最小积分限制
     */
    @SerializedName("QA_coin_min")
    public long qaCoinMin;

    /*===================  关于擂台功能  ====================*/

    /**
     * defie_switch=off 表示不开启 defie_switch=‘’ 表示开启
     */
    @SerializedName("defie_switch")
    public String defie_switch;

    /**
     * 发擂台扣款 integer
     */
    @SerializedName("defie_send_subject")
    public String defieSendSubject;

    /**
     * 提问发擂台时成功 赚钱计算 integer
     */
    @SerializedName("subject")
    public String defieSubject;

    /**
     * 直播间的回答时限 integer
     */
    @SerializedName("defie_time")
    public String defieTime;

    /**
     * 发擂台时钱限制
     */
    @SerializedName("defie_coin_min")
    public long defieCoinMin;

    /**
     * 邀请人数上限
     */
    @SerializedName("invite_num")
    public int inviteNum = 20;

    /**
     * 问答开关为空或者不等于off时返回true，表示开启；
     * 等于off时返回false，表示关闭
     */
    public boolean isQuestionSwitch() {
        // Null or "" gives true, "off" gives false; the comparison is case-sensitive, so "OFF"
        // gives true.
        return TextUtils.isEmpty(QA_switch) || !QA_switch.equals("off");
    }

    /**
     * 同问答，空或者不等于off时返回true
     */
    public boolean isChallengeSwitch() {
        // Same rule as isQuestionSwitch, applied to defie_switch.
        return TextUtils.isEmpty(defie_switch) || !defie_switch.equals("off");
    }
}
