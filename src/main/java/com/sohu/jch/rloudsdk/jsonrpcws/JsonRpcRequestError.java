/*
 * Checked exception that pairs a message with a code from the nested enum and an arbitrary data
 * object; callers read the code and, through the enum, its integer value.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

public class JsonRpcRequestError extends Exception {
    private JsonRpcRequestErrorCode code;
    private Object data;

    public JsonRpcRequestError(String message, JsonRpcRequestErrorCode code, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public JsonRpcRequestErrorCode getCode() {
        return this.code;
    }

    public static enum JsonRpcRequestErrorCode {
        SOCKEDCLOSE(33);

        private int value;

        private JsonRpcRequestErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
