package com.sohu.passport.exception;

/**
 * A failure with a code telling which step failed: the operator check, the js signature or the
 * server request.
 */
public class ResultDetailException extends Exception {
    public static final int NOT_SUPPORT_OP = -1001;
    public static final int SERVER_EXCEPTION = -1002;
    public static final int JS_SIGN_EXCEPTION = -1003;

    private final int code;

    public ResultDetailException(int code) {
        this(code, "passport failure " + code);
    }

    public ResultDetailException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ResultDetailException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
