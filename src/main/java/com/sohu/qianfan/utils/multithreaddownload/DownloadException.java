package com.sohu.qianfan.utils.multithreaddownload;

/**
 * Why a download failed; httpCode is the server's status, or 0 when the failure was no HTTP
 * answer (no network, a disk error).
 */
public class DownloadException extends Exception {

    private final int httpCode;

    public DownloadException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
