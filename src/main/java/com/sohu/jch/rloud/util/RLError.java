package com.sohu.jch.rloud.util;

/**
 * An error of the RTC client: its code, message and level, and the server's own code when the
 * server answered with an error. The setters return this, so callers chain them. It is an
 * Exception, so it travels where socket errors do; its message is msg.
 */
public class RLError extends Exception {

    public enum RLErrorLevel {
        WARN,
        ERROR
    }

    /**
     * Errors of the room server's requests that callers name by kind; each carries its code, taken
     * from the free numbers of the 22295xx block the other request errors use.
     */
    public enum RLErrorType {
        NET_CONNECT_ROOM_ERROR(2229521),
        NET_PUBLISH_STREAM_ERROR(2229511),
        NET_LEAVE_STREAM_ERROR(2229512),
        NET_LEAVE_ROOM_ERROR(2229513),
        NET_SEND_MESSAGE_ERROR(2229518),
        NET_REPOST_ERROR(2229519);

        private final int codeNum;

        RLErrorType(int codeNum) {
            this.codeNum = codeNum;
        }

        public int getCodeNum() {
            return codeNum;
        }
    }

    private int errorCode;
    private String msg;
    private RLErrorLevel level;
    private int serverErrorCode;

    public RLError() {
    }

    public RLError(int errorCode, String msg, RLErrorLevel level) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.level = level;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RLError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public RLError setErrorMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    public RLErrorLevel getLevel() {
        return level;
    }

    public RLError setLevel(RLErrorLevel level) {
        this.level = level;
        return this;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public RLError setServerErrorCode(int serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
        return this;
    }

    @Override
    public String toString() {
        return "RLError{code=" + errorCode + ", level=" + level + ", serverCode=" + serverErrorCode + ", msg=" + msg + "}";
    }
}
