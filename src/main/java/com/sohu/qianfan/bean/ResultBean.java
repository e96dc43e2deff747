package com.sohu.qianfan.bean;

/**
 * A server reply as ApiRequest reads it: the raw JSON text, the status of the
 * {"status", "message"} envelope (0 when the reply has none), the message converted to T on
 * status 200, and the message as text on any other status.
 */
public class ResultBean<T> {

    private String jsonStr;
    private int status;
    private T message;
    private String errMsg;

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
