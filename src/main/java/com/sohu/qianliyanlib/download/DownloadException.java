/*
 * Checked exception that carries only a message string and no cause.
 */
package com.sohu.qianliyanlib.download;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
