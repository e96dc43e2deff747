package com.sohu.passportv4.security.response;

/**
 * Passport answer statuses that have no text of the app's own, with the message shown for each.
 */
public enum StatusCode {
    PARAMS_ERROR(40001, "参数错误"),
    SIGN_ERROR(40002, "签名错误"),
    APP_NOT_REGISTERED(40003, "应用未注册"),
    TOO_FREQUENT(40004, "请求过于频繁，请稍后再试"),
    SERVER_ERROR(50001, "服务器繁忙，请稍后再试");

    private final int status;
    private final String message;

    StatusCode(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
