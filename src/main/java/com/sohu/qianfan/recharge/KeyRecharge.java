/*
 * Lists the supported recharge payment methods, each pairing a numeric code with a string resource
 * id and an image resource id; TENPAY and PAYPAL carry 0 for both ids. getKeyRechargeByCode turns
 * a code back into its constant.
 */
package com.sohu.qianfan.recharge;

import com.sohu.qianfan.R;

/**
 * 充值方式
 */
public enum KeyRecharge {

    WECHATPAY(98, R.string.recharge_wechat, R.drawable.recharge_weixin), ALIPAY(99, R.string.recharge_ali, R.drawable.recharge_alipay), JDPAY(100, R.string.recharge_jdpay, R.drawable.recharge_jd)
    , UNIONPAY(96, R.string.recharge_union, R.drawable.recharge_union_pay), TENPAY(97, 0, 0), PAYPAL(95, 0, 0);

    private int code;
    private int resStr; //字符串id
    private int resImg; //图片id

    KeyRecharge( int code, int resStr, int resImg) {
        this.code = code;
        this.resStr = resStr;
        this.resImg = resImg;
    }

    public int getCode() {
        return code;
    }

    public int getResStr() {
        return resStr;
    }

    public int getResImg() {
        return resImg;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches, so 99
     * gives ALIPAY; an unknown code such as 1 returns defaultKeyRecharge exactly as passed, which
     * may be null.
     */
    public static KeyRecharge getKeyRechargeByCode(int code, KeyRecharge defaultKeyRecharge) {
        for (KeyRecharge value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return defaultKeyRecharge;
    }
}
