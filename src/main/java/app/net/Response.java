/*
 * Holds the outcome of one request: the converted data of type T next to the raw body text, the
 * HTTP code and headers, a message and a QFHttp.ResultStatus. All fields are public and are also
 * reachable through plain getters and setters.
 */
package app.net;

import com.sohu.qianfan.qfhttp.base.QFHttp;

import okhttp3.Headers;

public final class Response<T> {
    public Headers headers;
    public T data;
    public QFHttp.ResultStatus status;
    public String message;
    public int code;//http code
    /**
     * Raw response text, kept alongside the converted data.
     */
    public String body;

    public T getData() {
        return data;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public QFHttp.ResultStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(QFHttp.ResultStatus status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
