/*
 * Plain data holder for an identity check: status, QR code URL, page URL and code.
 */
package com.sohu.qianfan.live.module.faceverity;

import androidx.annotation.Keep;

/**
 * 身份认证数据结构
 */
@Keep
public class ValidateAnchorBean {

    public int status;
    public String qrCodeUrl;
    public String url;
    public String code;

}
